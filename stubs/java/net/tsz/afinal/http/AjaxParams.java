// Stand-in for the afinal library (net.tsz.afinal): request parameters.
package net.tsz.afinal.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/** Request parameters in the order put; a null name or value is not added. */
public class AjaxParams {

	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	/** The parameters URL-encoded in UTF-8, "a=1&b=2" ("" when there are none). */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
