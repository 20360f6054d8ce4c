/*
 * Reads stored chat and text-message history for a user from a content provider view and turns
 * each row into a Message_History, attaching a FileInfo when the row carries an attachment. Each
 * read method follows the same path: build a selection string with matching arguments, query the
 * shared view URI, look up column indexes once, copy each row into objects, then close the cursor
 * in a finally block. Errors are logged and swallowed, so callers get an empty list, a partial
 * list or null rather than an exception. The view URI and the rich-media helper are static fields
 * that every constructor call replaces.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;

import logic.extenal.android.bean.Message_History;
import logic.util.CommonUtil;
import logic.util.Util;

/**
 * Data access object over the message_history_view URI; query, logError, closeCursor and
 * appContext come from EcpBaseDao, and every public reader returns plain Message_History beans,
 * never a cursor.
 */
public final class MessageHistoryViewDao extends EcpBaseDao {

	/**
	 * Static, so every instance shares it; each constructor call overwrites it with the same view
	 * URI.
	 */
	private static Uri messageUri;
	/**
	 * Static and rebuilt by each constructor call, so all instances use the helper made by the
	 * most recent one; only loadFuseMessages uses it, for rich-media rows.
	 */
	private static MessageRichMediaDao richMediaHelper;
	
	
	/**
	 * The context is handed to the base class, which keeps it as appContext for later provider
	 * queries and contact lookups.
	 */
	public MessageHistoryViewDao(Context appContext) {
		super(appContext);
		// The authority and path here select the joined message-history view that all queries in
		// this class read from.
		messageUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.message_history_view");
		// Created with the same context so its history loading hits the same data source as this
		// DAO.
		richMediaHelper = new MessageRichMediaDao(appContext);
		
	}

	
	/**
	 * 加载用户的历史消息
	 */
	private ArrayList loadMessages(String userId, String order, int size, int offset, String destId, int lastReadMessageId) {
		// The returned list is never null; on empty input, no matching rows or a failure it is
		// simply empty or partly filled.
		ArrayList messageList = new ArrayList();
		Cursor c = null;
		try {
			String destName = null;
			// The contact display name is looked up once before the query so every row can reuse
			// it instead of asking the contact provider per message.
			if(Util.isNotEmpty(destId)) {
                ContactProvider contactsHelper = new ContactProvider(appContext);
                destName = contactsHelper.getDisplayName(userId, destId);
			}
			
			// Only rows whose _id is greater than lastReadMessageId are returned, so passing 0
			// reads the whole history.
			String selection = "user_id = ? " + " and _id > ? ";
			String selectionArgs = userId + "," + lastReadMessageId;

			// Restricts results to the four one-to-one types; the four values are appended to the
			// argument string in the same order as the placeholders.
			selection += " and ( type = ? " + "or type = ? " + " or  type = ? " + " or  type = ? )";
			selectionArgs += "," + MessageType.im.getValue() + "," + MessageType.sms.getValue() + "," + MessageType.ecpsms.getValue() + "," + MessageType.wappush.getValue();

			// 如果destId不为空
			if(!Util.isEmpty(destId)) {
				// 公共平台
				if(destId.endsWith("@public.chat.example")) {
					// Public-platform addresses are matched on the exact dest_id column.
					selection += " and dest_id = ? ";
					selectionArgs += "," + destId;
					
				}else if(CommonUtil.isMobile(destId) || CommonUtil.isPhoneNum(destId)) {
					// dest_id 是手机号
					String destKey = PhoneUtil.reversePhone(destId);
					// Phone numbers are matched on dest_key rather than dest_id: the number is
					// passed through PhoneUtil.reversePhone and then PhoneUtil.getMinMatchKey, and
					// the result is compared with the stored key.
					destKey = PhoneUtil.getMinMatchKey(destKey);
					// Only one of the three destination branches runs, so exactly one extra
					// placeholder and one extra argument are added when destId is not empty.
					selection += " and dest_key = ? ";
					selectionArgs += "," + destKey;
					
				} else {// 正常的通讯用户
					selection += " and dest_id = ? ";
					selectionArgs += "," + destId;
					
				}

			}
						
			// Newest messages come first, so with paging offset 0 returns the most recent page.
			String orderby = "created_time desc ";

			// With size 0 or below no limit is added and all matching rows come back; the two
			// numbers go last so they line up with the two placeholders in the order clause.
			// Example: userId u1, lastReadMessageId 40, a public destId, size 20, offset 0 gives
			// nine arguments in order u1, 40, the four type values, destId, 20, 0.
			if(size > 0) {
				orderby += " limit ? offset ? ";
				selectionArgs += "," + size + "," + offset;
			}
			
			// Arguments are kept as one comma-joined string and split back into an array here, so
			// the count and order after splitting must match the placeholders in selection and the
			// order clause.
			c = query(messageUri, null, selection, selectionArgs.split(","), orderby);
			
			if(c != null) {
				int indexId = c.getColumnIndex("_id");
				int indexUserId = c.getColumnIndex("user_id");
				int indexMsgRecvId = c.getColumnIndex("msg_recv_id");
				int indexType = c.getColumnIndex("type");
				int indexCreatedTime = c.getColumnIndex("created_time");
				int indexSourceId = c.getColumnIndex("source_id");
				int indexSourceName = c.getColumnIndex("source_name");
				int indexDirection = c.getColumnIndex("direction");
				int indexDestId = c.getColumnIndex("dest_id");
				int indexDestNo = c.getColumnIndex("dest_no");
				int indexDestName = c.getColumnIndex("dest_name");
				int indexDestType = c.getColumnIndex("dest_type");
				int indexContent = c.getColumnIndex("content");
				int indexStatus = c.getColumnIndex("status");
				int indexWappushStatus = c.getColumnIndex("wappush_status");//无线推送的状态,可能为空
				int indexSpecialMsgType=c.getColumnIndex("special_msg_type");
				
				int indexAttId = c.getColumnIndex("att_id");
				int indexAttMsgRecvId = c.getColumnIndex("att_msg_recv_id");
				int indexAttHTTPType = c.getColumnIndex("att_httptype");
				int indexAttStatus = c.getColumnIndex("att_status");
				int indexAttFilePath = c.getColumnIndex("att_filepath");
				int indexAttFileSize = c.getColumnIndex("att_filesize");
				int indexAttFileName = c.getColumnIndex("att_filename");
				int indexAttFileUrl = c.getColumnIndex("att_fileurl");
				int indexAttFileKey = c.getColumnIndex("att_filekey");
				int indexAttFileDesc = c.getColumnIndex("att_filedesc");
				int indexAttMediaLen = c.getColumnIndex("att_media_len");
				int indexAttMimeType = c.getColumnIndex("att_mime_type");
				

				// One Message_History is built per row in cursor order, so the list keeps the
				// newest-first order of the query.
				while(c.moveToNext()) {

					Message_History message = new Message_History();
					int attId = 0;
							
					message.id = c.getInt(indexId);
					message.userId = c.getString(indexUserId);
					message.msgRecvId = c.getString(indexMsgRecvId);
					message.type = c.getString(indexType);
					message.createdTime = new java.util.Date(c.getLong(indexCreatedTime));
					message.sourceId = c.getString(indexSourceId);
					message.sourceName = c.getString(indexSourceName);
					message.direction = c.getString(indexDirection);
					message.destId = c.getString(indexDestId);
					message.destNo = c.getString(indexDestNo);
					message.destName = c.getString(indexDestName);
					message.destType = c.getString(indexDestType);
					message.content = c.getString(indexContent);
					message.status = c.getString(indexStatus);
					message.wappushStatus = c.getString(indexWappushStatus);
					message.specialMsgType = c.getString(indexSpecialMsgType);
					
					// 文件消息
					attId = c.getInt(indexAttId);
					// The attachment columns are filled only when att_id is above zero; rows with
					// 0 or a negative id get no attachment object.
					if(attId > 0) {
						FileInfo file = new FileInfo();

						file.id = attId;
						file.msgRecvId = c.getString(indexAttMsgRecvId);
						file.httpType = c.getString(indexAttHTTPType);
						file.status = c.getInt(indexAttStatus);
						file.filePath = c.getString(indexAttFilePath);
						file.fileSize = c.getLong(indexAttFileSize);
						file.fileName = c.getString(indexAttFileName);
						file.fileUrl = c.getString(indexAttFileUrl);
						file.fileKey = c.getString(indexAttFileKey);
						file.fileDesc = c.getString(indexAttFileDesc);
						file.mediaLen = c.getInt(indexAttMediaLen);
						file.mimeType =c.getString(indexAttMimeType);
						
						message.attachment = file;
					}

					// When the contact lookup found a name it replaces the stored dest_name on
					// every row; otherwise the stored value is kept.
					if(Util.isNotEmpty(destName)) {
						message.destName = destName;
					}
					messageList.add(message);
						

				}
			}

		} catch (Exception e) {
			// Failure is logged and the list collected so far is still returned, so a caller
			// cannot tell a failed read from a short one.
			logError(e);    
            e.printStackTrace();
        }finally{
        	// Runs on every path, including when query returned null or threw, so closeCursor is
        	// handed a null cursor in those cases.
        	closeCursor(c);
        }

		// Holds only rows added before any failure, in created_time descending order.
		return messageList;
	}

	
	/**
	 * 加载融合链路用户的消息
	 */
	private ArrayList loadFuseMessages(String userId, String fuseKey, String order, int size, int offset, ArrayList unreadIdList) {
		
		ArrayList messageList = new ArrayList();

		// Both the user id and the fuse key are required; if either is empty no query runs and an
		// empty list is returned.
		if(Util.isEmpty(userId) || Util.isEmpty(fuseKey)) {
			return messageList;
		}
		
		Cursor c = null;
		try {

			String selection = "user_id = ? " + " and fuse_key = ? ";
			String selectionArgs = userId + "," + fuseKey;
			
			// The order parameter is matched against the status column when it is not empty; an
			// empty value leaves status unfiltered.
			if(!Util.isEmpty(order)) {
				selection += " and status = ? ";
				selectionArgs += "," + order;
			}
			
			
			// Same paging rule as loadMessages: size above zero appends limit and offset
			// placeholders, and their values go last in the argument string.
			String orderby = "created_time desc ";		// 时间降序
			if(size > 0) {
				
				orderby += " limit ? offset ? ";
				selectionArgs += "," + size + "," + offset;
			}
			
			// Argument order after the split is userId, fuseKey, the optional status value, then
			// size and offset when paging is on.
			c = query(messageUri, null, selection, selectionArgs.split(","), orderby);
			
			if(c != null) {
				int indexId = c.getColumnIndex("_id");
				int indexUserId = c.getColumnIndex("user_id");
				int indexMsgRecvId = c.getColumnIndex("msg_recv_id");
				int indexType = c.getColumnIndex("type");
				int indexCreatedTime = c.getColumnIndex("created_time");
				int indexSourceId = c.getColumnIndex("source_id");
				int indexSourceName = c.getColumnIndex("source_name");
				int indexDirection = c.getColumnIndex("direction");
				int indexDestId = c.getColumnIndex("dest_id");
				int indexDestNo = c.getColumnIndex("dest_no");
				int indexDestName = c.getColumnIndex("dest_name");
				int indexDestType = c.getColumnIndex("dest_type");
				int indexContent = c.getColumnIndex("content");
				int indexStatus = c.getColumnIndex("status");
				int indexWappushStatus = c.getColumnIndex("wappush_status");//无线推送的状态,可能为空
				int indexSpecialMsgType=c.getColumnIndex("special_msg_type");
				
				int indexAttId = c.getColumnIndex("att_id");
				int indexAttMsgRecvId = c.getColumnIndex("att_msg_recv_id");
				int indexAttHTTPType = c.getColumnIndex("att_httptype");
				int indexAttStatus = c.getColumnIndex("att_status");
				int indexAttFilePath = c.getColumnIndex("att_filepath");
				int indexAttFileSize = c.getColumnIndex("att_filesize");
				int indexAttFileName = c.getColumnIndex("att_filename");
				int indexAttFileUrl = c.getColumnIndex("att_fileurl");
				int indexAttFileKey = c.getColumnIndex("att_filekey");
				int indexAttFileDesc = c.getColumnIndex("att_filedesc");
				int indexAttMediaLen = c.getColumnIndex("att_media_len");
				int indexAttMimeType = c.getColumnIndex("att_mime_type");
				
				while(c.moveToNext()){

					// These four values are read into locals first because both the bean and the
					// unread check below use them.
					String msgRecvId = c.getString(indexMsgRecvId);
					String type = c.getString(indexType);
					String direction = c.getString(indexDirection);
					String status = c.getString(indexStatus);
					
					Message_History message = new Message_History();
					message.id = c.getInt(indexId);
					message.userId = c.getString(indexUserId);
					message.msgRecvId = msgRecvId;
					message.type = type;
					message.createdTime = new java.util.Date(c.getLong(indexCreatedTime));
					message.sourceId = c.getString(indexSourceId);
					message.sourceName = c.getString(indexSourceName);
					message.direction = direction;
					message.destId = c.getString(indexDestId);
					message.destNo = c.getString(indexDestNo);
					message.destName = c.getString(indexDestName);
					message.destType = c.getString(indexDestType);
					message.content = c.getString(indexContent);
					message.status = status;
					message.wappushStatus = c.getString(indexWappushStatus);
					message.specialMsgType = c.getString(indexSpecialMsgType);
					
					// Unread ids are collected only when the caller passed a list, the fuse key
					// contains "@" plus the ecpuser suffix at a position after its first
					// character, the message is incoming, has a receive id and has the unread
					// status; null fields are turned into empty strings first so the comparisons
					// never throw.
					if(unreadIdList != null && fuseKey.indexOf("@"+AddressSuffix.ecpuser.getValue())>0 && Util.NullToString(direction).equals(MessageDirection.I.getValue()) && 
							Util.isNotEmpty(msgRecvId) && Util.NullToString(status).equals(MessageStatus.unreaded.getValue())){
						if(Util.NullToString(type).equalsIgnoreCase(MessageType.sms.getValue())
								|| (Util.NullToString(type).equalsIgnoreCase(MessageType.im.getValue()) && Util.NullToString(message.wappushStatus).equalsIgnoreCase(WappushStatus.wappush_recv.getValue()))){
							// Type must be sms, or im with the wappush_recv push status; any other
							// type is skipped even when unread. The caller's list is changed in
							// place, and the same id can appear twice if two rows carry it.
							unreadIdList.add(msgRecvId);
						}
					}
					
					// 附件
					int attId = c.getInt(indexAttId);
					// Same attachment rule as the other readers: only a positive att_id makes a
					// FileInfo.
					if(attId > 0) {
						FileInfo file = new FileInfo();
						file.id = attId;
						file.msgRecvId = c.getString(indexAttMsgRecvId);
						file.httpType = c.getString(indexAttHTTPType);
						file.status = c.getInt(indexAttStatus);
						file.filePath = c.getString(indexAttFilePath);
						file.fileSize = c.getLong(indexAttFileSize);
						file.fileName = c.getString(indexAttFileName);
						file.fileUrl = c.getString(indexAttFileUrl);
						file.fileKey = c.getString(indexAttFileKey);
						file.fileDesc = c.getString(indexAttFileDesc);
						file.mediaLen = c.getInt(indexAttMediaLen);
						file.mimeType =c.getString(indexAttMimeType);
						message.attachment = file;
					}
					
					// Rich-media rows get extra data loaded by the shared helper after the base
					// fields are set, so the helper sees a filled-in message.
					if(MessageType.publicrichmedia.getValue().equals(message.type)) {
						richMediaHelper.loadHistory(message);
					}
					messageList.add(message);
				}
			}
		} catch (Exception e) {
			// Unlike loadMessages this path only logs; the partial list is still returned.
			logError(e);
		}finally{
			closeCursor(c);
		}
		
		// In created_time descending order; any ids added to unreadIdList belong to rows in this
		// list.
		return messageList;
	}
	
	
	/**
	 * Returns one "id,path" string per matching row, for example "12,/sdcard/a.jpg", ordered by
	 * _id ascending, so callers split each entry on its first comma.
	 */
	private String[] getAttachmentPaths(String userID, String sourceId, String destId) {
		
		String[] att_paths = null;
		Cursor c = null;
		try {
			String[] projection = new String[] { "_id", "att_filepath" };
			
			String selectionStr = "user_id = ? and ";
			String[] selectionArgs = null;
			
			// With destId, one-to-one and helper message types are matched on dest_id; the
			// argument array holds user id, destId, seven type values and the mime pattern.
			if(Util.isNotEmpty(destId)) {
				selectionStr += "dest_id = ? and (";
				selectionStr += "type = ? or ";
				selectionStr += "type = ? or ";
				selectionStr += "type = ? or ";
				selectionStr += "type = ? or ";
				selectionStr += "type = ? or ";
				selectionStr += "type = ? or ";
				selectionStr += "type = ? ";
				selectionStr += ") ";

				selectionArgs = new String[]{
						userID, destId,
						MessageType.im.getValue(),
						MessageType.sms.getValue(),
						MessageType.ecpsms.getValue(),
						MessageType.publicim.getValue(),
						MessageType.wappush.getValue(),
						MessageType.sinahelper.getValue(),
						MessageType.yiliaohelper.getValue(),
						"image/%"
						};
			}
			
			// With sourceId, group and batch message types are matched on source_id instead; this
			// branch assigns selectionArgs after the destId branch, so its array is the one used
			// when it runs.
			if(Util.isNotEmpty(sourceId)) {
				selectionStr += "source_id = ? and (";
				selectionStr += "type = ? or ";
				selectionStr += "type = ? or ";
				selectionStr += "type = ? or ";
				selectionStr += "type = ? or ";
				selectionStr += "type = ? ";
				selectionStr += ") ";

				selectionArgs = new String[]{
						userID, sourceId,
						MessageType.gpim.getValue(),
						MessageType.tgpim.getValue(),
						MessageType.batchmsgim.getValue(),
						MessageType.batchmsgsms.getValue(),
						MessageType.batchmsgecpsms.getValue(),
						"image/%"};
			}
			// The last placeholder takes the image/% pattern, so only attachments whose mime type
			// starts with image/ are returned.
			selectionStr += " and att_mime_type like ? ";
			
            // Oldest attachment first, so array index order follows the order in which the rows
            // were stored.
            c = query(messageUri, projection, selectionStr, selectionArgs, "_id asc ");
            
			
			// A null cursor gives a null result, unlike an empty match, which gives an array of
			// length 0.
			if(c == null)
				return null;
			
			int count = c.getCount();
			// Sized from the cursor count before the loop; a slot stays null only if moveToNext
			// fails early.
			att_paths = new String[count];
			
			int indexAttId = c.getColumnIndex("_id");
			int indexAttFilePath = c.getColumnIndex("att_filepath");

			for(int i=0; i<count; i++) {
				if(c.moveToNext()) {
					// The integer _id and the file path are joined with a comma; a path that
					// itself contains commas is kept whole after the first one.
					String attPath = c.getInt(indexAttId) + "," + c.getString(indexAttFilePath);
					att_paths[i] = attPath;
				}
			}
			
		} catch (Exception e) {
			logError(e);
		}finally{
			closeCursor(c);
		}
		
		// Null when the query failed before the array was created or returned no cursor; otherwise
		// the filled array.
		return att_paths;
	}


