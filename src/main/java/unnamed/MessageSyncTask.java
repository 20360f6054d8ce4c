/*
 * Stores one page of fetched IM history for the Bundle's account, skipping messages whose receive
 * id is already saved for the same destination. New messages with attachments get a placeholder
 * text chosen by MIME type and queue a file download. The page's paging values and every receive
 * id seen are then written into the same Bundle, which goes to readNotifier and back in a
 * MessageSyncResult.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

/**
 * <p>
 * IM消息同步
 */
public final class MessageSyncTask extends Task {

	final KernelService kernelService;

	public MessageSyncTask(KernelService service, FetchImHistoryRequest request, Bundle bundle) {
		super(TASK_SERIAL_NUM);
		this.kernelService = service;
		this.sflag = request.sflag;
		this.total = request.total;
		this.vol = request.vol;
		this.page = request.page;
		this.bundle = bundle;
		this.messageHandler = request.history;
		this.historyDao = new MessageHistoryDao2(service);
	}

	final String sflag;
	final String total;
	final String vol;
	final String page;
	final Bundle bundle;
	final MessageHandler messageHandler;
	final MessageHistoryDao2 historyDao;

	/**
	 * Only attachments with both a URL and a file name are queued; the second argument is 1 plus
	 * the attachment's 1-based position among new attachments, e.g. 2 for the first and 3 for the
	 * second.
	 */
	private void sendFileNotice(FileInfo fileInfo, int second) {
		if (Util.isNotEmpty(fileInfo.fileUrl) && Util.isNotEmpty(fileInfo.fileName)) {

			Bundle bundle = new Bundle();
			bundle.putInt("message_id", fileInfo.id);
			bundle.putString("file_url", fileInfo.fileUrl);
			bundle.putString("filename", fileInfo.fileName);
			bundle.putString("memiType", fileInfo.mimeType);
			bundle.putString("message_receive_id", fileInfo.msgRecvId);

			kernelService.messageNotifier.downloadFileObject(bundle, 1 + second);
		}
	}

	@Override
	public void dispose() {
		messageHandler.clear();
		super.dispose();
	}

	@Override
	public final  int getSerialNum() {
		return TASK_SERIAL_NUM;
	}
	
	@Override
	public void initTask() {
		isBloker = true;
		super.initTask();
	}
	
	@Override
	public void run() {
		// 任务的实际执行操作
		// 插入数据库
		String account = bundle.getString("account");
		// 保存Message_History的ID
		ArrayList<String> eImResponseMsgID = new ArrayList<String>();
		if (Util.isNotEmpty(account)) {
			Message_History messageBean = null;
			if (messageHandler.messages.size() > 0) {
				int i = 0;
				for (Message_History newMessage : (ArrayList<Message_History>) messageHandler.messages) {
					messageBean = newMessage;
					// A message counts as already stored when its receive id exists for the
					// account and destination; it is then neither saved nor given a download.
					boolean isContains = historyDao.countByReceiveId(account, messageBean.destId, messageBean.msgRecvId) > 0;
					if (!isContains) {
						messageBean.userId = account;
						if (messageBean.attachment != null) {
							i++;
							String mimeType = Util.NullToString(messageBean.attachment.mimeType);
							if (mimeType.startsWith("image")) {
								messageBean.content = "图片";
							} else if (mimeType.startsWith("audio")) {
								messageBean.content = "语音消息";
							} else if (mimeType.equals("music/love")) {
								messageBean.content = "来自爱音乐分享";
							} else {
								// Any other MIME type, including the empty string a null type
								// becomes, gets the same text as audio.
								messageBean.content = "语音消息";
							}
							sendFileNotice(messageBean.attachment, i);
						}
						historyDao.saveMessage(messageBean);
					}
					// Every receive id is added, duplicates included, so the list covers the whole
					// page even when nothing new was saved.
					eImResponseMsgID.add(messageBean.msgRecvId);// 加入消息id
				}
			}

		}

		// These run even for an empty account, in which case the id list is empty.
		bundle.putString("cmd_page", page);
		bundle.putString("cmd_sflag", sflag);
		bundle.putString("cmd_total", total);
		bundle.putString("cmd_vol", vol);
		bundle.putStringArrayList("id", eImResponseMsgID);
		kernelService.readNotifier.handleResult(bundle);
		commitResult(new MessageSyncResult(this,bundle), ITaskRun.CommitAction.WAKE_UP);
	}

	public static final int TASK_SERIAL_NUM = -65612;
}
