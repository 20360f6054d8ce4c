package base.tina.external.io;

import android.util.Base64;

import java.util.regex.Pattern;

/** Big-endian writers returning the number of bytes written, and string helpers. */
public final class IoUtil {
	private IoUtil() {
	}

	public static int writeShort(int v, byte[] dst, int off) {
		dst[off] = (byte) (v >> 8);
		dst[off + 1] = (byte) v;
		return 2;
	}

	public static int writeInt(int v, byte[] dst, int off) {
		writeShort(v >> 16, dst, off);
		return 2 + writeShort(v, dst, off + 2);
	}

	public static int writeLong(long v, byte[] dst, int off) {
		writeInt((int) (v >> 32), dst, off);
		return 4 + writeInt((int) v, dst, off + 4);
	}

	public static int write(byte[] src, int srcOff, byte[] dst, int dstOff, int len) {
		System.arraycopy(src, srcOff, dst, dstOff, len);
		return len;
	}

	/** Base64 of data from off; lines of 76 characters when lineLength is 76, else one line. */
	public static String base64Encoder(byte[] data, int off, int lineLength) {
		return Base64.encodeToString(data, off, data.length - off, lineLength == 76 ? Base64.DEFAULT : Base64.NO_WRAP);
	}

	/** src with every occurrence of target replaced. */
	public static String replace(String target, String replacement, String src) {
		return src.replace(target, replacement);
	}

	/** Splits at each literal sep; limit as in String.split. */
	public static String[] splitString(String s, String sep, int limit) {
		return s.split(Pattern.quote(sep), limit);
	}
}
