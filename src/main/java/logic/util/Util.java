package logic.util;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import unnamed.AddressSuffix;

/**
 * String, time, file and address helpers shared by the SDK.
 */
public final class Util {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static String NullToString(String s) {
		return s == null ? "" : s;
	}

	public static String EmptyToNUll(String s) {
		return isEmpty(s) ? null : s;
	}

	/** True for a non-empty string of decimal digits only. */
	public static boolean isNumeric(String s) {
		if (isEmpty(s)) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** The current time in the given SimpleDateFormat pattern. */
	public static String getFormatTime(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** The text parsed with the SimpleDateFormat pattern, or null when it does not parse. */
	public static Date getFormatTime(String pattern, String text) {
		try {
			return text == null ? null : new SimpleDateFormat(pattern).parse(text);
		} catch (ParseException e) {
			return null;
		}
	}

	/** The number in s, or def when s is not a number or is below min. */
	public static long getLong(String s, long min, long def) {
		try {
			long value = Long.parseLong(s.trim());
			return value < min ? def : value;
		} catch (RuntimeException e) {
			return def;
		}
	}

	/** True: message text goes on the wire Base64-encoded (encode="base64"), as receivers expect. */
	public static boolean isBase64() {
		return BASE64_CONTENT;
	}

	private static final boolean BASE64_CONTENT = true;

	/** The data9 (is_public) value of a contact's ecp_info row: "1" or "0". */
	public static String isPublic(boolean isPublic) {
		return isPublic ? "1" : "0";
	}

	/** s without leading and trailing occurrences of sep. */
	public static String replaceAllStartEnd(String s, String sep) {
		if (s == null || isEmpty(sep)) {
			return s;
		}
		while (s.startsWith(sep)) {
			s = s.substring(sep.length());
		}
		while (s.endsWith(sep)) {
			s = s.substring(0, s.length() - sep.length());
		}
		return s;
	}

	/** The file's bytes, or null when it cannot be read. */
	public static byte[] getFileForByte(File file) {
		try {
			InputStream in = new FileInputStream(file);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				return out.toByteArray();
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/** The duration in ms of an audio file, 0 when it cannot be read. */
	public static int getMediaLen(Context context, File file) {
		MediaPlayer player = MediaPlayer.create(context, Uri.fromFile(file));
		if (player == null) {
			return 0;
		}
		try {
			return Math.max(0, player.getDuration());
		} finally {
			player.release();
		}
	}

	/** Creates the directory and its parents if missing, and returns it. */
	public static File mkDir(String path) {
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir;
	}

	/**
	 * The conversation key (message_history.fuse_key) "key@suffix", built as MessageHistoryDao2
	 * does: the min-match key of destNo for ecpuser, destId for publicuser and helper, sourceId
	 * for the group kinds. Null when that part is empty.
	 */
	public static String MakeFuseKey(AddressSuffix suffix, String sourceId, String destId, String destNo) {
		String key;
		if (suffix == AddressSuffix.ecpuser) {
			key = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(destNo));
		} else if (suffix == AddressSuffix.publicuser || suffix == AddressSuffix.helper) {
			key = destId;
		} else {
			key = sourceId;
		}
		return isEmpty(key) ? null : key + "@" + suffix.getValue();
	}
}
