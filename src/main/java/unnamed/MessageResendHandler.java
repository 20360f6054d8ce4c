/*
 * Uploads the file of a pending message and, once the upload succeeds, sends that message through
 * the sender that matches its stored type. uploadFile needs an upload address in
 * AppSession.contactMap for the Bundle's "type". Without one, it asks uploadRequestHandler for an
 * address and stops. With one, it queues a FileUploadTask, or marks the message and its attachment
 * as failed when the checks fail. ioHandle clears the message id from AppSession.thumbnailCache
 * and reloads the message from historyStore. It dispatches the message when the status is 2, and
 * in every case notifies the client with code 199.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.io.File;

import logic.extenal.android.bean.Message_History;
import logic.util.CommonUtil;
import logic.util.Util;

public final class MessageResendHandler extends ServiceTask {
	/**
	 * Reads stored messages by id, so a send after upload uses the saved content, recipient and
	 * attachment.
	 */
	final MessageHistoryViewDao historyStore;
	/**
	 * Writes message status; used here to mark a message failed when its upload cannot start.
	 */
	final MessageHistoryDao2 statusStore;
	
	public MessageResendHandler(KernelService service){
		super(service);
		historyStore = new MessageHistoryViewDao(service);
		statusStore = new MessageHistoryDao2(service);
	}

	@Override
	public final void handleResult(Object obj) {
		AppLog.logDebugTagged("HTTP", "----start---上传地址-------");
		if ( obj == null ) return;
		if ( obj instanceof Bundle ){
			uploadFile((Bundle)obj,0);
		}
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService service) {
		switch (result.getSerialNum()) {
			case 65618:
			case 65595:{
				// upload finished (FileUploadTask or UploadMessageFileTask): send the message that carries the file
				Bundle params = result instanceof FileUploadResult ? ((FileUploadResult)result).params : ((UploadMessageFileResultTask)result).bundle;
				int message_id  = params.getInt("message_id");
				AppSession.thumbnailCache.remove(message_id);
				// A missing status reads as -1, so only an explicit 2 leads to sending. Any other
				// value just updates the client.
				int http_status = params.getInt("http_status",-1);
				if ( http_status == 2 ) {
					Message_History message = historyStore.getMessageById(message_id);
					if ( message != null ) {
						// The type string is tested against MessageType values in order, and a
						// type that matches no branch is not sent. This first group goes through
						// sendSmsTask with the attachment.
						if ( message.type.equals(MessageType.im.getValue()) || message.type.equals(MessageType.publicim.getValue())  || message.type.equals(MessageType.yiliaohelper.getValue())){
							((KernelService)this.service).sendSmsTask.handleResult(SendSmsTask2.buildFileBundle(message_id,message.msgRecvId,message.destId,message.content,message.attachment));
						} else if ( message.type.equals(MessageType.ecpsms.getValue())) {
							sendEcpSms((KernelService)this.service, message);
						} else if ( message.type.equals(MessageType.sms.getValue())) {
							sendSms((KernelService)this.service, message);
						} else if ( message.type.equals(MessageType.wappush.getValue()) ) {
							if ( AppSession.getSessionBundle() != null )
								((KernelService)this.service).sendMessageHandler.handleResult(SendMessageHandler.buildSendArgs(message_id, AppSession.getSessionBundle(), message));
						} else if ( message.type.equals(MessageType.gpim.getValue()) || message.type.equals(MessageType.tgpim.getValue())) {
							((KernelService)this.service).sendGroupMessageTask.handleResult(SendGroupMessageTask.buildFileBundle(message_id,message.msgRecvId,message.sourceId,message.type,message.sourceId,message.content,message.attachment));
						} else if ( message.type.equals(MessageType.batchmsgim.getValue()) || message.type.equals(MessageType.batchmsgecpsms.getValue()) || message.type.equals(MessageType.batchmsgsms.getValue())) {
							// A batch message is handed on only when it has a non-empty batch id,
							// taken from sourceId, together with the account and the message id.
							String batch_id = message.sourceId;
							if ( Util.isNotEmpty(batch_id) ) {
								Bundle args = new Bundle();
								args.putString("account",message.userId);
								args.putInt("message_id",message_id);
								args.putString("batch_id", batch_id);
								((KernelService)this.service).batchMessageHandler.handleResult(args);
							}
						}
					}
				}
				((KernelService) this.service).updateClient(199,params);
				return true;
			}
		}
		return false;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult aResult, TaskService service) {
		return false;
	}
	
	private void uploadFileObject(Object obj, final int bind_key){
		AppLog.logDebugTagged("HTTP", "----start---上传地址-------");
		if (obj instanceof Bundle) {
			uploadFile((Bundle) obj, bind_key);
		}
	}
	
	/**
	 * Reads only "type", "message_id", "file_path" and "ecp_account". The Bundle itself is passed
	 * to the task with "file_righturl" added.
	 */
	private void uploadFile(Bundle params, final int bind_key) {
		String type  = params.getString("type");
		if(Util.isNotEmpty(type)){
			String right_url = (String) AppSession.contactMap.get(type);
			AppLog.logDebugTagged("HTTP", "----1---上传地址--"+right_url+"-----");
			if(Util.isEmpty(right_url)){
				// When no address is stored, only the media and Weibo_TYPE types request one. For
				// any other type the call ends with nothing queued and no failure recorded.
				if(type.equals(ShareType.Media_TYPE.getValue())){
					((KernelService)service).uploadRequestHandler.handleResult(UploadRequestHandler.buildPrimaryUploadBundle(service));
				}else if(type.equals(ShareType.Weibo_TYPE.getValue())){
					((KernelService)service).uploadRequestHandler.handleResult(UploadRequestHandler.buildSecondaryUploadBundle(service));
				}
			}else{
				int	message_id = params.getInt("message_id");
				String file_path =  params.getString("file_path");
				String ecp_account  = params.getString("ecp_account");
				File file = new File(file_path);
				Bundle msg_bundle = (Bundle) AppSession.thumbnailCache.get(message_id);
				// An entry already in thumbnailCache for this message id means a task for it is
				// still pending. That case takes the failure branch, just like a missing file, SD
				// card or network.
				if(null == msg_bundle && CommonUtil.isSDcardExist() && NetworkUtil2.isNetworkAvailable(service) && file.exists() && file.isFile()){
					   if(type.equals(ShareType.Weibo_TYPE.getValue())){
						   // The Weibo_TYPE address also carries the account. With ecp_account
						   // "123" the suffix is "&wbtype=4&ecpno=123", and a missing account
						   // appends the text null.
						   right_url+= "&wbtype=4&ecpno="+ecp_account;
					   }
					   params.putString("file_righturl", right_url);
					   ((KernelService)service).mAService.requestService(new FileUploadTask((KernelService)service,((KernelService)service).taskContext, params), getBindSerial());
					   AppLog.logDebugTagged("HTTP", "----2---上传地址--"+right_url+"-----");
				}else{
					   int message_his_id = params.getInt("message_id");
					   // Both the attachment and the message are marked failed before the client
					   // is notified with the same Bundle.
					   MessageAttachmentDao.getInstance(service).updateStatus(message_his_id, 3);
					   statusStore.updateStatusById(message_his_id, MessageStatus.fail.getValue());
					   ((KernelService) service).updateClient(199,params);
				}
			}
		}else{
			AppLog.logErrorMessage("uploader", "上传时类型为空！@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
		}
	}
	
	private void markSendFailed(int messageId) {
		MessageAttachmentDao.getInstance(service).updateStatus(messageId, 3);
		statusStore.updateStatusById(messageId, MessageStatus.fail.getValue());
	}

	@Override
	public final void init() {
	}
	
	/**
	 * Sends a stored message again by its type, using the same dispatch as the upload result in
	 * ioHandle. A missing message or an unmatched type sends nothing.
	 */
	private void resendMessage(int message_id) {
		Message_History message = historyStore.getMessageById(message_id);
		if ( message != null ) {
			if ( message.type.equals(MessageType.im.getValue()) || message.type.equals(MessageType.publicim.getValue())  || message.type.equals(MessageType.yiliaohelper.getValue())){
				((KernelService)service).sendSmsTask.handleResult(SendSmsTask2.buildFileBundle(message_id,message.msgRecvId,message.destId,message.content,message.attachment));
			} else if ( message.type.equals(MessageType.ecpsms.getValue())) {
				sendEcpSms((KernelService)service, message);
			} else if ( message.type.equals(MessageType.sms.getValue())) {
				sendSms((KernelService)service, message);
			} else if ( message.type.equals(MessageType.wappush.getValue()) ) {
				if ( AppSession.getSessionBundle() != null )
					((KernelService)service).sendMessageHandler.handleResult(SendMessageHandler.buildSendArgs(message_id, AppSession.getSessionBundle(), message));
			} else if ( message.type.equals(MessageType.gpim.getValue()) || message.type.equals(MessageType.tgpim.getValue())) {
				((KernelService)service).sendGroupMessageTask.handleResult(SendGroupMessageTask.buildFileBundle(message_id,message.msgRecvId,message.sourceId,message.type,message.sourceId,message.content,message.attachment));
			} else if ( message.type.equals(MessageType.batchmsgim.getValue()) || message.type.equals(MessageType.batchmsgecpsms.getValue()) || message.type.equals(MessageType.batchmsgsms.getValue())) {
				String batch_id = message.sourceId;
				if ( Util.isNotEmpty(batch_id) ) {
					Bundle args = new Bundle();
					args.putString("account",message.userId);
					args.putInt("message_id",message_id);
					args.putString("batch_id", batch_id);
					((KernelService)service).batchMessageHandler.handleResult(args);
				}
			}
		}
	}
	
	public final void sendSms(KernelService service, Message_History msgData){
		String msg = msgData.content;
		// With an attachment, the text is rebuilt. Images and audio get a fixed label before the
		// short URL, so their content is dropped. Other files keep the content, passed through
		// Util.NullToString, followed by a space and the short URL.
		if ( msgData.attachment != null ) {
			if ( MediaTypeUtil.isImage(msgData.attachment.mimeType) ){
				msg = "<来自翼聊图片分享> " + msgData.attachment.fileShortUrl;
			} else if ( MediaTypeUtil.isAudio(msgData.attachment.mimeType) ){
				msg = "<来自翼聊语音分享> " + msgData.attachment.fileShortUrl;
			} else {
				msg = Util.NullToString(msg) + " "+ msgData.attachment.fileShortUrl;
			}
		}
		String display_name = msgData.destName;
		String out_number = msgData.destNo;
		String target_address = display_name;
		// The display name is preferred as the address, and the number is used only when the name
		// is empty.
		if(Util.isEmpty(target_address)){
			target_address = out_number;
		}
		int message_id  = msgData.id;
		((KernelService) this.service).sendSms(message_id, target_address, msg, 0);
	}
	
	/**
	 * Builds the same text and address as sendSms, then hands the account, sender number, address
	 * and text to ecpSmsHandler.
	 */
	public final void sendEcpSms(KernelService service, Message_History msgData) {
		String msg = msgData.content;
		if ( msgData.attachment != null ) {
			if ( MediaTypeUtil.isImage(msgData.attachment.mimeType) ){
				msg = "<来自翼聊图片分享> " + msgData.attachment.fileShortUrl;
			} else if ( MediaTypeUtil.isAudio(msgData.attachment.mimeType) ){
				msg = "<来自翼聊语音分享> " + msgData.attachment.fileShortUrl;
			} else {
				msg = Util.NullToString(msg) + " "+ msgData.attachment.fileShortUrl;
			}
		}
		String display_name = msgData.destName;
		String out_number = msgData.destNo;
		String target_address = display_name;
		if(Util.isEmpty(target_address)){
			target_address = out_number;
		}
		String account = msgData.userId;
		// The sender number defaults to the account and is replaced by the session's "ecpnumber"
		// whenever a session Bundle exists.
		String my_num = account;
		if(AppSession.getSessionBundle()!=null)
			my_num=AppSession.getSessionBundle().getString("ecpnumber");
		int message_id  = msgData.id;
		((KernelService) this.service).ecpSmsHandler.handleResult(((KernelService) this.service).ecpSmsHandler.buildMessageBundle(message_id,account,my_num,target_address,msg));
	}
}
