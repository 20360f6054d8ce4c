package cn.mellerex.util;

import java.util.HashMap;
import java.util.Map;

/** In-memory values handed between screens, by key. */
public class CacheUtil {

	private static final Map<String, Object> cache = new HashMap<String, Object>();

	public static synchronized void addCache(String key, Object value) {
		cache.put(key, value);
	}

	public static synchronized Object getCache(String key) {
		return cache.get(key);
	}

	public static synchronized boolean containAndNotNull(String key) {
		return cache.get(key) != null;
	}

	public static synchronized void removeCache(String key) {
		cache.remove(key);
	}
}
