/*
 * Processes one pushed message for an account: it drops duplicates, handles control events by
 * type, and stores chat messages in local history. Event 2 resets two entries of the session's
 * recent list and triggers a flag sync. Event 3 records a new friend and notifies the client.
 * Event 4 stores a rich-media row and commits a result. After those branches, processing goes on
 * to the needsReply check: messages that need a reply are stored, de-duplicated by a CRC of their
 * receive id, and summarised in a ReceiveMessageResult, alongside a broadcast received receipt.
 */
package unnamed;

import android.os.Bundle;
import android.util.Pair;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import logic.extenal.android.bean.Message_History;
import logic.extenal.android.dao.cache.CrcUtil;
import logic.extenal.android.dao.cache.DaoCache;
import logic.util.CommonUtil;
import logic.util.Util;

/**
 * 收消息任务
 */
public final class ReceiveMessageTask2 extends Task {

	private PushMessage messageData;
    
	private RosterDao pushDao;
	private ContactNameDao groupDao;
	private EcpContactStore memberDao;
	private MessageHistoryDao2 historyDao;
	private ContactProvider cacheDao;
	
	/**
	 * Account supplied by the caller; run uses it rather than the session account.
	 */
	private String account;
     
    protected KernelService service;

    public static final int RECEIVE_SERIAL = -65544;

	public ReceiveMessageTask2(KernelService service,PushMessage message,String account) {
		super(RECEIVE_SERIAL);
		this.service = service;
		historyDao = new MessageHistoryDao2(service);
		cacheDao = new ContactProvider(service);
		
		pushDao = new RosterDao(service);
		groupDao = new ContactNameDao(service);
		memberDao = new EcpContactStore(service);
		this.messageData = message;
		this.account = account;
	}

    /**
     * Tells the broadcast sender that the message was received, and is skipped when the receive id
     * is empty. Run calls it for duplicates, for messages needing no reply, and after storing.
     */
    private void sendReceivedBroadcast(String msgReceiveId, String user) {
		if (Util.isNotEmpty(msgReceiveId)) {
			Bundle bundle = new Bundle();
			bundle.putString("recv_msgid", msgReceiveId);
			bundle.putString("account", user);
			bundle.putString("status",MessageStatus.received.getValue());
			service.broadcastSender.handleResult(bundle);
		}
	}

    @Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public final int getSerialNum() {
		return RECEIVE_SERIAL;
	}

