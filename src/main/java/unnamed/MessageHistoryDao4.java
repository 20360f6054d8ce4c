package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

/**
 * DAO over the message history, message attachment and contact phone view tables of one provider
 * authority. It builds batch operations for applyBatch and runs contact and message lookups.
 */
public final class MessageHistoryDao4 extends EcpBaseDao {
	public static Uri messageHistoryUri;
	private static Uri attachmentUri;
	private static Uri contactPhoneViewUri;

	public MessageHistoryDao4(Context context) {
		super(context);
		// The static builders read these URIs, and they are assigned only here, so an instance
		// must be constructed before any builder is called. Every new instance reassigns the same
		// values.
		MessageHistoryDao4.messageHistoryUri = Uri
				.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.message_history");
		MessageHistoryDao4.attachmentUri = Uri
				.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.message_attachment");
		MessageHistoryDao4.contactPhoneViewUri = Uri
				.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.contact_phone_view");
	}

	/**
	 * Builds an attachment row insert and returns null if building throws, with the exception
	 * dropped unlogged. Unlike buildMessageInsert, it writes no filesize or media_len and does not
	 * check the id.
	 */
	private static ContentProviderOperation buildAttachmentInsert(int paramInt,
			FileInfo paramFileInfo) {
		ContentProviderOperation localContentProviderOperation = null;
		try {
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("_id", Integer.valueOf(paramFileInfo.id));
			localContentValues.put("msg_recv_id", paramFileInfo.msgRecvId);
			localContentValues.put("httptype", paramFileInfo.httpType);
			localContentValues.put("status", Integer.valueOf(paramFileInfo.status));
			localContentValues.put("filepath", Util.EmptyToNUll(paramFileInfo.filePath));
			localContentValues.put("filename", paramFileInfo.fileName);
			localContentValues.put("fileurl", paramFileInfo.fileUrl);
			localContentValues.put("filekey", paramFileInfo.fileKey);
			localContentValues.put("filedesc", paramFileInfo.fileDesc);
			localContentValues.put("mime_type", paramFileInfo.mimeType);
			localContentProviderOperation = ContentProviderOperation
					.newInsert(attachmentUri).withValues(localContentValues).build();
		} catch (Exception localException) {
		}
		return localContentProviderOperation;
	}

	/**
	 * Replaces only the content column of the message history row whose _id equals paramInt.
	 * Returns null if building throws.
	 */
	public static ContentProviderOperation buildContentUpdate(int paramInt,
			String paramString) {
		ContentProviderOperation localContentProviderOperation = null;
		try {
			String[] arrayOfString = new String[1];
			arrayOfString[0] = String.valueOf(paramInt);
			localContentProviderOperation = ContentProviderOperation
					.newUpdate(messageHistoryUri).withSelection("_id = ? ", arrayOfString)
					.withValue("content", paramString).build();
		} catch (Exception localException) {
		}
		return localContentProviderOperation;
	}

	/**
	 * Despite the name, this targets the attachment table. Returns null when the id is zero or
	 * negative or when building fails, so callers need to handle a null result.
	 */
	public static ContentProviderOperation buildMessageInsert(
			FileInfo paramFileInfo) {
		ContentProviderOperation localContentProviderOperation = null;
		try {
			if (paramFileInfo.id <= 0)
				return null;
			ContentProviderOperation.Builder localBuilder = ContentProviderOperation
					.newInsert(attachmentUri);
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("_id", Integer.valueOf(paramFileInfo.id));
			localContentValues.put("msg_recv_id", paramFileInfo.msgRecvId);
			localContentValues.put("httptype", paramFileInfo.httpType);
			localContentValues.put("status", Integer.valueOf(paramFileInfo.status));
			localContentValues.put("filepath", Util.EmptyToNUll(paramFileInfo.filePath));
			localContentValues.put("filesize", Long.valueOf(paramFileInfo.fileSize));
			localContentValues.put("filename", paramFileInfo.fileName);
			localContentValues.put("fileurl", paramFileInfo.fileUrl);
			localContentValues.put("filekey", paramFileInfo.fileKey);
			localContentValues.put("filedesc", paramFileInfo.fileDesc);
			localContentValues.put("media_len", Long.valueOf(paramFileInfo.mediaLen));
			localContentValues.put("mime_type", paramFileInfo.mimeType);
			localBuilder.withValues(localContentValues);
			localContentProviderOperation = localBuilder.build();
		} catch (Exception localException) {
			logError(localException);
		}
		return localContentProviderOperation;
	}

