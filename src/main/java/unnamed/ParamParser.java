package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Reads "key=value" parameters separated by ';', as in the file part of a message body.
 */
public final class ParamParser {

	/** The value of key, or null. */
	public static String getValue(String params, String key) {
		if (params == null) {
			return null;
		}
		for (String param : params.split(";")) {
			int eq = param.indexOf('=');
			if (eq > 0 && param.substring(0, eq).trim().equals(key)) {
				return param.substring(eq + 1);
			}
		}
		return null;
	}

	/** The URL-decoded (UTF-8) value of key, or null. */
	public static String getDecodedValue(String params, String key) {
		String value = getValue(params, key);
		try {
			return value == null ? null : URLDecoder.decode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