	/**
	 * Returns messages for one user whose status equals either of two values or whose http_status
	 * equals status3, ordered by _id ascending; the list is never null.
	 */
	public final ArrayList getMessagesByStatus(final String userId, final String status1,
			final String status2, final int status3) {

		ArrayList messageList = new ArrayList();
		Cursor c = null;
		try {
			
			// The parentheses keep the three status tests grouped so the user_id condition applies
			// to all of them.
			String selection = "user_id = ? and (";
			selection += "status = ? or ";
			selection += "status = ? or ";
			selection += "http_status = ? )";
			
			final String selectionArgs[] = new String[] {userId, status1, status2, String.valueOf(status3)};
			
			// Unlike the history readers there is no paging or type filter here; every matching
			// row is loaded.
			c = query(messageUri, null, selection, selectionArgs, "_id asc ");
			
			if(c != null) {
				int indexId = c.getColumnIndex("_id");
				int indexMsgRecvId = c.getColumnIndex("msg_recv_id");
				int indexUserId = c.getColumnIndex("user_id");
				int indexType = c.getColumnIndex("type");
				int indexCreatedTime = c.getColumnIndex("created_time");
				int indexSourceId = c.getColumnIndex("source_id");
				int indexSourceName = c.getColumnIndex("source_name");
				int indexDirection = c.getColumnIndex("direction");
				int indexDestId = c.getColumnIndex("dest_id");
				int indexDestNo = c.getColumnIndex("dest_no");
				int indexDestName = c.getColumnIndex("dest_name");
				int indexDestType = c.getColumnIndex("dest_type");
				int indexContent = c.getColumnIndex("content");
				int indexStatus = c.getColumnIndex("status");
				int indexWappushStatus = c.getColumnIndex("wappush_status");//无线推送的状态,可能为空
				int indexSpecialMsgType=c.getColumnIndex("special_msg_type");
				
				int indexAttId = c.getColumnIndex("att_id");
				int indexAttMsgRecvId = c.getColumnIndex("att_msg_recv_id");
				int indexAttHTTPType = c.getColumnIndex("att_httptype");
				int indexAttStatus = c.getColumnIndex("att_status");
				int indexAttFilePath = c.getColumnIndex("att_filepath");
				int indexAttFileSize = c.getColumnIndex("att_filesize");
				int indexAttFileName = c.getColumnIndex("att_filename");
				int indexAttFileUrl = c.getColumnIndex("att_fileurl");
				int indexAttFileKey = c.getColumnIndex("att_filekey");
				int indexAttFileDesc = c.getColumnIndex("att_filedesc");
				int indexAttMediaLen = c.getColumnIndex("att_media_len");
				int indexAttMimeType = c.getColumnIndex("att_mime_type");
				
				while(c.moveToNext()) {
					
					int attId = 0;

					Message_History message = new Message_History();
					message.id = c.getInt(indexId);
					message.msgRecvId = c.getString(indexMsgRecvId);
					message.userId = c.getString(indexUserId);
					message.type = c.getString(indexType);
					message.createdTime = new java.util.Date(c.getLong(indexCreatedTime));
					message.sourceId = c.getString(indexSourceId);
					message.sourceName = c.getString(indexSourceName);
					message.direction = c.getString(indexDirection);
					message.destId = c.getString(indexDestId);
					message.destNo = c.getString(indexDestNo);
					message.destName = c.getString(indexDestName);
					message.destType = c.getString(indexDestType);
					message.content = c.getString(indexContent);
					message.status = c.getString(indexStatus);
					message.wappushStatus = c.getString(indexWappushStatus);
					message.specialMsgType = c.getString(indexSpecialMsgType);
					
					// 文件消息
					attId = c.getInt(indexAttId);
					if(attId > 0) {
						FileInfo file = new FileInfo();

						file.id = attId;
						file.msgRecvId = c.getString(indexAttMsgRecvId);
						file.httpType = c.getString(indexAttHTTPType);
						file.status = c.getInt(indexAttStatus);
						file.filePath = c.getString(indexAttFilePath);
						file.fileSize = c.getLong(indexAttFileSize);
						file.fileName = c.getString(indexAttFileName);
						file.fileUrl = c.getString(indexAttFileUrl);
						file.fileKey = c.getString(indexAttFileKey);
						file.fileDesc = c.getString(indexAttFileDesc);
						file.mediaLen = c.getInt(indexAttMediaLen);
						file.mimeType =c.getString(indexAttMimeType);
						message.attachment = file;
					}
					
					messageList.add(message);
					
				}
				
			}
		} catch (Exception e) {
			logError(e);
	        
		}finally{
			closeCursor(c);
		}
		// Empty when nothing matched or the query failed; failures are only logged.
		return messageList;
	}
	
