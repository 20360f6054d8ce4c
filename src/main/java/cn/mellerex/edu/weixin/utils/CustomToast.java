package cn.mellerex.edu.weixin.utils;

import android.content.Context;
import android.widget.Toast;

/** One toast for the whole app: a new message replaces the one showing. */
public class CustomToast {

	private static Toast toast;

	public static void showToast(Context context, String text, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), text, duration);
		} else {
			toast.setText(text);
			toast.setDuration(duration);
		}
		toast.show();
	}

	public static void showToast(Context context, int resId, int duration) {
		showToast(context, context.getString(resId), duration);
	}
}
