/*
 * Stores, reads and removes weibo user rows, each keyed by a user id and an integer type, through
 * a single provider URI. Insert and update copy ChannelInfo fields into the row with a fixed
 * pairing, and query reverses that pairing. The CRUD overrides at the end route every provider
 * call through the base class and then send a change notification for the URI; this includes
 * reads.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import logic.util.Util;

public final class WeiboUserDao extends EcpBaseDao {
	/**
	 * Static and assigned by the private constructor, so it holds null until an instance has been
	 * built.
	 */
	private static Uri weiboUserUri;

	private WeiboUserDao(Context context) {
		super(context);
		weiboUserUri = Uri
				.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.weibo_user");
	}

	// returns -1 for an empty user id and -2 when the update fails
	private int updateWeiboUser(String userId, int type,
			ChannelInfo channelInfo) {
		int i = -1;
		if ((userId != null) && (!Util.isEmpty(userId))) {
			try {
				String selectionPrefix = "user_id = ? and ";
				String selection = selectionPrefix + "type = ? ";
				String[] selectionArgs = new String[2];
				selectionArgs[0] = userId;
				selectionArgs[1] = String.valueOf(type);
				// Fields map to columns as follows: host to user_id, port to type, user to
				// username, password to passwd, token to access_token, extra to access_secret,
				// title to weibo_id, nickname to access_token_2, avatar to refresh_token_2,
				// startTime and endTime to the two token time columns. Because user_id and type
				// are also written, the matched row can be moved to another key.
				ContentValues values = new ContentValues();
				values.put("user_id",
						channelInfo.host);
				values.put("type",
						Integer.valueOf(channelInfo.port));
				values.put("username",
						channelInfo.user);
				values.put("passwd",
						channelInfo.password);
				values.put("access_token",
						channelInfo.token);
				values.put("access_secret",
						channelInfo.extra);
				values.put("weibo_id",
						channelInfo.title);
				values.put("access_token_2",
						channelInfo.nickname);
				values.put("refresh_token_2",
						channelInfo.avatar);
				values.put("token_start_time_2",
						Long.valueOf(channelInfo.startTime));
				values.put("token_duration_2",
						Long.valueOf(channelInfo.endTime));
				// On success this returns the number of rows updated, which can be zero. A null
				// channelInfo throws here and is reported as -2.
				i = update(weiboUserUri, values, selection,
						selectionArgs);
			} catch (Exception e) {
				logError(e);
				i = -2;
			}
		}
		
		return i;
	}

	private ChannelInfo queryWeiboUser(String userId,
			int type) {
		Cursor cursor = null;
		ChannelInfo channelInfo = null;
		if ((userId != null) && (!Util.isEmpty(userId))) {
			try {
				String selectionPrefix = "user_id = ? and ";
				String selection = selectionPrefix + "type = ? ";
				String[] selectionArgs = new String[2];
				selectionArgs[0] = userId;
				selectionArgs[1] = String.valueOf(type);
				cursor = query(weiboUserUri, null, selection,
						selectionArgs, null);
				// Only the first row is read, and null is returned for an empty user id, no rows,
				// or an exception.
				if ((cursor != null) && (cursor.getCount() > 0)
						&& (cursor.moveToFirst())) {
					int i = cursor.getColumnIndex("id");
					int j = cursor.getColumnIndex("user_id");
					int k = cursor.getColumnIndex("type");
					int m = cursor.getColumnIndex("username");
					int n = cursor.getColumnIndex("passwd");
					int i1 = cursor.getColumnIndex("access_token");
					int i2 = cursor.getColumnIndex("access_secret");
					int i3 = cursor.getColumnIndex("weibo_id");
					int i4 = cursor.getColumnIndex("access_token_2");
					int i5 = cursor.getColumnIndex("refresh_token_2");
					int i6 = cursor.getColumnIndex("token_start_time_2");
					int i7 = cursor.getColumnIndex("token_duration_2");
					channelInfo = new ChannelInfo();
					channelInfo.id = cursor
							.getString(i);
					channelInfo.host = cursor
							.getString(j);
					channelInfo.port = cursor.getInt(k);
					channelInfo.user = cursor
							.getString(m);
					channelInfo.password = cursor
							.getString(n);
					channelInfo.token = cursor
							.getString(i1);
					channelInfo.extra = cursor
							.getString(i2);
					channelInfo.title = cursor
							.getString(i3);
					channelInfo.nickname = cursor
							.getString(i4);
					channelInfo.avatar = cursor
							.getString(i5);
					channelInfo.startTime = cursor.getLong(i6);
					channelInfo.endTime = cursor.getLong(i7);
				}
			} catch (Exception e) {
				logError(e);
			} finally {
				closeCursor(cursor);
			}
		}
		
		return channelInfo;
	}

	private boolean insertWeiboUser(
			ChannelInfo channelInfo) {
		boolean ok = false;
		// Requires a non-empty host, because it becomes user_id, and a non-null user, because it
		// becomes username; other fields may be null.
		if ((channelInfo != null) && (channelInfo.host != null)
				&& (!Util.isEmpty(channelInfo.host))
				&& (channelInfo.user != null)) {
			try {
				ContentValues values = new ContentValues();
				values.put("user_id",
						channelInfo.host);
				values.put("type",
						Integer.valueOf(channelInfo.port));
				values.put("username",
						channelInfo.user);
				values.put("passwd",
						channelInfo.password);
				values.put("access_token",
						channelInfo.token);
				values.put("access_secret",
						channelInfo.extra);
				values.put("weibo_id",
						channelInfo.title);
				values.put("access_token_2",
						channelInfo.nickname);
				values.put("refresh_token_2",
						channelInfo.avatar);
				values.put("token_start_time_2",
						Long.valueOf(channelInfo.startTime));
				values.put("token_duration_2",
						Long.valueOf(channelInfo.endTime));
				insert(weiboUserUri, values);
				// True means insert returned without throwing; the returned URI is not checked.
				ok = true;
			} catch (Exception e) {
				logError(e);
			}
		}
		return ok;
	}

	private boolean deleteWeiboUser(String userId, int type) {
		// Starts true, so deleting zero rows still reports success; only an exception gives false.
		boolean ok = true;
		try {
			String selection = "user_id = ? and type = ? ";
			String[] selectionArgs = new String[2];
			selectionArgs[0] = userId;
			selectionArgs[1] = String.valueOf(type);
			delete(weiboUserUri, selection, selectionArgs);
			
		} catch (Exception e) {
			logError(e);
			ok = false;
		}
		
		return ok;
	}

	@Override
	public final int update(Uri uri, ContentValues values,
			String where, String[] selectionArgs) {
		int i = super.update(uri, values, where,
				selectionArgs);
		// The notification is sent only after super.update returns normally; an exception skips
		// it.
		contentResolver.notifyChange(uri, null);
		return i;
	}

	@Override
	public final int delete(Uri uri, String where,
			String[] selectionArgs) {
		int i = super.delete(uri, where, selectionArgs);
		contentResolver.notifyChange(uri, null);
		return i;
	}

	@Override
	public final Cursor query(Uri uri, String[] projection,
			String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = super.query(uri, projection, selection, selectionArgs, sortOrder);
		// Even reads send a change notification, so observers of this URI are signalled on every
		// query as well as on writes.
		contentResolver.notifyChange(uri, null);
		return cursor;
	}

	@Override
	public final Uri insert(Uri uri, ContentValues values) {
		Uri insertedUri = super.insert(uri, values);
		contentResolver.notifyChange(uri, null);
		return insertedUri;
	}

}
