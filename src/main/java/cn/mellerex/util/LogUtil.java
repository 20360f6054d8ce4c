/*
 * Log ignores both arguments, so calls to it produce no output.
 */
package cn.mellerex.util;

public class LogUtil {
	public static final String TAG = "NET_Log";

	public static void Log(String TAG, String msg) {
	}
}
