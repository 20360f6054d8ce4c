/*
 * Builds content-provider operations and runs queries against the message history, message
 * attachment and contact phone view tables of one provider authority. The constructor assigns the
 * three static URIs that every static builder reads, so an instance must be created before any
 * builder is called. The builders return ContentProviderOperation objects that callers collect
 * into a list and pass to applyBatch, which runs them together and then signals that message
 * history changed. The query methods read rows into Message_History objects or SortEntry contacts,
 * and they always close their cursor.
 */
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

public final class MessageHistoryDao4 extends EcpBaseDao {
	/**
	 * Static, so the URI is shared by all instances and each new instance writes the same value
	 * again; the static builders read these fields only after a constructor has set them.
	 */
	public static Uri messageHistoryUri;
	private static Uri attachmentUri;
	private static Uri contactPhoneViewUri;

	public MessageHistoryDao4(Context context) {
		super(context);
		MessageHistoryDao4.messageHistoryUri = Uri
				.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.message_history");
		MessageHistoryDao4.attachmentUri = Uri
				.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.message_attachment");
		MessageHistoryDao4.contactPhoneViewUri = Uri
				.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.contact_phone_view");
	}

	/**
	 * Builds an insert of one attachment row, with the same column mapping as buildMessageInsert
	 * but without filesize and media_len and without the positive-id check; any exception is
	 * dropped and null is returned.
	 */
	private static ContentProviderOperation buildAttachmentInsert(int unused,
			FileInfo fileInfo) {
		ContentProviderOperation operation = null;
		try {
			ContentValues values = new ContentValues();
			values.put("_id", Integer.valueOf(fileInfo.id));
			values.put("msg_recv_id", fileInfo.msgRecvId);
			values.put("httptype", fileInfo.httpType);
			values.put("status", Integer.valueOf(fileInfo.status));
			// Util.EmptyToNUll is applied only to the file path, so the other string columns are
			// stored exactly as given.
			values.put("filepath", Util.EmptyToNUll(fileInfo.filePath));
			values.put("filename", fileInfo.fileName);
			values.put("fileurl", fileInfo.fileUrl);
			values.put("filekey", fileInfo.fileKey);
			values.put("filedesc", fileInfo.fileDesc);
			values.put("mime_type", fileInfo.mimeType);
			operation = ContentProviderOperation
					.newInsert(attachmentUri).withValues(values).build();
		} catch (Exception e) {
		}
		return operation;
	}

	/**
	 * Replaces only the content column of the message history row whose _id equals id.
	 * Returns null if building throws.
	 */
	public static ContentProviderOperation buildContentUpdate(int id,
			String content) {
		ContentProviderOperation operation = null;
		try {
			String[] selectionArgs = new String[1];
			// The id is bound as a string argument to the single placeholder in "_id = ? ".
			selectionArgs[0] = String.valueOf(id);
			operation = ContentProviderOperation
					.newUpdate(messageHistoryUri).withSelection("_id = ? ", selectionArgs)
					.withValue("content", content).build();
		} catch (Exception e) {
		}
		return operation;
	}

	/**
	 * Despite the name, this inserts into the attachment table; the row keeps the caller's
	 * positive id as its _id. An id of zero or less returns null before anything is built, and an
	 * exception is logged and also gives null.
	 */
	public static ContentProviderOperation buildMessageInsert(
			FileInfo fileInfo) {
		ContentProviderOperation operation = null;
		try {
			if (fileInfo.id <= 0)
				return null;
			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newInsert(attachmentUri);
			ContentValues values = new ContentValues();
			values.put("_id", Integer.valueOf(fileInfo.id));
			values.put("msg_recv_id", fileInfo.msgRecvId);
			values.put("httptype", fileInfo.httpType);
			values.put("status", Integer.valueOf(fileInfo.status));
			values.put("filepath", Util.EmptyToNUll(fileInfo.filePath));
			values.put("filesize", Long.valueOf(fileInfo.fileSize));
			values.put("filename", fileInfo.fileName);
			values.put("fileurl", fileInfo.fileUrl);
			values.put("filekey", fileInfo.fileKey);
			values.put("filedesc", fileInfo.fileDesc);
			values.put("media_len", Long.valueOf(fileInfo.mediaLen));
			values.put("mime_type", fileInfo.mimeType);
			builder.withValues(values);
			operation = builder.build();
		} catch (Exception e) {
			logError(e);
		}
		return operation;
	}

