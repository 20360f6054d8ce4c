package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * The registry of mimetype ids: key to id and id to key, from ConfigKey2.
 */
public final class ConfigManager {
	private static final Map<String, Integer> KEY_ID = new HashMap<String, Integer>();
	private static final Map<Integer, String> ID_KEY = new HashMap<Integer, String>();

	static {
		for (ConfigKey2 key : ConfigKey2.values()) {
			KEY_ID.put(key.getKey(), key.getId());
			ID_KEY.put(key.getId(), key.getKey());
		}
	}

	/** Mimetype key to id. */
	public static Map<String, Integer> getMimeTypeMap() {
		return KEY_ID;
	}

	/** Mimetype id to key (the rows of the mimetype table). */
	public static Map<Integer, String> getIndexKeyMap() {
		return ID_KEY;
	}
}
