// Stand-in for the Umeng analytics SDK (com.umeng.analytics): records nothing, has no online config.
package com.umeng.analytics;

import android.content.Context;

/** Analytics calls do nothing; with no online configuration every parameter is "" (callers' "no value"). */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onError(Context context) {
	}

	public static void onEvent(Context context, String eventId) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
