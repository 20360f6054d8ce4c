package logic.util;

import android.os.Environment;

import java.io.File;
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

	public static boolean isSDCARDMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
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
