package unnamed;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * Base64 (standard alphabet, no line breaks) of bytes and of text in a charset.
 */
public final class Base64Util {

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static String encode(String text, String charset) {
		try {
			return Base64.encodeToString(text.getBytes(charset), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}

	public static byte[] decode(byte[] data) {
		return Base64.decode(data, Base64.DEFAULT);
	}

	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}

	/** The text of Base64 data in the charset; "" for null. */
	public static String decodeText(String data, String charset) {
		if (data == null) {
			return "";
		}
		try {
			return new String(decode(data), charset);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
