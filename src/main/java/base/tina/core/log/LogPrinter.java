package base.tina.core.log;

import android.util.Log;

public final class LogPrinter {
	private LogPrinter() {
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable e) {
		Log.e(tag, String.valueOf(msg), e);
	}
}
