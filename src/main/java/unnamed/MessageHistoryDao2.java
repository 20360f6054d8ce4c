/*
 * Stores, counts and updates message-history rows through a content provider, keyed by user,
 * conversation and received-message id. New messages are checked first. resolveTargetAddress then
 * gives each one a conversation key (fuse_key) based on its type, and toContentValues turns it
 * into a row, which is written by a single insert or a batch. Attachments and rich-media details
 * are written afterwards through the companion DAOs, using the new row id. Status updates notify
 * listeners after writing. The provider URI sits in a static field that the constructor sets, so
 * the static helpers depend on an instance having been built first.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import logic.extenal.android.bean.Message_History;
import logic.extenal.android.bean.enums.Cluster_GroupType_enum;
import logic.util.Util;

public final class MessageHistoryDao2 extends EcpBaseDao {
   /**
    * Static and shared by every instance. Each constructor call sets it to the same URI, and the
    * static buildInsertOperation reads it, so it is null until the first instance exists.
    */
   private static Uri messageUri;
   private MessageAttachmentDao messageExtDao;
   private MessageRichMediaDao messageDetailDao;
   /**
    * Used only by resolveTargetAddress, which refreshes a group's content whenever a group or
    * group-system message is resolved.
    */
   private ClusterGroupStore groupInfoDao;

   public MessageHistoryDao2(final Context context) {
      super(context);
      messageUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.message_history");
      this.messageExtDao = new MessageAttachmentDao(context);
      this.messageDetailDao = new MessageRichMediaDao(context);
      this.groupInfoDao = new ClusterGroupStore(context);
   }

   /**
    * Counts the rows for this user and conversation that carry the given received id. It returns 0
    * when the cursor is null or the query throws. The cursor is always closed in the finally
    * block.
    */
   public final int countByReceiveId(final String userId, String address, final String receiveId) {
      Cursor cursor = null;
      // The key is computed before the branch even though only non-public addresses use it. A null
      // address would throw here, outside the try block.
      String minMatchKey = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(address));

      try {
         String[] projection = new String[]{"_id"};
         String selection;
         // Public-chat addresses are stored as-is in dest_id. Every other address is matched
         // through dest_key, which holds the min-match key of the reversed number; this is the
         // same key resolveTargetAddress writes on insert.
         if (address.endsWith("@public.chat.example")) {
            selection = "user_id = ? and ";
            selection = selection + "dest_id = ? and ";
         } else {
            selection = "user_id = ? and ";
            selection = selection + "dest_key = ? and ";
            // The address argument is swapped for its key, so the third selection argument matches
            // whichever column the branch chose.
            address = minMatchKey;
         }

         selection = selection + "msg_recv_id = ? ";
         String[] selectionArgs = new String[]{userId, address, receiveId};
         cursor = this.query(messageUri, projection, selection, selectionArgs, (String)null);
         int count;
         if (cursor != null) {
            count = cursor.getCount();
         } else {
            count = 0;
         }
         return count;
      } catch (Exception e) {
         this.logError(e);
         return 0;
      } finally {
         this.closeCursor(cursor);
      }
   }

   /**
    * Ids of zero or less are rejected without a query and return false. A successful update
    * notifies listeners even when no row matched, because the affected-row count is not checked.
    */
   public final boolean updateStatusById(final int id, final String status) {
      boolean result = false;
      if (id > 0) {
         try {
            String[] whereArgs = new String[]{String.valueOf(id)};
            ContentValues values = new ContentValues();
            values.put("status", status);
            this.update(messageUri, values, "_id = ? ", whereArgs);
            this.notifyMessageHistoryChanged();
            result = true;
         } catch (Exception e) {
            this.logError(e);
         }
      }

      return result;
   }

   /**
    * Works like updateStatusById but sends no change notification. It returns true whenever update
    * does not throw.
    */
   private boolean updateContentById(final int id, final String content) {
      boolean result = false;
      if (id > 0) {
         try {
            String[] whereArgs = new String[]{String.valueOf(id)};
            ContentValues values = new ContentValues();
            values.put("content", content);
            this.update(messageUri, values, "_id = ? ", whereArgs);
            result = true;
         } catch (Exception e) {
            this.logError(e);
         }
      }

      return result;
   }

   /**
    * Has no id range check. It returns true even when no row matched, and false only on an
    * exception.
    */
   public final boolean updateHttpStatus(final int id, final HttpStatus httpStatus) {
      boolean result;
      try {
         String[] whereArgs = new String[]{String.valueOf(id)};
         ContentValues values = new ContentValues();
         values.put("http_status", httpStatus.getValue());
         this.update(messageUri, values, "_id =  ? ", whereArgs);
         result = true;
      } catch (Exception e) {
         this.logError(e);
         result = false;
      }

      return result;
   }

   /**
    * Stores the state's numeric value in sms_do. As with the other single-column updates, true
    * means only that no exception was thrown.
    */
   public final boolean updateSmsDo(final int id, final SmsDoState smsDoState) {
      boolean result;
      try {
         String[] whereArgs = new String[]{String.valueOf(id)};
         ContentValues values = new ContentValues();
         values.put("sms_do", smsDoState.getValue());
         this.update(messageUri, values, "_id = ? ", whereArgs);
         result = true;
      } catch (Exception e) {
         this.logError(e);
         result = false;
      }

      return result;
   }

   /**
    * Starts as true and becomes false only if update throws. Every row with this received id is
    * changed, across all users.
    */
   public final boolean updateStatusByReceiveId(final String receiveId, final String status) {
      boolean result = true;

      try {
         String[] whereArgs = new String[]{receiveId};
         ContentValues values = new ContentValues();
         values.put("status", status);
         this.update(messageUri, values, "msg_recv_id = ? ", whereArgs);
         this.notifyMessageHistoryChanged();
      } catch (Exception e) {
         this.logError(e);
         result = false;
      }

      return result;
   }

   /**
    * Changes only rows that are still unread and whose http_status is not MEDIA. Already-read rows
    * and media placeholders in the conversation keep their status. Empty user, key or status
    * returns false with no query.
    */
   private boolean updateStatusByFuseKey(final String userId, final String fuseKey, final String status) {
      boolean bResult = true;

      try {
         if (!Util.isEmpty(userId) && !Util.isEmpty(fuseKey) && !Util.isEmpty(status)) {
            String whereClause = "user_id = ? and ";
            whereClause += "fuse_key = ? and ";
            whereClause += "status = ? and ";
            whereClause += "http_status != ? ";
            // The argument order must follow the four placeholders: user, key, unread status, then
            // the MEDIA value as a string.
            String[] whereArgs = new String[]{userId, fuseKey, MessageStatus.unreaded.getValue(), String.valueOf(HttpStatus.MEDIA.getValue())};
            ContentValues contentValues = new ContentValues();
            contentValues.put("status", status);
            this.update(messageUri, contentValues, whereClause, whereArgs);
            this.notifyMessageHistoryChanged();
         } else {
            bResult = false;
         }
      } catch (Exception e) {
         this.logError(e);
         bResult = false;
      }

      return bResult;
   }

   /**
    * Narrows the fuse-key update to one row id, and only when that row is unread, has one of the
    * four person-to-person types and is not MEDIA. If the row fails any condition, nothing
    * changes, but the method still returns true.
    */
   private boolean updateUnreadStatusById(final String userId, final String destId, final String status, final int id) {
      boolean bResult = true;

      try {
         if (!Util.isEmpty(userId) && !Util.isEmpty(destId) && !Util.isEmpty(status)) {
            String whereClause = "user_id = ? and ";
            whereClause += "dest_id = ? and ";
            whereClause += "status = ? and ";
            whereClause += "(type = ? or type = ? or type = ? or type = ? ) and ";
            whereClause += "http_status != ? ";
            whereClause += " and _id = ? ";
            // Nine arguments for nine placeholders, in clause order: user, dest, unread status,
            // the four type values, MEDIA, then the id.
            String[] whereArgs = new String[]{userId, destId, MessageStatus.unreaded.getValue(), MessageType.im.getValue(), MessageType.sms.getValue(), MessageType.ecpsms.getValue(), MessageType.wappush.getValue(), String.valueOf(HttpStatus.MEDIA.getValue()), String.valueOf(id)};
            ContentValues contentValues = new ContentValues();
            contentValues.put("status", status);
            this.update(messageUri, contentValues, whereClause, whereArgs);
            this.notifyMessageHistoryChanged();
         } else {
            bResult = false;
         }
      } catch (Exception e) {
         this.logError(e);
         bResult = false;
      }

      return bResult;
   }

   /**
    * Maps msg_recv_id_crc to row id for the user's most recent rows that have a CRC. An exception
    * leaves whatever was collected so far, possibly an empty map.
    */
   public final Map getReceiveIdCrcMap(final String userId) {
      Cursor cursor = null;
      HashMap map = new HashMap();

      try {
         String[] projection = new String[]{"_id", "msg_recv_id_crc"};
         // The last two arguments bind to the limit and offset placeholders appended to the sort
         // order, so at most the 100 newest rows starting at offset 0 are read.
         String[] selectionArgs = new String[]{userId, "100", "0"};
         String sortOrder = "created_time desc ";
         sortOrder += " limit ? offset ? ";
         cursor = this.query(messageUri, projection, "user_id = ? and msg_recv_id_crc is not null ", selectionArgs, sortOrder);
         if(cursor != null) {
            int idIndex = cursor.getColumnIndex("_id");
            int crcIndex = cursor.getColumnIndex("msg_recv_id_crc");

            while(cursor.moveToNext()) {
               // Rows arrive newest first. If two rows share a CRC, the later put wins, so the map
               // keeps the id of the older row. For example, with CRC "7" on ids 90 then 40, the
               // map ends as 7→40.
               map.put(cursor.getString(crcIndex), cursor.getInt(idIndex));
            }
         }
      } catch (Exception e) {
         this.logError(e);
      } finally {
         this.closeCursor(cursor);
      }

      return map;
   }

   /**
    * Rewrites the type column for one row. There is no id check, and the result is false only on
    * an exception.
    */
   private boolean updateMessageType(final int id, final MessageType messageType) {
      try {
         String[] whereArgs = new String[]{String.valueOf(id)};
         ContentValues values = new ContentValues();
         values.put("type", messageType.getValue());
         this.update(messageUri, values, "_id = ? ", whereArgs);
         return true;
      } catch (Exception e) {
         this.logError(e);
         return false;
      }
   }

   /**
    * Matches on dest_key, the min-match key, not on the raw number, so callers must pass the key
    * form.
    */
   public final boolean updateDestName(final String userId, final String sourceId, final String destKey, final String destName) {
      boolean result = true;

      try {
         String whereClause = "user_id =  ? and ";
         whereClause = whereClause + "source_id = ? and ";
         whereClause = whereClause + "dest_key = ? ";
         String[] whereArgs = new String[]{userId, sourceId, destKey};
         ContentValues values = new ContentValues();
         values.put("dest_name", destName);
         this.update(messageUri, values, whereClause, whereArgs);
      } catch (Exception e) {
         this.logError(e);
         result = false;
      }

      return result;
   }

   /**
    * Despite its name, this deletes the row with the given id and returns true only if at least
    * one row was removed. key is checked only for being non-empty and is not otherwise used.
    */
   private boolean existsById(final String key, final int id) {
      boolean result = false;

      if (!TextUtils.isEmpty(key) && id > 0 && id > 0) {
         try {
            String[] whereArgs = new String[]{String.valueOf(id)};
            if (this.delete(messageUri, "_id = ? ", whereArgs) > 0) {
               result = true;
            }
         } catch (Exception e) {
            this.logError(e);
         }
      }

      return result;
   }

   /**
    * Matches on received id and dest_id together, so the same received id in another conversation
    * is left unchanged.
    */
   public final boolean updateWappushStatus(final String receiveId, final String destId, final String wappushStatus) {
      boolean result = true;

      try {
         String whereClause = "msg_recv_id = ? and ";
         whereClause = whereClause + "dest_id = ? ";
         String[] whereArgs = new String[]{receiveId, destId};
         ContentValues values = new ContentValues();
         values.put("wappush_status", wappushStatus);
         this.update(messageUri, values, whereClause, whereArgs);
      } catch (Exception e) {
         this.logError(e);
         result = false;
      }

      return result;
   }

   /**
    * Uses the same required fields as insertMessage, including fuseKey, and returns null instead
    * of an operation when any of them is missing.
    */
   private static ContentProviderOperation buildInsertOperation(final Message_History history) {
      return !Util.isEmpty(history.userId) && !Util.isEmpty(history.fuseKey) && !Util.isEmpty(history.msgRecvId) && !Util.isEmpty(history.type) && !Util.isEmpty(history.status) && history.createdTime != null
            ? ContentProviderOperation.newInsert(messageUri).withValues(toContentValues(history)).build() : null;
   }

   /**
    * Works in two phases. The first validates and resolves every message; if any one fails, it
    * returns false before anything is written. The second applies the message inserts as one batch
    * and then links attachments and rich media to the new ids.
    */
   private boolean bulkInsertMessages(final ArrayList messages) {
      try {
         AppLog.logDebugTagged("HTTP", "-------入库-------");
         ArrayList<ContentProviderOperation> operations = new ArrayList<>();
         Iterator iterator = messages.iterator();

         boolean allValid;
         while(true) {
            if (!iterator.hasNext()) {
               allValid = true;
               break;
            }

            Message_History history = (Message_History)iterator.next();
            // These are the same checks saveMessage makes before resolving. fuseKey is not checked
            // here because resolveTargetAddress sets it.
            if (Util.isEmpty(history.userId) || Util.isEmpty(history.msgRecvId) || Util.isEmpty(history.type) || Util.isEmpty(history.status) || history.createdTime == null) {
               allValid = false;
               break;
            }

            // Resolving changes the message object in place, so the list entries read later by
            // index carry the computed dest_key and fuse_key.
            history = this.resolveTargetAddress(history);
            if (history == null) {
               allValid = false;
               break;
            }

            operations.add(buildInsertOperation(history));
         }

         if (!allValid) {
            return false;
         }

         ContentProviderResult[] results = contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
         // The list is reused for the attachment batch, so the message operations are cleared only
         // after the first batch has been applied.
         operations.clear();
         // Results are matched back to messages by position, so the counts must be equal before
         // any index is used.
         if (results.length != messages.size()) {
            return false;
         }

         for(int index = 0; index < results.length; ++index) {
            // The new row id is read from the last segment of the inserted URI. For example, a
            // result ending "/57" gives 57, which then becomes the attachment's id.
            int messageId = Integer.valueOf(results[index].uri.getLastPathSegment());
            Message_History history = (Message_History)messages.get(index);
            if (history.attachment != null) {
               history.attachment.id = messageId;
               history.attachment.msgRecvId = history.msgRecvId;
               FileInfo attachment = history.attachment;
               operations.add(ContentProviderOperation.newInsert(MessageAttachmentDao.attachmentUri).withValues(MessageAttachmentDao.toContentValues(attachment)).build());
            }

            if (history.richMedia != null) {
               // Rich media is saved right away through its own DAO call, not added to the batch
               // below, so it is written before the attachment batch is applied.
               this.messageDetailDao.saveBatch(messageId, history.msgRecvId, history.richMedia);
            }
         }

         // Applied even when no message had an attachment, in which case the batch is empty.
         contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
         AppLog.logDebugTagged("HTTP", "-------入库----end---");
         this.notifyMessageHistoryChanged();
         return true;
      } catch (Exception e) {
         this.logError(e);
      }

      return false;
   }

   /**
    * Puts user_id unconditionally. Every other column is included only when its value is non-empty
    * or non-null, so on insert, absent fields fall back to the table's defaults.
    */
   private static ContentValues toContentValues(final Message_History history) {
      ContentValues values = new ContentValues();
      values.put("user_id", history.userId);
      if (!Util.isEmpty(history.msgRecvId)) {
         values.put("msg_recv_id", history.msgRecvId);
      }

      if (!Util.isEmpty(history.msgRecvIdCrc)) {
         values.put("msg_recv_id_crc", history.msgRecvIdCrc);
      }

      if (!Util.isEmpty(history.type)) {
         values.put("type", history.type);
      }

      if (history.createdTime != null) {
         // The date is stored as epoch milliseconds.
         values.put("created_time", history.createdTime.getTime());
      }

      if (!Util.isEmpty(history.sourceId)) {
         values.put("source_id", history.sourceId);
      }

      if (!Util.isEmpty(history.sourceName)) {
         values.put("source_name", history.sourceName);
      }

      if (!Util.isEmpty(history.direction)) {
         values.put("direction", history.direction);
      }

      if (!Util.isEmpty(history.destId)) {
         values.put("dest_id", history.destId);
      }

      if (!Util.isEmpty(history.destNo)) {
         values.put("dest_no", history.destNo);
      }

      if (!Util.isEmpty(history.destKey)) {
         values.put("dest_key", history.destKey);
      }

      if (!Util.isEmpty(history.destName)) {
         values.put("dest_name", history.destName);
      }

      if (!Util.isEmpty(history.destType)) {
         values.put("dest_type", history.destType);
      }

      if (!Util.isEmpty(history.content)) {
         values.put("content", history.content);
      }

      if (!Util.isEmpty(history.status)) {
         values.put("status", history.status);
      }

      if (!Util.isEmpty(history.wappushStatus)) {
         values.put("wappush_status", history.wappushStatus);
      }

      if (!Util.isEmpty(history.specialMsgType)) {
         values.put("special_msg_type", history.specialMsgType);
      }

      // sms_do is written only for sms-type messages whose state differs from DEFAULT.
      // NullToString makes a null type compare as not sms rather than throwing.
      if (Util.NullToString(history.type).equals(MessageType.sms.getValue()) && history.smsDo != SmsDoState.DEFAULT.getValue()) {
         values.put("sms_do", history.smsDo);
      }

      if (!Util.isEmpty(history.fuseKey)) {
         values.put("fuse_key", history.fuseKey);
      }

      return values;
   }

   /**
    * Returns the new row id parsed from the inserted URI, -1 when a required field (fuseKey
    * included) is empty, and -2 when the insert or the parse throws.
    */
   private int insertMessage(final Message_History history) {
      int id;
      try {
         if (!Util.isEmpty(history.userId) && !Util.isEmpty(history.fuseKey) && !Util.isEmpty(history.msgRecvId) && !Util.isEmpty(history.type) && !Util.isEmpty(history.status) && history.createdTime != null) {
            id = Integer.parseInt(this.insert(messageUri, toContentValues(history)).getLastPathSegment());
         } else {
            id = -1;
         }
      } catch (Exception e) {
         this.logError(e);
         id = -2;
      }

      return id;
   }

   /**
    * Returns null when validation fails, when resolveTargetAddress rejects the message, or when
    * insertMessage returns -1 or -2. Only a positive id yields an InsertResult and a change
    * notification.
    */
   public final InsertResult saveMessage(Message_History history) {
      InsertResult result = null;
      AppLog.logDebugTagged("HTTP", "-------入库-------");
      if (!Util.isEmpty(history.userId) && !Util.isEmpty(history.msgRecvId) && !Util.isEmpty(history.type) && !Util.isEmpty(history.status) && history.createdTime != null) {
         // resolveTargetAddress can return null or fill in fuse_key. If the type gets no key,
         // insertMessage later returns -1 and no result is produced.
         history = this.resolveTargetAddress(history);
         if (history != null) {
            int id = this.insertMessage(history);
            if (id > 0) {
               if (history.attachment != null) {
                  history.attachment.id = id;
                  history.attachment.msgRecvId = history.msgRecvId;
                  // The attachment is linked to the message by both the new row id and the
                  // received id before it is stored.
                  this.messageExtDao.addAttachment(history.attachment);
               }

               if (history.richMedia != null) {
                  this.messageDetailDao.saveBatch(id, history.msgRecvId, history.richMedia);
               }
            }

            if (id > 0) {
               result = new InsertResult(id, history.msgRecvId);
               AppLog.logDebugTagged("HTTP", "-------入库----end---");
               this.notifyMessageHistoryChanged();
            }
         }
      }

      return result;
   }

   // Builds the conversation key (fuse_key) for the message type; returns null when the id it needs is missing.
   private Message_History resolveTargetAddress(Message_History history) {
      if (history.type.equals(MessageType.im.getValue()) || history.type.equals(MessageType.sms.getValue()) || history.type.equals(MessageType.ecpsms.getValue()) || history.type.equals(MessageType.wappush.getValue())) {
         // im, sms, ecpsms and wappush need a numeric destNo; im also needs a destId. The key is the
         // min-match key of the reversed number plus the ecpuser suffix.
         if (!Util.isEmpty(history.destNo) && Util.isNumeric(Util.NullToString(history.destNo))) {
            if (history.type.equals(MessageType.im.getValue()) && Util.isEmpty(history.destId)) {
               history = null;
            } else {
               history.destKey = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(history.destNo));
               history.fuseKey = history.destKey + "@" + AddressSuffix.ecpuser.getValue();
            }
         } else {
            history = null;
         }
      } else if (!history.type.equals(MessageType.yiliaohelper.getValue()) && !history.type.equals(MessageType.sinahelper.getValue()) && !history.type.equals(MessageType.tencenthelper.getValue()) && !history.type.equals(MessageType.renren.getValue())) {
         // Public im and rich-media messages are keyed by destId with the public-user suffix. A
         // missing destId rejects the message.
         if (history.type.equals(MessageType.publicim.getValue()) || history.type.equals(MessageType.publicrichmedia.getValue())) {
            if (Util.isEmpty(history.destId)) {
               return null;
            }

            history.fuseKey = history.destId + "@" + AddressSuffix.publicuser.getValue();
         } else if (!history.type.equals(MessageType.gpim.getValue()) && !history.type.equals(MessageType.tgpim.getValue()) && !history.type.equals(MessageType.gpsystem.getValue())) {
            if (history.type.equals(MessageType.batchmsgim.getValue()) || history.type.equals(MessageType.batchmsgecpsms.getValue()) || history.type.equals(MessageType.batchmsgsms.getValue())) {
               if (Util.isEmpty(history.sourceId)) {
                  return null;
               }

               history.fuseKey = history.sourceId + "@" + AddressSuffix.batchmsg.getValue();
            }
         } else {
            // Group system messages and group ims all need the group's sourceId, which becomes the
            // prefix of the key.
            if (Util.isEmpty(history.sourceId)) {
               return null;
            }

            if (history.type.equals(MessageType.gpsystem.getValue())) {
               // For system messages, the group's own type decides temporary versus regular. A
               // null groupType would throw here.
               if (history.groupType.equals(Cluster_GroupType_enum.TEMPORARY.getValue())) {
                  history.fuseKey = history.sourceId + "@" + AddressSuffix.tempgroup.getValue();
               } else {
                  history.fuseKey = history.sourceId + "@" + AddressSuffix.group.getValue();
               }

               // System messages update the group's content with the bare text. Group ims use
               // "destName:content", for example "Ann:hi".
               this.groupInfoDao.updateGroupContent(history.userId, history.sourceId, history.content);
            } else {
               if (history.type.equals(MessageType.tgpim.getValue())) {
                  history.fuseKey = history.sourceId + "@" + AddressSuffix.tempgroup.getValue();
               } else {
                  history.fuseKey = history.sourceId + "@" + AddressSuffix.group.getValue();
               }

               this.groupInfoDao.updateGroupContent(history.userId, history.sourceId, history.destName + ":" + history.content);
            }
         }
      } else {
         if (Util.isEmpty(history.destId)) {
            return null;
         }

         history.fuseKey = history.destId + "@" + AddressSuffix.helper.getValue();
      }

      return history;
   }

   /**
    * Reads the newest matching incoming row (highest _id) for the user, optionally filtered by
    * dest_id or, failing that, dest_no, and by source_id. It returns null when nothing matches or
    * on an exception.
    */
   private LatestMessage findLatestMessage(final String userId, final String destId, final String destNo, final String sourceId) {
      Cursor cursor = null;
      LatestMessage latest = null;

      try {
         String[] projection = new String[]{"dest_id", "dest_name", "content", "type", "source_id", "source_name", "_id"};
         String selection = "user_id = ? and ";
         selection += "direction = ? and ";
         // Selection arguments are joined with commas and split into an array for the query
         String args = userId + "," + MessageDirection.I.getValue();
         if (Util.isNotEmpty(destId)) {
            selection += "dest_id = ? ";
            args += "," + destId;
         } else if (Util.isNotEmpty(destNo)) {
            selection += "dest_no = ? ";
            args += "," + destNo;
         }

         if (Util.isNotEmpty(sourceId)) {
            selection += "source_id = ? ";
            args += "," + sourceId;
         }

         cursor = this.query(messageUri, projection, selection, args.split(","), "_id desc ");
         if(cursor != null && cursor.moveToFirst()) {
            latest = new LatestMessage();
            cursor.getInt(cursor.getColumnIndex("_id"));
            latest.destId = cursor.getString(cursor.getColumnIndex("dest_id"));
            latest.destName = cursor.getString(cursor.getColumnIndex("dest_name"));
            latest.content = cursor.getString(cursor.getColumnIndex("content"));
            // count holds the number of rows that matched the whole query, not just the first one
            // read.
            latest.count = cursor.getCount();
            latest.type = cursor.getString(cursor.getColumnIndex("type"));
            latest.sourceId = cursor.getString(cursor.getColumnIndex("source_id"));
            latest.sourceName = cursor.getString(cursor.getColumnIndex("source_name"));
         }
      } catch (Exception e) {
         this.logError(e);
      } finally {
         this.closeCursor(cursor);
      }

      return latest;
   }
}
