package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Values of the config table (key, value), one row per AutoUpdateKey.
 */
public final class ConfigStore extends EcpBaseDao {

	/** Bundle keys of an update notice and the config keys they are kept under. */
	private static final String[][] BUNDLE_KEYS = { { "update_version", "auto_update_version" },
			{ "download", "auto_update_url" }, { "download_type", "auto_update_download_type" },
			{ "packname", "auto_update_packname" }, { "is_compel_update", "auto_update_compel" },
			{ "propnum", "auto_update_propnum" } };

	private static Uri configUri;

	public ConfigStore(Context context) {
		super(context);
		configUri = Uri.parse(CONFIG_URI);
	}

	/** The stored value, or null when the key has no row. */
	public final String getProp(AutoUpdateKey key) {
		Cursor c = null;
		try {
			c = query(configUri, new String[] { "value" }, "key = ? ", new String[] { key.getValue() }, null);
			if (c != null && c.moveToFirst()) {
				return c.getString(0);
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(c);
		}
		return null;
	}

	/** Updates the key's row, or adds it when there is none. */
	public final boolean save(AutoUpdateKey key, String value) {
		try {
			ContentValues values = new ContentValues();
			values.put("value", value);
			if (update(configUri, values, "key = ? ", new String[] { key.getValue() }) <= 0) {
				values.put("key", key.getValue());
				insert(configUri, values);
			}
			return true;
		} catch (Exception e) {
			logError(e);
			return false;
		}
	}

	/** Stores the update notice's fields that the bundle holds, in one batch. */
	public final void save(Bundle args) throws OperationApplicationException, RemoteException {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (String[] pair : BUNDLE_KEYS) {
			if (args.containsKey(pair[0])) {
				ops.add(ContentProviderOperation.newUpdate(configUri).withSelection("key = ? ", new String[] { pair[1] })
						.withValue("value", String.valueOf(args.get(pair[0]))).build());
			}
		}
		applyBatch(ops);
	}
}