	/**
	 * Links unassigned rows to a contact. For the user, rows of type sms or im whose dest_key
	 * matches the phone and whose dest_id is still null get dest_id and dest_name. Rows that
	 * already have a dest_id are left as they are.
	 */
	private static ContentProviderOperation buildContactUpdate(
			String paramString1, String paramString2, String paramString3,
			String paramString4) {
		String str1 = "user_id = ? and ";
		String str2 = str1 + "dest_key = ? and (";
		String str3 = str2 + "type = ? or ";
		String str4 = str3 + "type = ? ) and ";
		String str5 = str4 + "dest_id is null ";
		// dest_key comes from getMinMatchKey(reversePhone(phone)), the same derivation
		// buildMessageUpdate and buildDestUpdate use when writing it. If one side changes, rows
		// stop matching.
		String str6 = PhoneUtil
				.reversePhone(paramString2);
		String str7 = PhoneUtil.getMinMatchKey(str6);
		// Bind values follow placeholder order: user id, key, then the two types.
		String[] arrayOfString = new String[4];
		arrayOfString[0] = paramString1;
		arrayOfString[1] = str7;
		arrayOfString[2] = MessageType.sms.getValue();
		arrayOfString[3] = MessageType.im.getValue();
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("user_id", paramString1);
		localContentValues.put("dest_id", paramString3);
		localContentValues.put("dest_name", paramString4);
		return ContentProviderOperation.newUpdate(messageHistoryUri)
				.withSelection(str5, arrayOfString)
				.withValues(localContentValues).build();
	}

