// Stand-in for the afinal library (net.tsz.afinal): request callback.
package net.tsz.afinal.http;

/**
 * Callbacks of one request, all run on the main thread. While downloading, onLoading(total, done) comes at
 * most every getRate() ms when isProgress(), and only when the total size is known.
 */
public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}

	public boolean isProgress() {
		return true;
	}

	public int getRate() {
		return 1000;
	}
}
