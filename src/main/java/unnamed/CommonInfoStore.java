/*
 * Stores key/value settings in a content-provider table, where a setting for a user is keyed as
 * key@userId and a global one by the bare key when userId is empty. getValue and setValue build
 * that key the same way. setValue updates and inserts only when no row matched, while
 * setCommonInfo rewrites one key for every user at once.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import logic.util.Util;

public final class CommonInfoStore extends EcpBaseDao {
	private static Uri commonInfoUri;
	
	public static final String TRUE_VALUE = "1";
	public static final String FALSE_VALUE = "0";

	public CommonInfoStore(Context context) {
		super(context);
		commonInfoUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.commonInfo");
	}

	/**
	 * 返回指定CommonInfoKey的数据
	 */
	public final String getValue(String userId, CommonInfoKey commonInfoKey) {
		// Returns "" when no row matches or the query fails. Example: key "k" with user "u1" looks
		// up "k@u1"; with an empty user it looks up "k".
		String result = "";
		Cursor cursor = null;
		try {
			String[] columns = new String[] { "value" };

			String key = Util.isEmpty(userId) ? commonInfoKey.getKey() : commonInfoKey.getKey() + "@" + userId;

			String selection = "key = ? ";
			String[] selectionArgs = new String[] { key };

			cursor = query(commonInfoUri, columns, selection, selectionArgs, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int valueColumnIndex = cursor.getColumnIndex("value");
					result = cursor.getString(valueColumnIndex);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return result;
	}

	/**
	 * 设置指定的CommonInfo
	 */
	public final boolean setCommonInfo(CommonInfoKey key, String value) {
		boolean result = true;
		try {
			ContentValues values = new ContentValues();
			values.put("value", Util.NullToString(value));

			// 匹配所有用户下的该key
			String where = "key like ? ";
			// The pattern "k@%" matches "k@u1" and "k@u2" but not the bare global "k". Any "%" or
			// "_" inside the key also acts as a LIKE wildcard.
			String[] selectionArgs = { key.getKey() + "@%" };
			update(commonInfoUri, values, where, selectionArgs);
		} catch (Exception e) {
			result = false;
			logError(e);
		}

		return result;
	}

	/**
	 * 保存一条Common_Info
	 */
	public final boolean setValue(CommonInfoKey key, String userId, String value) {
		// Updates the row first and inserts only when the update matched no row. The key column is
		// added to values only for that insert.
		boolean result = true;
		
		try {
			ContentValues values = new ContentValues();
			values.put("value", Util.NullToString(value));

			String realKey = Util.isEmpty(userId) ? key.getKey() : key.getKey() + "@" + userId;

			String where = "key = ? ";
			String[] selectionArgs = { realKey };

			int i = update(commonInfoUri, values, where, selectionArgs);

			if (i <= 0) {
				values.put("key", realKey);
				insert(commonInfoUri, values);
			}
		} catch (Exception e) {
			result = false;
			logError(e);
		}
		return result;
	}
}
