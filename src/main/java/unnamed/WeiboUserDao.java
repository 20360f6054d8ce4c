package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import logic.util.Util;

/**
 * DAO for the weibo_user table. Through the overrides below, every write and every query is
 * followed by a change notification on the table URI.
 */
public final class WeiboUserDao extends EcpBaseDao {
	private static Uri weiboUserUri;

	/**
	 * Private, so instances come only from within this class. The URI is static and is set on
	 * construction.
	 */
	private WeiboUserDao(Context paramContext) {
		super(paramContext);
		weiboUserUri = Uri
				.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.weibo_user");
	}

	// returns -1 for an empty user id and -2 when the update fails
	private int updateWeiboUser(String paramString, int paramInt,
			ChannelInfo paramChannelInfo) {
		// Matches on the given user id and type but also writes user_id and type from the
		// ChannelInfo, so the row can move to a new key.
		int i = -1;
		if ((paramString != null) && (!Util.isEmpty(paramString))) {
			try {
				String str1 = "user_id = ? and ";
				String str2 = str1 + "type = ? ";
				String[] arrayOfString = new String[2];
				arrayOfString[0] = paramString;
				arrayOfString[1] = String.valueOf(paramInt);
				ContentValues localContentValues = new ContentValues();
				// This column mapping (host to user_id, port to type, and so on) must stay
				// identical in insertWeiboUser and queryWeiboUser.
				localContentValues.put("user_id",
						paramChannelInfo.host);
				localContentValues.put("type",
						Integer.valueOf(paramChannelInfo.port));
				localContentValues.put("username",
						paramChannelInfo.user);
				localContentValues.put("passwd",
						paramChannelInfo.password);
				localContentValues.put("access_token",
						paramChannelInfo.token);
				localContentValues.put("access_secret",
						paramChannelInfo.extra);
				localContentValues.put("weibo_id",
						paramChannelInfo.title);
				localContentValues.put("access_token_2",
						paramChannelInfo.nickname);
				localContentValues.put("refresh_token_2",
						paramChannelInfo.avatar);
				localContentValues.put("token_start_time_2",
						Long.valueOf(paramChannelInfo.startTime));
				localContentValues.put("token_duration_2",
						Long.valueOf(paramChannelInfo.endTime));
				i = update(weiboUserUri, localContentValues, str2,
						arrayOfString);
			} catch (Exception localException) {
				logError(localException);
				i = -2;
			}
		}
		
		return i;
	}

	/**
	 * Returns the first matching row as a ChannelInfo, or null for a null or empty user id, no
	 * match, or an exception. The cursor is closed in every case.
	 */
	private ChannelInfo queryWeiboUser(String paramString,
			int paramInt) {
		Cursor localCursor = null;
		ChannelInfo localChannelInfo = null;
		if ((paramString != null) && (!Util.isEmpty(paramString))) {
			try {
				String str1 = "user_id = ? and ";
				String str2 = str1 + "type = ? ";
				String[] arrayOfString = new String[2];
				arrayOfString[0] = paramString;
				arrayOfString[1] = String.valueOf(paramInt);
				localCursor = query(weiboUserUri, null, str2,
						arrayOfString, null);
				if ((localCursor != null) && (localCursor.getCount() > 0)
						&& (localCursor.moveToFirst())) {
					int i = localCursor.getColumnIndex("id");
					int j = localCursor.getColumnIndex("user_id");
					int k = localCursor.getColumnIndex("type");
					int m = localCursor.getColumnIndex("username");
					int n = localCursor.getColumnIndex("passwd");
					int i1 = localCursor.getColumnIndex("access_token");
					int i2 = localCursor.getColumnIndex("access_secret");
					int i3 = localCursor.getColumnIndex("weibo_id");
					int i4 = localCursor.getColumnIndex("access_token_2");
					int i5 = localCursor.getColumnIndex("refresh_token_2");
					int i6 = localCursor.getColumnIndex("token_start_time_2");
					int i7 = localCursor.getColumnIndex("token_duration_2");
					localChannelInfo = new ChannelInfo();
					localChannelInfo.id = localCursor
							.getString(i);
					localChannelInfo.host = localCursor
							.getString(j);
					localChannelInfo.port = localCursor.getInt(k);
					localChannelInfo.user = localCursor
							.getString(m);
					localChannelInfo.password = localCursor
							.getString(n);
					localChannelInfo.token = localCursor
							.getString(i1);
					localChannelInfo.extra = localCursor
							.getString(i2);
					localChannelInfo.title = localCursor
							.getString(i3);
					localChannelInfo.nickname = localCursor
							.getString(i4);
					localChannelInfo.avatar = localCursor
							.getString(i5);
					localChannelInfo.startTime = localCursor.getLong(i6);
					localChannelInfo.endTime = localCursor.getLong(i7);
				}
			} catch (Exception localException) {
				logError(localException);
			} finally {
				closeCursor(localCursor);
			}
		}
		
		return localChannelInfo;
	}