	/**
	 * Looks up a single message by its row _id and returns null when no row matches or the query
	 * fails.
	 */
	public final Message_History getMessageById(final int messageId) {

		Message_History message = null;
		Cursor c = null;
		try {
			final String selectionArgs[] = new String[] {String.valueOf(messageId)};
			
			// No sort order is given because at most one row is expected for a given _id.
			c = query(messageUri, null, "_id = ? ", selectionArgs, null);
			
			if(c != null) {
				int indexId = c.getColumnIndex("_id");
				int indexMsgRecvId = c.getColumnIndex("msg_recv_id");
				int indexUserId = c.getColumnIndex("user_id");
				int indexType = c.getColumnIndex("type");
				int indexCreatedTime = c.getColumnIndex("created_time");
				int indexSourceId = c.getColumnIndex("source_id");
				int indexSourceName = c.getColumnIndex("source_name");
				int indexDirection = c.getColumnIndex("direction");
				int indexDestId = c.getColumnIndex("dest_id");
				int indexDestNo = c.getColumnIndex("dest_no");
				int indexDestName = c.getColumnIndex("dest_name");
				int indexDestType = c.getColumnIndex("dest_type");
				int indexContent = c.getColumnIndex("content");
				int indexStatus = c.getColumnIndex("status");
				int indexWappushStatus = c.getColumnIndex("wappush_status");//无线推送的状态,可能为空
				int indexSpecialMsgType=c.getColumnIndex("special_msg_type");
				
				int indexAttId = c.getColumnIndex("att_id");
				int indexAttMsgRecvId = c.getColumnIndex("att_msg_recv_id");
				int indexAttHTTPType = c.getColumnIndex("att_httptype");
				int indexAttStatus = c.getColumnIndex("att_status");
				int indexAttFilePath = c.getColumnIndex("att_filepath");
				int indexAttFileSize = c.getColumnIndex("att_filesize");
				int indexAttFileName = c.getColumnIndex("att_filename");
				// Only this reader pulls the short-URL column, so only attachments returned here
				// have fileShortUrl filled.
				int indexAttFileShortUrl = c.getColumnIndex("att_fileshorturl");
				int indexAttFileUrl = c.getColumnIndex("att_fileurl");
				int indexAttFileKey = c.getColumnIndex("att_filekey");
				int indexAttFileDesc = c.getColumnIndex("att_filedesc");
				int indexAttMediaLen = c.getColumnIndex("att_media_len");
				int indexAttMimeType = c.getColumnIndex("att_mime_type");
				
				// Only the first row is read; if the cursor is empty message stays null.
				if(c.moveToFirst()) {
					
					int attId = 0;

					message = new Message_History();
					message.id = c.getInt(indexId);
					message.msgRecvId = c.getString(indexMsgRecvId);
					message.userId = c.getString(indexUserId);
					message.type = c.getString(indexType);
					message.createdTime = new java.util.Date(c.getLong(indexCreatedTime));
					message.sourceId = c.getString(indexSourceId);
					message.sourceName = c.getString(indexSourceName);
					message.direction = c.getString(indexDirection);
					message.destId = c.getString(indexDestId);
					message.destNo = c.getString(indexDestNo);
					message.destName = c.getString(indexDestName);
					message.destType = c.getString(indexDestType);
					message.content = c.getString(indexContent);
					message.status = c.getString(indexStatus);
					message.wappushStatus = c.getString(indexWappushStatus);
					message.specialMsgType = c.getString(indexSpecialMsgType);
					
					// 文件消息
					attId = c.getInt(indexAttId);
					if(attId > 0) {
						FileInfo file = new FileInfo();

						file.id = attId;
						file.msgRecvId = c.getString(indexAttMsgRecvId);
						file.httpType = c.getString(indexAttHTTPType);
						file.status = c.getInt(indexAttStatus);
						file.filePath = c.getString(indexAttFilePath);
						file.fileSize = c.getLong(indexAttFileSize);
						file.fileName = c.getString(indexAttFileName);
						file.fileShortUrl = c.getString(indexAttFileShortUrl);
						file.fileUrl = c.getString(indexAttFileUrl);
						file.fileKey = c.getString(indexAttFileKey);
						file.fileDesc = c.getString(indexAttFileDesc);
						file.mediaLen = c.getInt(indexAttMediaLen);
						file.mimeType =c.getString(indexAttMimeType);
						message.attachment = file;
					}
				}
				
			}
		} catch (Exception e) {
			logError(e);
	        
		}finally{
			closeCursor(c);
		}
		// Null means not found or failed; callers must check before use.
		return message;
	}
	

