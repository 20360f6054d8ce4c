/*
 * Serves as the base for the data-access classes: it holds the app Context and its
 * ContentResolver, defines the content URIs of the app provider's tables and views, and thinly
 * wraps resolver CRUD and batch calls. It also provides shared helpers for closing cursors,
 * logging errors and sending change notifications on the message-history and contact-phone URIs.
 * Subclasses may override the CRUD wrappers, which makes those wrappers the place to add behaviour
 * around every write.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;

import java.util.ArrayList;

import logic.util.Util;

public class EcpBaseDao {

	private static final String TAG = "ECPDao";

	/**
	 * Each URI below is this prefix plus a table or view name; the authority here must match the
	 * one passed to applyBatch.
	 */
	private static final String URI_PREFIX = "content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.";
	public static final String USER_URI = URI_PREFIX + "user";
	public static final String FUSE_MESSAGE_VIEW_URI = URI_PREFIX + "fuse_message_view";
	public static final String FUSE_UNREAD_VIEW_URI = URI_PREFIX + "fuse_unread_view";
	public static final String MESSAGE_ATTACHMENT_URI = URI_PREFIX + "message_attachment";
	public static final String MESSAGE_RICHMEDIA_URI = URI_PREFIX + "message_richmedia";
	public static final String MESSAGE_HISTORY_URI = URI_PREFIX + "message_history";
	public static final String MESSAGE_HISTORY_VIEW_URI = URI_PREFIX + "message_history_view";
	public static final String MIMETYPE_URI = URI_PREFIX + "mimetype";
	public static final String NEW_ROSTER_URI = URI_PREFIX + "new_roster";
	public static final String ECPORCLOUD_TO_LOCAL_URI = URI_PREFIX + "ecporcloudtolocal";
	public static final String SYSTEM_URI = URI_PREFIX + "system";
	public static final String COMMON_INFO_URI = URI_PREFIX + "commonInfo";
	public static final String WEIBO_USER_URI = URI_PREFIX + "weibo_user";
	public static final String ECP_GROUP_FOR_CLOUD_URI = URI_PREFIX + "ecp_group_for_cloud";
	public static final String PUB_SYS_PREFERED_URI = URI_PREFIX + "pub_sys_prefered";
	public static final String DATA_URI = URI_PREFIX + "data";
	public static final String CONTACT_URI = URI_PREFIX + "contact";
	public static final String CONTACT_PHONE_VIEW_URI = URI_PREFIX + "contact_phone_view";
	public static final String CONTACT_PHOTO_VIEW_URI = URI_PREFIX + "contact_photo_view";
	public static final String ROSTER_VIEW_URI = URI_PREFIX + "roster_view";
	public static final String LOCAL_VIEW_URI = URI_PREFIX + "local_view";
	public static final String GROUPS_URI = URI_PREFIX + "groups";
	public static final String CLOUD_DATA_URI = URI_PREFIX + "cloud_data";
	public static final String CLOUD_CONTACT_URI = URI_PREFIX + "cloud_contact";
	public static final String CLOUD_GROUPS_URI = URI_PREFIX + "cloud_groups";
	public static final String CLOUD_CONTACT_VIEW_URI = URI_PREFIX + "cloud_contact_view";
	public static final String NO_ROSTER_INFO_URI = URI_PREFIX + "no_roster_info";
	public static final String LOCAL_CONTACT_ECP_VIEW_URI = URI_PREFIX + "local_contact_ecp_view";
	public static final String LOCAL_CALLLOG_ECP_URI = URI_PREFIX + "local_calllog_ecp";
	public static final String CONFIG_URI = URI_PREFIX + "config";
	public static final String SYSTEM_TMP_URI = URI_PREFIX + "system_tmp";
	public static final String ECP_CALL_DETAIL_URI = URI_PREFIX + "ecp_call_detail";
	public static final String WEIGHT_URI = URI_PREFIX + "weight";
	public static final String WEIGHT_DETAIL_URI = URI_PREFIX + "weight_detail";
	public static final String CLUSTER_URI = URI_PREFIX + "cluster";
	public static final String CLUSTER_GROUP_URI = URI_PREFIX + "cluster_group";
	public static final String BATCH_URI = URI_PREFIX + "batch";
	public static final String BATCH_CONTACT_URI = URI_PREFIX + "batch_contact";
	public static final String BATCH_LOG_URI = URI_PREFIX + "batch_log";
	public static final String APP_URI = URI_PREFIX + "app";
	public static final String LOGO_URI = URI_PREFIX + "logo";
	/**
	 * Taken from appContext once in the constructor and used by all subclasses for direct resolver
	 * calls.
	 */
	protected ContentResolver contentResolver;

	protected Context appContext;

	public EcpBaseDao(Context appContext) {
		this.appContext = appContext;
		contentResolver = appContext.getContentResolver();
	}
	
	
	/**
	 * These four methods delegate unchanged to the resolver and add no notification or error
	 * handling; exceptions propagate to the caller.
	 */
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		return contentResolver.update(uri, values, where, selectionArgs);
	}
	
	public int delete(Uri uri, String where, String[] selectionArgs) {
		return contentResolver.delete(uri, where, selectionArgs);
	}
	
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return contentResolver.query(uri, projection, selection, selectionArgs, sortOrder);
	}
	
	public Uri insert(Uri uri, ContentValues values) {
		return contentResolver.insert(uri, values);
	}
	
	
	/**
	 * Runs every operation against the app provider's authority in one batch and throws the
	 * checked batch exceptions to the caller.
	 */
	public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
			throws OperationApplicationException, RemoteException {
		return contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
	}
	
	/**
	 * Maps the operation type to the matching ContentProviderOperation builder for the URI; any
	 * type not covered by the switch yields null.
	 */
	private static ContentProviderOperation.Builder buildOperation(Uri uri, OperationType operationType) {
		ContentProviderOperation.Builder builder = null;
		switch (operationType) {
		case INSERT:
			builder = ContentProviderOperation.newInsert(uri);
			break;
		case UPDATE:
			builder = ContentProviderOperation.newUpdate(uri);
			break;
		case DELETE:
			builder = ContentProviderOperation.newDelete(uri);
			break;
		}
		return builder;
	}
	
	private String getString2(int resId) {
		return Util.NullToString(appContext.getResources().getString(resId));

	}
	
	/**
	 * Closing is skipped for a null cursor, so callers can call this unconditionally in finally
	 * blocks.
	 */
	public static void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * Prints the stack trace and also sends it to the app log under the "ECPDao" tag.
	 */
	public static void logError(Throwable e) {
		e.printStackTrace();
		AppLog.logThrowable(TAG, e);
	}
	
	public final void notifyMessageHistoryChanged() {
		contentResolver.notifyChange(Uri.parse(MESSAGE_HISTORY_URI), null);
	}

	public final void notifyContactPhoneChanged() {
		contentResolver.notifyChange(Uri.parse(CONTACT_PHONE_VIEW_URI), null);
	}
}
