package cn.mellerex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.format.DateUtils;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/** Static helpers for strings, lists, dates, sizes and bitmaps. */
public class Utils {

	public static final DateFormat SHORT_DATE_FORMATER = new SimpleDateFormat("MM-dd HH:mm");
	public static final DateFormat MID_DATE_FORMATER = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean listIsNullOrEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	public static boolean mapIsNullOrEmpty(Map<?, ?> map) {
		return map == null || map.isEmpty();
	}

	/** "yyyy-MM-dd HH:mm". */
	public static String timestamp2String(long time) {
		return timestamp2String(time, "yyyy-MM-dd HH:mm");
	}

	public static String timestamp2String(long time, String pattern) {
		return formatDate(new Date(time), pattern);
	}

	public static String formatDate(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/** Two decimals, e.g. 1.5 -> "1.50". */
	public static String formatNumber(double d) {
		return new DecimalFormat("0.00").format(d);
	}

	/** The time from start to end in its largest whole unit, e.g. "5分钟" (callers append "前"). */
	public static String diffBetweenTwoTime2(long start, long end) {
		long s = Math.max(0, (end - start) / 1000);
		if (s < 60) {
			return s + "秒";
		} else if (s < 3600) {
			return s / 60 + "分钟";
		} else if (s < 86400) {
			return s / 3600 + "小时";
		}
		return s / 86400 + "天";
	}

	/** The time of day for today, else the date (with the year when not this year). */
	public static String formatTimeStampString(Context context, long when) {
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(when);
		Calendar now = Calendar.getInstance();
		int flags = DateUtils.FORMAT_ABBREV_ALL;
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR)) {
			flags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
		} else if (then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR)) {
			flags |= DateUtils.FORMAT_SHOW_DATE;
		} else {
			flags |= DateUtils.FORMAT_SHOW_TIME;
		}
		return DateUtils.formatDateTime(context, when, flags);
	}

	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dp2px(Context context, float dpValue) {
		return dip2px(context, dpValue);
	}

	/** True when the server's JSON answer has ret_code 0. */
	public static boolean isResultSuccess(String resultString) {
		try {
			return "0".equals(new JSONObject(resultString).optString("ret_code"));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/** A copy of the bitmap with corners rounded by the given radius in pixels. */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		canvas.drawRoundRect(new RectF(rect), pixels, pixels, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/** Deletes everything inside the folder (the folder stays); true when it existed and all went. */
	public static boolean delAllFile(String path) {
		File[] files = new File(path).listFiles();
		if (files == null) {
			return false;
		}
		boolean ok = true;
		for (File f : files) {
			if (f.isDirectory()) {
				ok &= delAllFile(f.getPath());
			}
			ok &= f.delete();
		}
		return ok;
	}
}