	/**
	 * Builds a partial update of the row with this _id. Returns null when the id is not positive
	 * or userId is empty. Only non-empty fields are written, so a null or empty field leaves its
	 * column unchanged, and this cannot clear a column.
	 */
	public static ContentProviderOperation buildMessageUpdate(
			Message_History paramMessage_History) {
		ContentProviderOperation paramContentProviderOperation = null;
		try {
			if (paramMessage_History.id <= 0)
				return null;
			if (Util.isEmpty(paramMessage_History.userId))
				return null;
			String[] arrayOfString = new String[1];
			arrayOfString[0] = String.valueOf(paramMessage_History.id);
			ContentProviderOperation.Builder localBuilder = ContentProviderOperation
					.newUpdate(messageHistoryUri).withSelection("_id = ? ", arrayOfString);
			ContentValues localContentValues = new ContentValues();
			localContentValues.put("user_id", paramMessage_History.userId);
			if (!Util.isEmpty(paramMessage_History.msgRecvIdCrc))
				localContentValues.put("msg_recv_id_crc",
						paramMessage_History.msgRecvIdCrc);
			if (!Util.isEmpty(paramMessage_History.type))
				localContentValues.put("type", paramMessage_History.type);
			// Stored as epoch milliseconds from Date.getTime.
			if (paramMessage_History.createdTime != null)
				localContentValues.put("created_time",
						Long.valueOf(paramMessage_History.createdTime.getTime()));
			if (!Util.isEmpty(paramMessage_History.sourceId))
				localContentValues.put("source_id", paramMessage_History.sourceId);
			if (!Util.isEmpty(paramMessage_History.sourceName))
				localContentValues.put("source_name", paramMessage_History.sourceName);
			if (!Util.isEmpty(paramMessage_History.direction))
				localContentValues.put("direction", paramMessage_History.direction);
			if (!Util.isEmpty(paramMessage_History.destId))
				localContentValues.put("dest_id", paramMessage_History.destId);
			// dest_no, dest_key and fuse_key are written together so they stay consistent.
			// fuse_key is the match key, then "@", then the ecpuser suffix; a key K gives "K@"
			// followed by that suffix value.
			if (!Util.isEmpty(paramMessage_History.destNo)) {
				String str1 = PhoneUtil.reversePhone(paramMessage_History.destNo);
				String str2 = PhoneUtil.getMinMatchKey(str1);
				localContentValues.put("dest_no", paramMessage_History.destNo);
				localContentValues.put("dest_key", str2);
				localContentValues.put(
						"fuse_key",
						new StringBuilder(String.valueOf(str2)).append("@")
								.append(AddressSuffix.ecpuser.getValue()).toString());
			}
			if (!Util.isEmpty(paramMessage_History.destName))
				localContentValues
						.put("dest_name", paramMessage_History.destName);
			if (!Util.isEmpty(paramMessage_History.destType))
				localContentValues.put("dest_type", paramMessage_History.destType);
			if (!Util.isEmpty(paramMessage_History.content))
				localContentValues.put("content", paramMessage_History.content);
			if (!Util.isEmpty(paramMessage_History.wappushStatus))
				localContentValues.put("wappush_status",
						paramMessage_History.wappushStatus);
			if (!Util.isEmpty(paramMessage_History.specialMsgType))
				localContentValues.put("special_msg_type",
						paramMessage_History.specialMsgType);
			localBuilder.withValues(localContentValues);
			ContentProviderOperation localContentProviderOperation = localBuilder
					.build();
			paramContentProviderOperation = localContentProviderOperation;
		} catch (Exception localException) {
			logError(localException);
		}
		return paramContentProviderOperation;
	}

	/**
	 * Arguments are user id, new number, dest id and name. Rewrites number, key, name and fuse_key
	 * on every sms, im, publicim or publicrichmedia row of the user with that dest_id whose number
	 * differs.
	 */
	private static ContentProviderOperation buildDestUpdate(String paramString1,
			String paramString2, String paramString3, String paramString4) {
		String str1 = "user_id = ?  and (";
		String str2 = str1 + "type = ? or ";
		String str3 = str2 + "type = ? or ";
		String str4 = str3 + "type = ? or ";
		String str5 = str4 + "type = ? ) and ";
		String str6 = str5 + "dest_id = ? and ";
		// In SQL, dest_no != ? is not true when dest_no is NULL, so rows with no number are not
		// touched. Rows that already hold the new number are skipped as well.
		String str7 = str6 + "dest_no != ? ";
		// Seven bind values in placeholder order; the dest id goes to index 5 and the new number
		// to index 6.
		String[] arrayOfString = new String[7];
		arrayOfString[0] = paramString1;
		arrayOfString[1] = MessageType.sms.getValue();
		arrayOfString[2] = MessageType.im.getValue();
		arrayOfString[3] = MessageType.publicim.getValue();
		arrayOfString[4] = MessageType.publicrichmedia.getValue();
		arrayOfString[5] = paramString3;
		arrayOfString[6] = paramString2;
		String str8 = PhoneUtil
				.reversePhone(paramString2);
		String str9 = PhoneUtil.getMinMatchKey(str8);
		ContentValues localContentValues = new ContentValues();
		localContentValues.put("user_id", paramString1);
		localContentValues.put("dest_no", paramString2);
		localContentValues.put("dest_key", str9);
		localContentValues.put("dest_name", paramString4);
		localContentValues.put(
				"fuse_key",
				new StringBuilder(String.valueOf(str9)).append("@")
						.append(AddressSuffix.ecpuser.getValue()).toString());
		return ContentProviderOperation.newUpdate(messageHistoryUri)
				.withSelection(str7, arrayOfString)
				.withValues(localContentValues).build();
	}

