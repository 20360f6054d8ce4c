/*
 * Stores one received group message in local message history and commits a summary Bundle as an
 * OfflineMessageResult. A message that needs no reply, comes from an unknown group or is already
 * stored under the same receive id is disposed without a result. Each image file entry becomes its
 * own history row. Otherwise a single row is written, and the message notifier is told to fetch
 * the attachment when there is one to download. The event is disposed before the result is
 * committed.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.Message_History;
import logic.extenal.android.bean.enums.Cluster_GroupType_enum;
import logic.util.Util;

/**
 * 离线消息
 */
public final class OfflineMessageTask extends Task {

	/**
	 * Incoming event; every path through run disposes it.
	 */
	private RecvGroupImEvent messageData;

	private GroupMemberDao memberDao;
	private ClusterGroupStore rosterDao;
	private MessageHistoryDao2 historyDao;
	private ContactProvider cacheDao;
	protected KernelService service;

	public static final int OFFLINE_SERIAL = -65545;

	public OfflineMessageTask(KernelService service, RecvGroupImEvent event) {
		super(OFFLINE_SERIAL);
		this.service = service;
		messageData = event;
		memberDao = new GroupMemberDao(service);
		rosterDao = new ClusterGroupStore(service);
		historyDao = new MessageHistoryDao2(service);
		cacheDao = new ContactProvider(service);
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public final int getSerialNum() {
		return OFFLINE_SERIAL;
	}

	@Override
	public final void run() {
		// The account comes from the session Bundle, not from the event.
		String account = AppSession.getSessionBundle().getString("account");
		 String messageId = messageData.messageId;
		String groupId = messageData.groupId;
		String user = messageData.senderId2;
		String nickname = messageData.nickname;
		String content = messageData.content;// 消息内容

		// Stays 0 if no row is stored, which makes the broadcast's ok flag false.
		int messageHistoryId = 0;// 消息索引ID

		if (!messageData.needsReply) {
			messageData.dispose();
		} else {
			GroupInfo3 group = rosterDao.getGroup(account, groupId);
			if (group != null) {
				// Messages from a closed group are still stored, but marked read instead of
				// unread.
				boolean display = group.groupStatus.equals(GroupStatus.CLOSE.getValue()) ? false
						: true;

				String gname = group.groupName;

				// 验证重复消息
				int count = historyDao.countByReceiveId(account, user,
						messageId);
				// Duplicates are matched on account, sender and receive id, and they end the run
				// with no result.
				if (count > 0) {
					AppLog.logDebugTagged("dddd",
							"--------------信息重复下推----------------");
					messageData.dispose();
					return;
				}

				// 验证nickname是否为account
				if (Util.isEmpty(nickname)
						|| Util.NullToString(nickname).equals(user)) {
					nickname = memberDao.getMemberName(account, groupId,
							user);
					if (Util.isEmpty(nickname)) {
						nickname = cacheDao.getDisplayName(account, user);
						if (Util.isEmpty(nickname))
							nickname = user;
					}
				}
				
				// For image lists, content ends up as the last file name, and messageHistoryId
				// ends up as the id of the last row stored.
				if(messageData.imageUrls!=null){
					for(FileInfo info : messageData.imageUrls){
					    content = info.fileName;
					    Message_History husm= new Message_History();
					    husm.userId = account;
					    husm.msgRecvId = info.msgRecvId;
					    
					    husm.sourceId = groupId;
					    husm.sourceName = gname;
					    husm.direction = MessageDirection.I.getValue();
					    // 群消息如果是临时的设置消息类型
					    if (group.groupType.equals(Cluster_GroupType_enum.TEMPORARY.getValue())) {
							husm.type = MessageType.tgpim.getValue();
						}else{
							husm.type = MessageType.gpim.getValue();
						}
					    
					    husm.destId = user;
					    husm.destName = nickname;
					   
					    husm.content = info.fileName;
					   
					    if (display)
							husm.status = MessageStatus.unreaded.getValue();
						else
							husm.status = MessageStatus.readed.getValue();
					    
						husm.createdTime = messageData.datetime;
						
						if(messageData.timeParsed) System.out.println("离线信息!");
						
						InsertResult result = historyDao.saveMessage(husm);
						if(null!=result){
						messageHistoryId = result.id;
						}
					}
				}else{
					Message_History history = new Message_History();

					// Attachment content is replaced by a label chosen from the image and audio
					// MIME prefixes, the music/love type, and a fallback that uses the audio label
					// for any other type.
					if (messageData.message != null) {
						history.attachment = messageData.message;
						if (messageData.message.mimeType
								.startsWith("image")) {
							content = "图片";
						} else if (messageData.message.mimeType
								.startsWith("audio")) {
							content = "语音消息";
						} else if (messageData.message.mimeType.equals("music/love")) {
							content = "来自爱音乐分享";
						}else {
							content = "语音消息";
						}
					} 
					
					if(messageData.timeParsed) System.out.println("离线信息!");
					      history.userId = account;
					      history.msgRecvId = messageData.messageId;
					      
					      history.sourceId = groupId;
					      history.sourceName = gname;
					      history.direction = MessageDirection.I.getValue();
					    // 群消息如果是临时的设置消息类型
					      if (group.groupType.equals(Cluster_GroupType_enum.TEMPORARY.getValue())) {
						       history.type = MessageType.tgpim.getValue();
						  }else{
							   history.type = MessageType.gpim.getValue();
						   }
					      
					      history.destId = user;
					      history.destName = nickname;
					     
					      history.content = content;
					    
					  if (display)
							history.status = MessageStatus.unreaded.getValue();
						else
							history.status = MessageStatus.readed.getValue();
					  
					    history.createdTime = messageData.datetime;
					    
					    InsertResult result = historyDao.saveMessage(history);
					    if(null!=result){
					    	messageHistoryId = result.id;
					    }
					    
					    // A download is requested only when the attachment has both a URL and a
					    // file name; the message id passed is 0 if the save returned null.
					    if(history.attachment!=null && Util.isNotEmpty(history.attachment.fileUrl) && Util.isNotEmpty(history.attachment.fileName)){
								Bundle arg = new Bundle();
								arg.putInt("message_id", messageHistoryId);
								arg.putString("file_url", history.attachment.fileUrl);
								arg.putString("filename", history.attachment.fileName);
								arg.putString("memiType", history.attachment.mimeType);
								arg.putString("message_receive_id", messageId);

								service.messageNotifier.handleResult(arg);
						  }

				}

				messageData.dispose();

				// 广播消息到前台
				Bundle bundle = new Bundle();
				// In this Bundle, account holds the sender id, not the logged-in account.
				bundle.putBoolean("ok", messageHistoryId > 0);
				bundle.putInt("message_id", messageHistoryId);

				bundle.putString("groupId", groupId);
				bundle.putString("gname", gname);
				bundle.putString("account", user);
				bundle.putString("nickName", nickname);

				bundle.putString("content", content);// 消息内容

				bundle.putString("message_receive_id", messageId);// 消息索引receiveID

				commitResult(new OfflineMessageResult(this, bundle),ITaskRun.CommitAction.WAKE_UP);
			}else{
				messageData.dispose();
			}
		}

	}

}
