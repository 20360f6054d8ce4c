package cn.mellerex.istudy.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/** Opens installed apps and hands APK files to the system installer. */
public class AppHandleUtil {

	private static AppHandleUtil instance;

	public static synchronized AppHandleUtil getInstance() {
		if (instance == null) {
			instance = new AppHandleUtil();
		}
		return instance;
	}

	/** Starts the package's launcher activity; false when it has none. */
	public boolean openApp(Activity activity, String pkgName) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(pkgName);
		if (intent == null) {
			return false;
		}
		activity.startActivity(intent);
		return true;
	}

	public void installApk(Activity activity, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
	}
}