	/**
	 * Returns the first contact phone view row for this user and phone whose ECP account is set
	 * and differs from the phone itself; paramString2 is bound twice for that. Returns null on a
	 * null cursor, no match or any exception.
	 */
	public final SortEntry findContact(String paramString1,
			String paramString2) {
		Cursor localCursor = null;
		SortEntry localContactInfo2;
		try {
			String[] arrayOfString1 = new String[3];
			arrayOfString1[0] = "phone";
			arrayOfString1[1] = "showname";
			arrayOfString1[2] = "ecp_account";
			String str = "user_id = ? and ";
			String[] arrayOfString2 = new String[3];
			arrayOfString2[0] = paramString1;
			arrayOfString2[1] = paramString2;
			arrayOfString2[2] = paramString2;
			localCursor = query(contactPhoneViewUri, arrayOfString1, str
					+ "phone = ? and " + "ecp_account != ? and ecp_account is not null ", arrayOfString2, null);
			int i;
			int j;
			int k;
			// The finally block still closes the cursor on these early returns.
			if (localCursor == null) {
				localContactInfo2 = null;
				
				return localContactInfo2;
			}
			i = localCursor.getColumnIndex("phone");
			j = localCursor.getColumnIndex("showname");
			k = localCursor.getColumnIndex("ecp_account");
			if (!localCursor.moveToNext()) {
				localContactInfo2 = null;
				
				return localContactInfo2;
			}
			String str2 = localCursor.getString(i);
			String localObject = localCursor.getString(j);
			String str3 = localCursor.getString(k);
			// fall back to the ECP account when no display name is set
			if (Util.isEmpty(localObject))
				localObject = str3;
			// Constructor order is account, phone, display name.
			localContactInfo2 = new SortEntry(str3, str2, localObject);
			
		} catch (Exception localException) {
			logError(localException);
			localContactInfo2 = null;
		} finally {
			closeCursor(localCursor);
		}

		return localContactInfo2;
	}

	/**
	 * Returns the user's incoming SMS rows still in the DEFAULT sms_do state, lowest _id first. On
	 * a null cursor or an exception, the list is empty or holds only the rows read before the
	 * failure.
	 */
	public final ArrayList queryMessages(
			String paramString) {
		ArrayList localArrayList = new ArrayList();
		Cursor localCursor = null;
		try {
			String str1 = "user_id = ? and ";
			String str2 = str1 + "type = ? and ";
			String str3 = str2 + "direction = ? and ";
			String str4 = str3 + "sms_do = ? ";
			String[] arrayOfString = new String[4];
			arrayOfString[0] = paramString;
			arrayOfString[1] = MessageType.sms.getValue();
			arrayOfString[2] = MessageDirection.I.getValue();
			arrayOfString[3] = String.valueOf(SmsDoState.DEFAULT.getValue());
			// A null projection returns every column. Indexes are looked up once, before the loop.
			localCursor = query(messageHistoryUri, null, str4, arrayOfString, "_id asc ");
			if (localCursor != null) {
				int i = localCursor.getColumnIndex("_id");
				int j = localCursor.getColumnIndex("user_id");
				int k = localCursor.getColumnIndex("msg_recv_id");
				int m = localCursor.getColumnIndex("msg_recv_id_crc");
				int n = localCursor.getColumnIndex("type");
				int i1 = localCursor.getColumnIndex("created_time");
				int i2 = localCursor.getColumnIndex("source_id");
				int i3 = localCursor.getColumnIndex("source_name");
				int i4 = localCursor.getColumnIndex("direction");
				int i5 = localCursor.getColumnIndex("dest_id");
				int i6 = localCursor.getColumnIndex("dest_no");
				int i7 = localCursor.getColumnIndex("dest_name");
				int i8 = localCursor.getColumnIndex("dest_type");
				int i9 = localCursor.getColumnIndex("content");
				int i10 = localCursor.getColumnIndex("status");
				int i11 = localCursor.getColumnIndex("wappush_status");
				int i12 = localCursor.getColumnIndex("special_msg_type");
				while (localCursor.moveToNext()) {
					Message_History localMessage_History = new Message_History();
					localMessage_History.id = localCursor.getInt(i);
					localMessage_History.userId = localCursor.getString(j);
					localMessage_History.msgRecvId = localCursor.getString(k);
					localMessage_History.msgRecvIdCrc = localCursor.getString(m);
					localMessage_History.type = localCursor.getString(n);
					localMessage_History.createdTime = new Date(localCursor
							.getLong(i1));
					localMessage_History.sourceId = localCursor.getString(i2);
					localMessage_History.sourceName = localCursor.getString(i3);
					localMessage_History.direction = localCursor.getString(i4);
					localMessage_History.destId = localCursor.getString(i5);
					localMessage_History.destNo = localCursor.getString(i6);
					localMessage_History.destName = localCursor.getString(i7);
					localMessage_History.destType = localCursor.getString(i8);
					localMessage_History.content = localCursor.getString(i9);
					localMessage_History.status = localCursor.getString(i10);
					localMessage_History.wappushStatus = localCursor.getString(i11);
					localMessage_History.specialMsgType = localCursor.getString(i12);
					localArrayList.add(localMessage_History);
				}
			}

		} catch (Exception localException) {
			logError(localException);
		} finally {
			closeCursor(localCursor);
		}

		return localArrayList;
	}

