/*
 * Stores one page of public-account messages for the Bundle's account, skipping receive ids
 * already saved for the same destination. It also fills missing sender names from the account's
 * public contacts and advances the stored fetch_im_pub_etag to the newest message time in the
 * page. New attachments get placeholder text and a download request, and readNotifier hears about
 * the page's receive ids only when there are any. The incoming Bundle is returned unchanged in a
 * PubImSyncResult.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.HashMap;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

/**
 * <p>
 * 公众号消息同步
 */
public final class PubImSyncTask extends Task {

	/**
	 * Queues the attachment only when it has a URL and a file name; the second argument is 1 plus
	 * its 1-based position among this page's new attachments, e.g. 2 for the first.
	 */
	private void sendFileNotice(FileInfo fileInfo, int second) {
		if (Util.isNotEmpty(fileInfo.fileUrl) && Util.isNotEmpty(fileInfo.fileName)) {

			Bundle bundle = new Bundle();
			bundle.putInt("message_id", fileInfo.id);
			bundle.putString("file_url", fileInfo.fileUrl);
			bundle.putString("filename", fileInfo.fileName);
			bundle.putString("memiType", fileInfo.mimeType);

			kernelService.messageNotifier.downloadFileObject(bundle, 1 + second);
		}
	}

	@Override
	public void dispose() {
		messageHandler.clear();
		super.dispose();
	}

	public PubImSyncTask(KernelService service, FetchImPubRequest message, Bundle bundle) {
		super(TASK_SERIAL_NUM);
		this.kernelService = service;
		this.messageHandler = message.pubInfo;
		this.bundle = bundle;
		etagApi = new CommonInfoStore(service);
		historyDao = new MessageHistoryDao2(service);
		contactApi = new EcpContactDao(service);
	}

	final KernelService kernelService;
	final PublicMessageHandler messageHandler;
	final Bundle bundle;
	final CommonInfoStore etagApi;
	final EcpContactDao contactApi;

	final MessageHistoryDao2 historyDao;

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
		String etag = bundle.getString("etag");
		// 保存Message_History的ID
		ArrayList<String> eImResponseMsgID = new ArrayList<String>();
		if (Util.isNotEmpty(account)) {
			Message_History messageBean;
			boolean isSucess;
			long currentEtag;
			if (messageHandler.messages.size() > 0) {
				// Whenever the page has messages, the Bundle's etag must hold a number, since a
				// missing or non-numeric value makes Long.parseLong throw; it is the starting
				// point, so a page of older messages leaves it unchanged.
				currentEtag = Long.parseLong(etag);
				HashMap<String, SortEntry> contactMap = contactApi.queryPublicContacts(account, true);
				int i = 0;
				for (Message_History newMessage : (ArrayList<Message_History>) messageHandler.messages) {
					messageBean = newMessage;
					isSucess = historyDao.countByReceiveId(account, messageBean.destId, messageBean.msgRecvId) > 0;
					if (!isSucess) {
						messageBean.userId = account;

						// A missing name is taken from the contact's third field, then falls back
						// to destId, e.g. destId "p1" with no contact entry is saved with destName
						// "p1".
						if (Util.isEmpty(messageBean.destName)) {
							SortEntry sortEntry = contactMap.get(messageBean.destId);
							if (sortEntry != null) {
								messageBean.destName = sortEntry.third;
							}
							if (Util.isEmpty(messageBean.destName)) {
								messageBean.destName = messageBean.destId;
							}
						}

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
								messageBean.content = "语音消息";
							}
							sendFileNotice(messageBean.attachment, i);
						}
						historyDao.saveMessage(messageBean);
					}
					eImResponseMsgID.add(messageBean.msgRecvId);// 加入消息id
					// Checked for saved and skipped messages alike, so the etag ends at the latest
					// createdTime in the page; messages without a time are ignored.
					if (messageBean.createdTime != null && currentEtag <= messageBean.createdTime.getTime()) {
						currentEtag = messageBean.createdTime.getTime();
					}
				}
				// 最后更新etag
				etag = String.valueOf(currentEtag);
				// Written only when the page had messages, so an empty page leaves the stored etag
				// as it was.
				etagApi.setValue(CommonInfoKey.fetch_im_pub_etag, account, etag);
				contactMap.clear();
			}

		}

		// Unlike the IM history sync, the read notice uses a fresh Bundle holding only the account
		// and ids, and is skipped for an empty page.
		if (eImResponseMsgID.size() > 0) {
			Bundle notifyBundle = new Bundle();
			notifyBundle.putString("account", account);
			notifyBundle.putStringArrayList("id", eImResponseMsgID);
			kernelService.readNotifier.handleResult(notifyBundle);
		}
		commitResult(new PubImSyncResult(this,bundle), ITaskRun.CommitAction.WAKE_UP);
	}

	public static final int TASK_SERIAL_NUM = -65616;
}