	/**
	 * Requires a non-null ChannelInfo with a non-empty host and a non-null user; the other fields
	 * may be null. Returns true once insert returns, whatever Uri it yields.
	 */
	private boolean insertWeiboUser(
			ChannelInfo paramChannelInfo) {
		boolean bool = false;
		if ((paramChannelInfo != null) && (paramChannelInfo.host != null)
				&& (!Util.isEmpty(paramChannelInfo.host))
				&& (paramChannelInfo.user != null)) {
			try {
				ContentValues localContentValues = new ContentValues();
				localContentValues.put("user_id",
						paramChannelInfo.host);
				localContentValues.put("type",
						Integer.valueOf(paramChannelInfo.port));
				localContentValues.put("username",
						paramChannelInfo.user);
				localContentValues.put("passwd",
						paramChannelInfo.password);
				localContentValues.put("access_token",
						paramChannelInfo.token);
				localContentValues.put("access_secret",
						paramChannelInfo.extra);
				localContentValues.put("weibo_id",
						paramChannelInfo.title);
				localContentValues.put("access_token_2",
						paramChannelInfo.nickname);
				localContentValues.put("refresh_token_2",
						paramChannelInfo.avatar);
				localContentValues.put("token_start_time_2",
						Long.valueOf(paramChannelInfo.startTime));
				localContentValues.put("token_duration_2",
						Long.valueOf(paramChannelInfo.endTime));
				insert(weiboUserUri, localContentValues);
				bool = true;
			} catch (Exception localException) {
				logError(localException);
			}
		}
		return bool;
	}

	/**
	 * Returns true even when no row matched; only an exception gives false.
	 */
	private boolean deleteWeiboUser(String paramString, int paramInt) {
		boolean bool = true;
		try {
			String str = "user_id = ? and type = ? ";
			String[] arrayOfString = new String[2];
			arrayOfString[0] = paramString;
			arrayOfString[1] = String.valueOf(paramInt);
			delete(weiboUserUri, str, arrayOfString);
			
		} catch (Exception localException) {
			logError(localException);
			bool = false;
		}
		
		return bool;
	}

	/**
	 * The unqualified update, delete, query and insert calls above dispatch to these overrides.
	 * Each notifies after the base call returns, even when zero rows changed; if the base call
	 * throws, no notification is sent.
	 */
	@Override
	public final int update(Uri paramUri, ContentValues paramContentValues,
			String paramString, String[] paramArrayOfString) {
		int i = super.update(paramUri, paramContentValues, paramString,
				paramArrayOfString);
		contentResolver.notifyChange(paramUri, null);
		return i;
	}

	@Override
	public final int delete(Uri paramUri, String paramString,
			String[] paramArrayOfString) {
		int i = super.delete(paramUri, paramString, paramArrayOfString);
		contentResolver.notifyChange(paramUri, null);
		return i;
	}

	/**
	 * Reads also send a change notification for the URI.
	 */
	@Override
	public final Cursor query(Uri paramUri, String[] paramArrayOfString1,
			String paramString1, String[] paramArrayOfString2, String paramString2) {
		Cursor localCursor = super.query(paramUri, paramArrayOfString1, paramString1, paramArrayOfString2, paramString2);
		contentResolver.notifyChange(paramUri, null);
		return localCursor;
	}

	@Override
	public final Uri insert(Uri paramUri, ContentValues paramContentValues) {
		Uri localUri = super.insert(paramUri, paramContentValues);
		contentResolver.notifyChange(paramUri, null);
		return localUri;
	}

}
