// Stand-in for the Umeng update SDK (com.umeng.update): a service that never offers an update.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * update() reports status 1 ("no update", as the callers read it) with no response to the listener set at
 * the time the report runs: posted to the main thread, so a listener set just after update() gets it.
 */
public class UmengUpdateAgent {

	private static final int NO_UPDATE = 1;

	private static UmengUpdateListener listener;

	/** Has no effect here: no update is ever offered on any network. */
	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onUpdateReturned(NO_UPDATE, null);
				}
			}
		});
	}
}
