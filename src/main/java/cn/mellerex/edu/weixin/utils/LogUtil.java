/*
 * Writes log lines to standard output as the tag, a slash and the message.
 */
package cn.mellerex.edu.weixin.utils;

public class LogUtil {
    public static final String TAG = "NET_Log";
 
	public static void Log(String tag, String msg) {
		System.out.println(tag + "/" + msg);       
	}
}