	/**
	 * Fills in dest_id and dest_name on the user's SMS and IM history rows whose dest_key matches
	 * this phone and whose dest_id is still null, so rows already linked to a contact are left
	 * alone.
	 */
	private static ContentProviderOperation buildContactUpdate(
			String userId, String phone, String destId,
			String destName) {
		String userSelection = "user_id = ? and ";
		String keySelection = userSelection + "dest_key = ? and (";
		String firstTypeSelection = keySelection + "type = ? or ";
		String typesSelection = firstTypeSelection + "type = ? ) and ";
		String selection = typesSelection + "dest_id is null ";
		// The phone is reversed and then reduced to its minimum match key, the same derivation
		// buildMessageUpdate and buildDestUpdate use for dest_key, so the stored key and the
		// lookup key agree.
		String reversedPhone = PhoneUtil
				.reversePhone(phone);
		String matchKey = PhoneUtil.getMinMatchKey(reversedPhone);
		// Four arguments, in placeholder order: user, match key, then the two type values.
		String[] selectionArgs = new String[4];
		selectionArgs[0] = userId;
		selectionArgs[1] = matchKey;
		selectionArgs[2] = MessageType.sms.getValue();
		selectionArgs[3] = MessageType.im.getValue();
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("dest_id", destId);
		values.put("dest_name", destName);
		return ContentProviderOperation.newUpdate(messageHistoryUri)
				.withSelection(selection, selectionArgs)
				.withValues(values).build();
	}

	/**
	 * Returns null when the id is zero or less or the user id is empty. Only non-empty fields are
	 * written, so an empty or null field leaves its column unchanged rather than clearing it. Any
	 * exception is logged and gives null.
	 */
	public static ContentProviderOperation buildMessageUpdate(
			Message_History message) {
		ContentProviderOperation result = null;
		try {
			if (message.id <= 0)
				return null;
			if (Util.isEmpty(message.userId))
				return null;
			String[] selectionArgs = new String[1];
			selectionArgs[0] = String.valueOf(message.id);
			ContentProviderOperation.Builder builder = ContentProviderOperation
					.newUpdate(messageHistoryUri).withSelection("_id = ? ", selectionArgs);
			ContentValues values = new ContentValues();
			values.put("user_id", message.userId);
			if (!Util.isEmpty(message.msgRecvIdCrc))
				values.put("msg_recv_id_crc",
						message.msgRecvIdCrc);
			if (!Util.isEmpty(message.type))
				values.put("type", message.type);
			// created_time is stored as epoch milliseconds from Date.getTime().
			if (message.createdTime != null)
				values.put("created_time",
						Long.valueOf(message.createdTime.getTime()));
			if (!Util.isEmpty(message.sourceId))
				values.put("source_id", message.sourceId);
			if (!Util.isEmpty(message.sourceName))
				values.put("source_name", message.sourceName);
			if (!Util.isEmpty(message.direction))
				values.put("direction", message.direction);
			if (!Util.isEmpty(message.destId))
				values.put("dest_id", message.destId);
			// A destination number also rewrites two derived columns. dest_key is the minimum
			// match key of the reversed number, and fuse_key is that key plus "@" plus the ecpuser
			// suffix value, so these three columns stay consistent with each other.
			if (!Util.isEmpty(message.destNo)) {
				String reversedNo = PhoneUtil.reversePhone(message.destNo);
				String destKey = PhoneUtil.getMinMatchKey(reversedNo);
				values.put("dest_no", message.destNo);
				values.put("dest_key", destKey);
				values.put(
						"fuse_key",
						new StringBuilder(String.valueOf(destKey)).append("@")
								.append(AddressSuffix.ecpuser.getValue()).toString());
			}
			if (!Util.isEmpty(message.destName))
				values
						.put("dest_name", message.destName);
			if (!Util.isEmpty(message.destType))
				values.put("dest_type", message.destType);
			if (!Util.isEmpty(message.content))
				values.put("content", message.content);
			if (!Util.isEmpty(message.wappushStatus))
				values.put("wappush_status",
						message.wappushStatus);
			if (!Util.isEmpty(message.specialMsgType))
				values.put("special_msg_type",
						message.specialMsgType);
			builder.withValues(values);
			ContentProviderOperation operation = builder
					.build();
			result = operation;
		} catch (Exception e) {
			logError(e);
		}
		return result;
	}

