// Stand-in for the Umeng update SDK (com.umeng.update): the update check, served by the platform stand-in.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * update() asks the update service (UPDATE_URL: the platform stand-in's /umeng/update, reached through the
 * JVM's http.proxyHost/http.proxyPort like the other library stand-ins) for the latest version published for
 * the calling package, on a background thread. A version_code above the installed versionCode is reported as
 * status 0 with its path, none newer as status 1 ("no update", as the callers read it) and no response, a
 * failed request as status 3 (timeout). The report goes to the listener set when it runs: posted to the main
 * thread, so a listener set just after update() gets it.
 */
public class UmengUpdateAgent {

	static final String UPDATE_URL = "http://update.umeng.invalid/umeng/update";

	private static final int UPDATE = 0, NO_UPDATE = 1, TIMEOUT = 3;

	private static UmengUpdateListener listener;

	/** Has no effect here: the check runs on any network. */
	public static void setUpdateOnlyWifi(boolean updateOnlyWifi) {
	}

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		final String pkg = context.getPackageName();
		int code = 0;
		try {
			code = context.getPackageManager().getPackageInfo(pkg, 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		final int installed = code;
		Thread check = new Thread(new Runnable() {
			@Override
			public void run() {
				int status = TIMEOUT;
				UpdateResponse response = null;
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(UPDATE_URL + "?package="
							+ URLEncoder.encode(pkg, "UTF-8")).openConnection();
					try {
						InputStream in = c.getInputStream();
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						byte[] buf = new byte[4096];
						for (int n; (n = in.read(buf)) >= 0;) {
							out.write(buf, 0, n);
						}
						JSONObject latest = new JSONObject(out.toString("UTF-8"));
						status = NO_UPDATE;
						if (latest.optInt("version_code", 0) > installed) {
							status = UPDATE;
							response = new UpdateResponse();
							response.path = latest.optString("path");
						}
					} finally {
						c.disconnect();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				final int updateStatus = status;
				final UpdateResponse updateInfo = response;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onUpdateReturned(updateStatus, updateInfo);
						}
					}
				});
			}
		}, "umeng-update");
		check.setDaemon(true);
		check.start();
	}
}
