package cn.mellerex.istudy.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import cn.mellerex.LoginActivity;

/** The sub-apps' sign-in gate: signed in means the app holds a token. */
public class LoginUtil {

	public static boolean isLogined(Activity activity) {
		String token = SharedPreferencesUtil.getInstance(activity).getString("token", null);
		return token != null && token.length() > 0;
	}

	/** Asks the user to sign in and opens the sign-in screen on OK. */
	public static void showLoginDialog(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("请先登录")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						activity.startActivity(new Intent(activity, LoginActivity.class));
					}
				}).setNegativeButton("取消", null).show();
	}
}