	/**
	 * Maps phone to contact for every row of the user that has both a phone and an ECP account.
	 * With paramBoolean set, rows whose phone equals the account are left out. When a phone
	 * appears in several rows, the map keeps the last row read.
	 */
	public final HashMap queryContactMap(String paramString,
			boolean paramBoolean) {
		HashMap localHashMap = new HashMap();
		Cursor localCursor = null;
		try {
			String[] arrayOfString1 = new String[3];
			arrayOfString1[0] = "phone";
			arrayOfString1[1] = "showname";
			arrayOfString1[2] = "ecp_account";
			String[] arrayOfString2 = new String[1];
			arrayOfString2[0] = paramString;
			String str1 = "user_id = ? and ";
			String str2 = str1 + "ecp_account is not null and ";
			String str3 = str2 + "phone is not null ";
			if (paramBoolean)
				str3 = str3 + " and phone != ecp_account";
			localCursor = query(contactPhoneViewUri, arrayOfString1, str3,
					arrayOfString2, null);
			if (localCursor != null) {
				int i = localCursor.getColumnIndex("phone");
				int j = localCursor.getColumnIndex("showname");
				int k = localCursor.getColumnIndex("ecp_account");
				while (localCursor.moveToNext()) {
					String str4 = localCursor.getString(i);
					String str5 = localCursor.getString(j);
					String str6 = localCursor.getString(k);
					if (Util.isEmpty(str5))
						str5 = str6;
					localHashMap.put(str4, new SortEntry(str6, str4, str5));
				}
			}

		} catch (Exception localException) {
			logError(localException);
		} finally {
			closeCursor(localCursor);
		}

		return localHashMap;
	}

	/**
	 * Applies the batch under the provider authority and returns null if it throws. Observers are
	 * notified only after a batch that did not throw.
	 */
	@Override
	public final ContentProviderResult[] applyBatch(
			ArrayList paramArrayList) {
		ContentProviderResult[] paramContentProviderResult = null;
		try {
			paramContentProviderResult = contentResolver.applyBatch(
					"com.quavivex.android.ecptest.PROVIDER_AUTHORITY",
					paramArrayList);
			
			notifyMessageHistoryChanged();
		} catch (Exception localException) {
			logError(localException);
		}
		return paramContentProviderResult;
	}
}
