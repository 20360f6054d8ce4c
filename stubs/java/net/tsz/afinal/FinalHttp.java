// Stand-in for the afinal library (net.tsz.afinal): asynchronous HTTP client.
package net.tsz.afinal;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;
import net.tsz.afinal.http.HttpCore;
import net.tsz.afinal.http.HttpHandler;

/** Runs requests on a background thread; the callbacks come on the main thread. */
public class FinalHttp {

	public static String getUrlWithQueryString(String url, AjaxParams params) {
		String query = params == null ? "" : params.toString();
		return query.length() == 0 ? url : url + (url.indexOf('?') < 0 ? "?" : "&") + query;
	}

	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		HttpCore.send(getUrlWithQueryString(url, params), null, callBack);
	}

	/** Posts the params as a UTF-8 form. */
	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		HttpCore.send(url, params == null ? "" : params.toString(), callBack);
	}

	public HttpHandler download(String url, String target, boolean isResume, AjaxCallBack<File> callBack) {
		return HttpCore.download(url, target, isResume, callBack);
	}
}