	/**
	 * Returns the newest message for a user, optionally limited to one public account's group-type
	 * messages, or null when none exists.
	 */
	public final Message_History getLatestMessage(final String userID, final String publicZNumber, final String destId) {
		Message_History message = null;
		Cursor c = null;
		try {
			
			String selection = "user_id = ? ";
			String selectionArgs = userID;
			
			// With publicZNumber, rows must come from that source and be gpim, tgpim or gpsystem;
			// without it only user_id filters, so the newest message of any kind is returned.
			if(!Util.isEmpty(publicZNumber))
			{
				selection += " and source_id = ? ";
				selectionArgs += "," +publicZNumber;
				
				selection += " and (type = ? or type = ? or type = ? ) ";
				selectionArgs += "," +MessageType.gpim.getValue()+ "," +MessageType.tgpim.getValue()+ "," +MessageType.gpsystem.getValue();
				
			}

			// the destination filter is disabled: destId is not used
			String destinationId = null;
			// destinationId is always null here, so this whole branch is skipped and no
			// destination condition is added.
			if(!Util.isEmpty(destinationId)) {
				// 公共平台
				if(destinationId.endsWith("@public.chat.example")) {
					selection += " and dest_id = ? ";
					selectionArgs += "," + destinationId;
					selection += " and (type = ? ) ";
					selectionArgs += "," + MessageType.publicim.getValue();
				} else {// 正常的通讯用户
					String destKey = PhoneUtil.reversePhone(destinationId);
					destKey = PhoneUtil.getMinMatchKey(destKey);
					selection += " and dest_key = ? ";
					selectionArgs += "," + destKey;
					selection += " and (type = ? or type = ? or type = ? or type = ? )";
					selectionArgs += "," + MessageType.im.getValue() + "," + MessageType.sms.getValue() + "," + MessageType.ecpsms.getValue() + "," + MessageType.wappush.getValue();
				}
			}

			// Sorted newest first with no limit, then only the first row is read below, so the
			// result is the row with the latest created_time.
			c = query(messageUri, null, selection, selectionArgs.split(","), "created_time desc ");
			if(c != null) {
				int indexId = c.getColumnIndex("_id");
				int indexUserId = c.getColumnIndex("user_id");
				int indexMsgRecvId = c.getColumnIndex("msg_recv_id");
				int indexType = c.getColumnIndex("type");
				int indexCreatedTime = c.getColumnIndex("created_time");
				int indexSourceId = c.getColumnIndex("source_id");
				int indexSourceName = c.getColumnIndex("source_name");
				int indexDirection = c.getColumnIndex("direction");
				int indexDestId = c.getColumnIndex("dest_id");
				int indexDestNo = c.getColumnIndex("dest_no");
				int indexDestName = c.getColumnIndex("dest_name");
				int indexDestType = c.getColumnIndex("dest_type");
				int indexContent = c.getColumnIndex("content");
				int indexStatus = c.getColumnIndex("status");
				int indexWappushStatus = c.getColumnIndex("wappush_status");//无线推送的状态,可能为空
				int indexSpecialMsgType=c.getColumnIndex("special_msg_type");
				
				int indexAttId = c.getColumnIndex("att_id");
				int indexAttMsgRecvId = c.getColumnIndex("att_msg_recv_id");
				int indexAttHTTPType = c.getColumnIndex("att_httptype");
				int indexAttStatus = c.getColumnIndex("att_status");
				int indexAttFilePath = c.getColumnIndex("att_filepath");
				int indexAttFileSize = c.getColumnIndex("att_filesize");
				int indexAttFileName = c.getColumnIndex("att_filename");
				int indexAttFileUrl = c.getColumnIndex("att_fileurl");
				int indexAttFileKey = c.getColumnIndex("att_filekey");
				int indexAttFileDesc = c.getColumnIndex("att_filedesc");
				int indexAttMediaLen = c.getColumnIndex("att_media_len");
				int indexAttMimeType = c.getColumnIndex("att_mime_type");
	
				// An empty cursor leaves message null, which is what the method returns.
				if(c.moveToFirst()) {
					
					int attId = 0;
					String msgRecvId = c.getString(indexMsgRecvId);
					String type = c.getString(indexType);
					String direction = c.getString(indexDirection);
					String status = c.getString(indexStatus);
					message = new Message_History();
					message.id =c.getInt(indexId);
					message.userId = c.getString(indexUserId);
					message.msgRecvId = msgRecvId;
					message.type = type;
					message.createdTime = new java.util.Date(c.getLong(indexCreatedTime));
					message.sourceId = c.getString(indexSourceId);
					message.sourceName = c.getString(indexSourceName);
					message.direction = direction;
					message.destId = c.getString(indexDestId);
					message.destNo = c.getString(indexDestNo);
					message.destName = c.getString(indexDestName);
					message.destType = c.getString(indexDestType);
					message.content = c.getString(indexContent);
					message.status = status;
					message.wappushStatus = c.getString(indexWappushStatus);
					message.specialMsgType = c.getString(indexSpecialMsgType);
					
					// 文件消息
					attId = c.getInt(indexAttId);
					if(attId > 0) {
						FileInfo file = new FileInfo();

						file.id = attId;
						file.msgRecvId = c.getString(indexAttMsgRecvId);
						file.httpType = c.getString(indexAttHTTPType);
						file.status = c.getInt(indexAttStatus);
						file.filePath = c.getString(indexAttFilePath);
						file.fileSize = c.getLong(indexAttFileSize);
						file.fileName = c.getString(indexAttFileName);
						file.fileUrl = c.getString(indexAttFileUrl);
						file.fileKey = c.getString(indexAttFileKey);
						file.fileDesc = c.getString(indexAttFileDesc);
						file.mediaLen = c.getInt(indexAttMediaLen);
						file.mimeType =c.getString(indexAttMimeType);
						message.attachment = file;
					}
				}
			}
		} catch (Exception e) {
			logError(e);
	        
		} finally {
			closeCursor(c);
		}
		// Null when nothing matched or the query threw; the cursor has already been closed in
		// finally.
		return message;
	}
	
}
