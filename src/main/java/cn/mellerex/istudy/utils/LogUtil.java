/*
 * Forwards debug, verbose, info and error messages to android.util.Log only while the static isLog
 * flag is true; setting it false silences all four.
 */
package cn.mellerex.istudy.utils;

import android.util.Log;

public class LogUtil
{
	public static final String TAG = "NET_Log";

	public static boolean isLog = true;

	public static void LogD(String tag, String msg)
	{
		if (isLog)
			Log.d(tag, msg);
	}

	public static void LogV(String tag, String msg)
	{
		if (isLog)
			Log.v(tag, msg);
	}

	public static void LogI(String tag, String msg)
	{
		if (isLog)
			Log.i(tag, msg);
	}

	public static void LogE(String tag, String msg)
	{
		if (isLog)
		    Log.e(tag, msg);
	}
}