	/**
	 * Rewrites the number fields and name on the user's SMS, IM, public IM and public rich-media
	 * rows that already point at destId but store a different dest_no, keeping dest_key and
	 * fuse_key consistent with the new number.
	 */
	private static ContentProviderOperation buildDestUpdate(String userId,
			String destNo, String destId, String destName) {
		String userSelection = "user_id = ?  and (";
		String smsSelection = userSelection + "type = ? or ";
		String imSelection = smsSelection + "type = ? or ";
		String publicImSelection = imSelection + "type = ? or ";
		String typesSelection = publicImSelection + "type = ? ) and ";
		String destIdSelection = typesSelection + "dest_id = ? and ";
		String selection = destIdSelection + "dest_no != ? ";
		// Seven arguments that must follow the order of the placeholders: user, four type values,
		// dest_id, then dest_no.
		String[] selectionArgs = new String[7];
		selectionArgs[0] = userId;
		selectionArgs[1] = MessageType.sms.getValue();
		selectionArgs[2] = MessageType.im.getValue();
		selectionArgs[3] = MessageType.publicim.getValue();
		selectionArgs[4] = MessageType.publicrichmedia.getValue();
		selectionArgs[5] = destId;
		selectionArgs[6] = destNo;
		String reversedNo = PhoneUtil
				.reversePhone(destNo);
		String destKey = PhoneUtil.getMinMatchKey(reversedNo);
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("dest_no", destNo);
		values.put("dest_key", destKey);
		values.put("dest_name", destName);
		values.put(
				"fuse_key",
				new StringBuilder(String.valueOf(destKey)).append("@")
						.append(AddressSuffix.ecpuser.getValue()).toString());
		return ContentProviderOperation.newUpdate(messageHistoryUri)
				.withSelection(selection, selectionArgs)
				.withValues(values).build();
	}

	/**
	 * Returns the first contact phone view row for this user and phone whose ECP account is set
	 * and differs from the phone itself; phone is bound twice for that. Returns null on a
	 * null cursor, no match or any exception.
	 */
	public final SortEntry findContact(String userId,
			String phone) {
		Cursor cursor = null;
		SortEntry entry;
		try {
			String[] projection = new String[3];
			projection[0] = "phone";
			projection[1] = "showname";
			projection[2] = "ecp_account";
			String userSelection = "user_id = ? and ";
			String[] selectionArgs = new String[3];
			selectionArgs[0] = userId;
			selectionArgs[1] = phone;
			selectionArgs[2] = phone;
			cursor = query(contactPhoneViewUri, projection, userSelection
					+ "phone = ? and " + "ecp_account != ? and ecp_account is not null ", selectionArgs, null);
			int i;
			int j;
			int k;
			// A null cursor returns before any column lookup; the finally block still runs, and
			// closeCursor is reached with null.
			if (cursor == null) {
				entry = null;
				
				return entry;
			}
			i = cursor.getColumnIndex("phone");
			j = cursor.getColumnIndex("showname");
			k = cursor.getColumnIndex("ecp_account");
			// Only the first matching row is read, and the query gives no sort order, so which row
			// comes first is up to the provider.
			if (!cursor.moveToNext()) {
				entry = null;
				
				return entry;
			}
			String rowPhone = cursor.getString(i);
			String name = cursor.getString(j);
			String account = cursor.getString(k);
			// fall back to the ECP account when no display name is set
			if (Util.isEmpty(name))
				name = account;
			entry = new SortEntry(account, rowPhone, name);
			
		} catch (Exception e) {
			logError(e);
			entry = null;
		} finally {
			closeCursor(cursor);
		}

		return entry;
	}