	@Override
	public final void run() {
		
		AppLog.logDebugTagged("dddd", "--------------run----------------");
		String account = this.account;
		String messageId = messageData.messageId;
		String user = messageData.senderId;
		String nickname = messageData.nickname;

		String content = messageData.content;

		int messageHistoryId = 0;

		// 验证重复消息
		int count = historyDao.countByReceiveId(account, user, messageId);
		if (count > 0) {
			AppLog.logDebugTagged("dddd",
					"--------------信息重复下推----------------");
			sendReceivedBroadcast(messageId, user);
			messageData.dispose();
			return;
		}
		// Event 2 overwrites slots 26 and 15 of the session's recent list with placeholder pairs
		// and asks the flag sync handler to refresh this account; nothing happens if the list is
		// null.
		if (messageData.eventType == 2) {
			if (AppSession.recentList != null) {
				AppSession.recentList.set(26, Pair.create("0000", "0000"));
				AppSession.recentList.set(15, Pair.create("0000", "0000"));
				
				Bundle arg = new Bundle();
				arg.putString("account", account);
				service.flagSync.handleResult(arg);
			}
		} else if (messageData.eventType == 3) {
			// Event 3 needs a friend entry with a non-empty first value. It updates display names
			// using the account's contact map, inserts the entry as a recommended friend, notifies
			// the client with code 143, and queues a request with a 5-second timeout.
			if (messageData.friendInfo!=null && Util.isNotEmpty(messageData.friendInfo.first)) {

				ArrayList<SortEntry> nameList = new ArrayList<SortEntry>();
				nameList.add(messageData.friendInfo);
				
				AppLog.logDebugTagged("ROSTER", "新朋友：" + messageData.friendInfo);
				
				groupDao.syncDisplayNames(account, nameList,
						memberDao.getEcpAccountToContactMap(account));
				pushDao.insertRecommended(account, nameList, ActivityDirection.Send);
				nameList.clear();
				
				Bundle arg = new Bundle();
				arg.putBoolean("ok", true);
				service.updateClient(143,arg);
				service.requestQueue.requestWithTimeout(null, 5L, TimeUnit.SECONDS);
			}
		} else if (messageData.eventType == 4) {
			// Event 4 stores a public rich-media row and commits a result straight away. The body
			// and the history object are released after saving, and processing then continues to
			// the needsReply check below.
			if (messageData.body.extraInfo!=null) {
				Message_History history = new Message_History();

				history.userId = account;
				history.msgRecvId = messageData.messageId;
				history.msgRecvIdCrc = String.valueOf(CommonUtil.getCRC(messageData.messageId));
				history.direction = MessageDirection.I.getValue();
				history.type = MessageType.publicrichmedia.getValue();
				history.destId = user;
				// The phone number comes from the cached account-to-phone map and may be null.
				history.destNo = (String) DaoCache.getAccToPhone().get(user);
					history.destName = user;
					history.content = messageData.body.content;
					history.status = MessageStatus.unreaded.getValue();
				history.richMedia = messageData.body.extraInfo;
				history.createdTime = messageData.datetime;

				InsertResult result = historyDao.saveMessage(history);
				
				messageData.body.release();
				history.release();

				if (result!=null) {
					messageHistoryId = result.id;
					Bundle bundle = new Bundle();
					bundle.putBoolean("ok", messageHistoryId > 0);
					bundle.putInt("message_id", messageHistoryId);
					bundle.putString("account", user);
					bundle.putString("nickName", nickname);
					bundle.putString("content", content);
					bundle.putString("message_receive_id", messageData.messageId);
					
					commitResult(new ReceiveMessageResult(this, bundle),ITaskRun.CommitAction.WAKE_UP);
				}
			}
			
		}

		// Messages that need no reply are only acknowledged and disposed; nothing further is
		// stored.
		if (!messageData.needsReply) {
			sendReceivedBroadcast(messageId, user);
			messageData.dispose();
		} else {

			// Sender 10000 always gets a fixed helper nickname. Otherwise an empty nickname, or
			// one equal to the sender id, is replaced by the contact display name, and then by the
			// sender id.
			if (Util.NullToString(user).equals(
					"10000"))
				nickname = "翼聊小助手";
			else if (Util.isEmpty(nickname)
					|| user.equals(Util.NullToString(nickname))) {
				nickname = cacheDao.getDisplayName(account, user);
				if (Util.isEmpty(nickname))
					nickname = user;
			}
			// Each image entry becomes its own row, keyed by its own receive id and CRC; content
			// comes from the last entry, and messageHistoryId from the last row stored.
			if(messageData.imageUrls!=null){
				for(FileInfo info : messageData.imageUrls){
				    content = info.fileName;
				    Message_History husm= new Message_History();
				    husm.userId = account;
				    husm.msgRecvId = info.msgRecvId;
				    husm.msgRecvIdCrc = String.valueOf(CommonUtil.getCRC(info.msgRecvId));
				   
				    husm.direction = MessageDirection.I.getValue();
				    
					// Type depends on the sender. Ids ending in the public chat domain are
					// publicim, 10000 is the helper type, and anything else is im with a phone
					// number, taken from the cache or from the id itself when it is a phone
					// number.
					if (Util.NullToString(user).endsWith(
							"@public.chat.example")) {
						husm.type = MessageType.publicim.getValue();
						husm.destNo = (String) DaoCache
								.getAccToPhone().get(user);
					} else if (Util.NullToString(user).equals(
							"10000")) {
						husm.type = MessageType.yiliaohelper.getValue();
					} else {
						husm.type = MessageType.im.getValue();
						husm.destNo = (String) DaoCache
								.getAccToPhone().get(user);
						if (Util.isEmpty(husm.destNo)) {
							if (CommonUtil
									.isTelephoneNumber(user)) {
								 husm.destNo = user;
							} else {
								System.err.println("尼玛啊，你是陌生人还是字母账号~~"
										+ user + "~~~~！");
							}
						}
					}
				    
				    
				    husm.destId = user;
				    husm.destName = nickname;
				   
				    husm.content = info.fileName;
				   
			
						husm.status = MessageStatus.unreaded.getValue();
					
				    
					husm.createdTime = messageData.datetime;
					
					AppLog.logDebugTagged("dddd", "PC端长消息  ! crcId="+husm.msgRecvIdCrc);
					AppLog.logDebugTagged("dddd", "PC端长消息  离线信息! crcId="+husm.msgRecvIdCrc);
						
						
						CrcUtil.getInstance(service, account);
						
						// A positive CRC lookup means the receive id was already stored, so the
						// row is skipped; otherwise the row is saved and its CRC is recorded with
						// the new row id.
						int findCrcId = CrcUtil.findCRC(husm.msgRecvIdCrc);
						boolean isIn = false;
						if(findCrcId > 0){
							isIn = false;
						}else{
							isIn = true;
						}
						if (isIn) {
							InsertResult result = historyDao.saveMessage(husm);
							if (result!=null) {
								messageHistoryId = result.id;
								
								//防止CRCid 等于"" 
								if(Util.isNotEmpty(husm.msgRecvIdCrc)){
									CrcUtil.getInstance(service, account);
									CrcUtil.addCRC(husm.msgRecvIdCrc, result.id);
								}
							}
						}
				
				}
				
				
				
			}else{
				// Error messages carrying the unsupported-format text are not stored, but a result
				// is still committed, with ok false.
				if(!(messageData.errorFlag && "收到暂不支持的消息格式".equals(messageData.content)) ) {
				Message_History history = new Message_History();

				if (messageData.message != null) {
					history.attachment = messageData.message;
					if (messageData.message.mimeType
							.startsWith("image")) {
						content = "图片";
					} else if (messageData.message.mimeType
							.startsWith("audio")) {
						content = "语音消息";
					} else if (messageData.message.mimeType
							.equals("music/love")) {
						content = "来自爱音乐分享";
					} else if (messageData.eventType == 4) {
						content = XmlUtil.getTagValue(messageData.message.fileUrl, "caption");
					} else {
						content = "语音消息";
					}
				}
				history.userId = account;
				history.msgRecvId = messageData.messageId;
				// The CRC of the receive id is the second duplicate key; it is checked below
				// against the CRC cache before saving.
				history.msgRecvIdCrc = String.valueOf(CommonUtil.getCRC(messageData.messageId));
				history.direction = MessageDirection.I.getValue();
				
			
				if (Util.NullToString(user).endsWith(
						"@public.chat.example")) {
					history.type = MessageType.publicim.getValue();
					history.destNo = (String) DaoCache
							.getAccToPhone().get(user);
				} else if (Util.NullToString(user).equals(
						"10000")) {
					history.type = MessageType.yiliaohelper.getValue();
				} else {
					history.type = MessageType.im.getValue();
					history.destNo = (String) DaoCache
							.getAccToPhone().get(user);
					if (Util.isEmpty(history.destNo)) {
						if (CommonUtil
								.isTelephoneNumber(user)) {
							history.destNo = user;
						} else {
							System.err.println("尼玛啊，你是陌生人还是字母账号~~"
									+ user + "~~~~！");
						}
					}
				}
				history.destId = user;
				history.destName = nickname;
				history.content = content;
				history.status = MessageStatus.unreaded.getValue();
			    history.createdTime = messageData.datetime;
			    
				AppLog.logDebugTagged("dddd", "信息! crcId="+history.msgRecvIdCrc);
				    
				    CrcUtil.getInstance(service, account);
					
					int findCrcId = CrcUtil.findCRC(history.msgRecvIdCrc);
					AppLog.logDebugTagged("dddd", "离线信息! crcId="+history.msgRecvIdCrc+ " " + findCrcId);
					boolean isIn = false;
					if(findCrcId > 0){
						isIn = false;
					}else{
						isIn = true;
					}
					if (isIn) {
						InsertResult result = historyDao.saveMessage(history);
						if (result!=null) {
							
							messageHistoryId = result.id;
							//防止CRCid 等于"" 
							if(Util.isNotEmpty(history.msgRecvIdCrc)){
								CrcUtil.getInstance(service, account);
								CrcUtil.addCRC(history.msgRecvIdCrc, result.id);
							}
							
						}
						
						// A download notification is sent only for a new row whose attachment has
						// both a URL and a file name; messageHistoryId is 0 if the save returned
						// null.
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
				
				}
			}

			messageData.dispose();

			// 广播消息到前台
			Bundle bundle = new Bundle();
			// ok is true only when a row was stored in this run; a CRC-detected duplicate leaves
			// it false.
			bundle.putBoolean("ok", messageHistoryId > 0);

			bundle.putInt("message_id", messageHistoryId);

			bundle.putString("account", user);
			bundle.putString("nickName", nickname);

			bundle.putString("content", content);

			bundle.putString("message_receive_id", messageData.messageId);
			sendReceivedBroadcast(messageId, user);
			
			commitResult(new ReceiveMessageResult(this, bundle),ITaskRun.CommitAction.WAKE_UP);
		}

	}

}