	/**
	 * Returns the user's incoming SMS rows that are still in the default sms_do state, oldest _id
	 * first. The list is empty on a null cursor or on an early error. An exception part-way
	 * through is logged and the rows read so far are still returned.
	 */
	public final ArrayList queryMessages(
			String userId) {
		ArrayList messages = new ArrayList();
		Cursor cursor = null;
		try {
			String userSelection = "user_id = ? and ";
			String typeSelection = userSelection + "type = ? and ";
			String directionSelection = typeSelection + "direction = ? and ";
			String selection = directionSelection + "sms_do = ? ";
			String[] selectionArgs = new String[4];
			selectionArgs[0] = userId;
			selectionArgs[1] = MessageType.sms.getValue();
			selectionArgs[2] = MessageDirection.I.getValue();
			selectionArgs[3] = String.valueOf(SmsDoState.DEFAULT.getValue());
			// A null projection asks for every column; the index of each column is looked up once
			// before the loop.
			cursor = query(messageHistoryUri, null, selection, selectionArgs, "_id asc ");
			if (cursor != null) {
				int i = cursor.getColumnIndex("_id");
				int j = cursor.getColumnIndex("user_id");
				int k = cursor.getColumnIndex("msg_recv_id");
				int m = cursor.getColumnIndex("msg_recv_id_crc");
				int n = cursor.getColumnIndex("type");
				int i1 = cursor.getColumnIndex("created_time");
				int i2 = cursor.getColumnIndex("source_id");
				int i3 = cursor.getColumnIndex("source_name");
				int i4 = cursor.getColumnIndex("direction");
				int i5 = cursor.getColumnIndex("dest_id");
				int i6 = cursor.getColumnIndex("dest_no");
				int i7 = cursor.getColumnIndex("dest_name");
				int i8 = cursor.getColumnIndex("dest_type");
				int i9 = cursor.getColumnIndex("content");
				int i10 = cursor.getColumnIndex("status");
				int i11 = cursor.getColumnIndex("wappush_status");
				int i12 = cursor.getColumnIndex("special_msg_type");
				while (cursor.moveToNext()) {
					Message_History message = new Message_History();
					message.id = cursor.getInt(i);
					message.userId = cursor.getString(j);
					message.msgRecvId = cursor.getString(k);
					message.msgRecvIdCrc = cursor.getString(m);
					message.type = cursor.getString(n);
					// The stored millisecond value is turned back into a Date, the reverse of
					// buildMessageUpdate's getTime().
					message.createdTime = new Date(cursor
							.getLong(i1));
					message.sourceId = cursor.getString(i2);
					message.sourceName = cursor.getString(i3);
					message.direction = cursor.getString(i4);
					message.destId = cursor.getString(i5);
					message.destNo = cursor.getString(i6);
					message.destName = cursor.getString(i7);
					message.destType = cursor.getString(i8);
					message.content = cursor.getString(i9);
					message.status = cursor.getString(i10);
					message.wappushStatus = cursor.getString(i11);
					message.specialMsgType = cursor.getString(i12);
					messages.add(message);
				}
			}

		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}

		return messages;
	}

	/**
	 * Maps phone to contact for every row of the user that has both a phone and an ECP account.
	 * With excludeAccountPhones set, rows whose phone equals the account are left out. When a phone
	 * appears in several rows, the map keeps the last row read.
	 */
	public final HashMap queryContactMap(String userId,
			boolean excludeAccountPhones) {
		HashMap contacts = new HashMap();
		Cursor cursor = null;
		try {
			String[] projection = new String[3];
			projection[0] = "phone";
			projection[1] = "showname";
			projection[2] = "ecp_account";
			String[] selectionArgs = new String[1];
			selectionArgs[0] = userId;
			String userSelection = "user_id = ? and ";
			String accountSelection = userSelection + "ecp_account is not null and ";
			String selection = accountSelection + "phone is not null ";
			if (excludeAccountPhones)
				selection = selection + " and phone != ecp_account";
			cursor = query(contactPhoneViewUri, projection, selection,
					selectionArgs, null);
			if (cursor != null) {
				int i = cursor.getColumnIndex("phone");
				int j = cursor.getColumnIndex("showname");
				int k = cursor.getColumnIndex("ecp_account");
				while (cursor.moveToNext()) {
					String phone = cursor.getString(i);
					String name = cursor.getString(j);
					String account = cursor.getString(k);
					if (Util.isEmpty(name))
						name = account;
					// Put replaces an earlier entry with the same phone, which is why the last row
					// read wins.
					contacts.put(phone, new SortEntry(account, phone, name));
				}
			}

		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}

		return contacts;
	}

	/**
	 * Runs all operations as one batch on the authority and returns one result per operation.
	 * Observers are notified only after the batch returns normally. An exception is logged, no
	 * notification is sent, and null is returned.
	 */
	@Override
	public final ContentProviderResult[] applyBatch(
			ArrayList operations) {
		ContentProviderResult[] results = null;
		try {
			results = contentResolver.applyBatch(
					"com.quavivex.android.ecptest.PROVIDER_AUTHORITY",
					operations);
			
			notifyMessageHistoryChanged();
		} catch (Exception e) {
			logError(e);
		}
		return results;
	}
}
