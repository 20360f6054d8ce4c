/*
 * Sends a batch message, either IM or SMS, to a list of accounts and reports each send result back
 * to the client. buildBatchBundle turns a message record into a request Bundle. handleResult
 * caches that Bundle in AppSession.avatarCache under the message id and queues an EcpSendPacket.
 * ioHandle, registered for serial 43, takes the cached Bundle back by the reply's messageId, marks
 * batch log rows as sent on success, and pushes the result to client code 180. The cache entry
 * must therefore exist before the reply arrives, or the reply carries no batch_id.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

public final class BatchMessageHandler extends ServiceTask {
	/**
	 * Batch log store whose rows are set to the sent status when a successful send reply arrives.
	 */
	final BatchLogStore batchStatusDao;

	public BatchMessageHandler(KernelService svc) {
		super(svc);
		batchStatusDao = new BatchLogStore(svc);
	}

	/**
	 * The "type" key is set only for the batchmsgim and batchmsgecpsms types. Any other type
	 * leaves it unset, which sends the bundle down handleResult's empty-type path instead. Text
	 * content is stored only when there is no attachment. With an attachment, the six file fields
	 * are stored and "content" is left out.
	 */
	public static Bundle buildBatchBundle(Message_History data,
			ArrayList accountList) {

		Bundle bundle = new Bundle();
		bundle.putInt("message_id", data.id);
		bundle.putString("recv_msgid", data.msgRecvId);
		bundle.putString("batch_id", data.sourceId);
		bundle.putStringArrayList("account_array", accountList);
		if (data.type.equals(MessageType.batchmsgim.getValue())) {
			bundle.putString("type", "im");
		} else if (data.type.equals(MessageType.batchmsgecpsms.getValue())) {
			bundle.putString("type", "sms");
		}

		FileInfo fileInfo = data.attachment;
		if (fileInfo == null) {
			bundle.putString("content", data.content);
		} else {
			bundle.putString("filename", fileInfo.fileName);
			bundle.putString("file_url", fileInfo.fileUrl);
			bundle.putLong("file_size", fileInfo.fileSize);
			bundle.putString("fileKey", fileInfo.fileKey);
			bundle.putString("memiType", fileInfo.mimeType);
			bundle.putString("file_desc", fileInfo.fileDesc);
		}
		return bundle;
	}

	/**
	 * Registers for serial 43 so that EcpSendPacket replies reach ioHandle.
	 */
	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(43, this);
	}

	@Override
	public final boolean ioHandle(ITaskResult res, TaskService mTaskService) {
		final boolean ok;
		switch (res.getSerialNum()) {
		case 43:
			final EcpSendPacket imsend = (EcpSendPacket) res;
			// A reply whose messageId is empty or not numeric is acknowledged by returning true,
			// with no database update and no client notification. Only numeric ids can match the
			// String.valueOf(int) keys that handleResult caches.
			if (!Util.isNotEmpty(imsend.messageId) || !Util.isNumeric(imsend.messageId))
				ok = true;
			else {
				// Removing the entry means each cached bundle answers one reply only. If no entry
				// is found, a fresh empty bundle is used, so batchId is null and only the result
				// fields reach the client.
				Bundle bundle = (Bundle) AppSession.avatarCache
						.remove(imsend.messageId);
				if (bundle == null)
					bundle = new Bundle();
				String batchId;
				if (bundle != null) {
					batchId = bundle.getString("batch_id");
				} else {
					batchId = null;
				}
				// With a receiver, only that receiver's row in the batch is marked sent. Without
				// one, the whole batch is marked, but only if batchId is non-empty. A failed send
				// changes no rows but is still reported below.
				if (imsend.success) {
					if (Util.isNotEmpty(imsend.receiver)) {
						batchStatusDao.updateStatusByBatchAndKey(batchId,
								imsend.receiver, MessageStatus.sent.getValue());
						AppLog.logDebugTagged("dddd", "--"+batchId+"-"+imsend.receiver+"-");
					} else if (Util.isNotEmpty(batchId)){
						batchStatusDao.updateStatusByBatch(batchId, MessageStatus.sent.getValue());
					}
						
				}

				// The result keys are written onto the cached request bundle, so the client gets
				// the original request fields together with ok, account and code.
				bundle.putBoolean("ok", imsend.success);
				bundle.putString("account", imsend.receiver);
				bundle.putString("code", imsend.errorCode);
				((KernelService) this.service).updateClient(180, bundle);
				ok = true;
			}
			break;
		default:
			ok = false;
			break;
		}
		return ok;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult res, TaskService mTaskService) {
		final boolean ok;
		switch (res.getSerialNum()) {
		}
		// The switch has no cases, so every exception result returns false.
		ok = false;
		return ok;
	}

	@Override
	public final void handleResult(Object params) {

		// When not logged in, the request is dropped and nothing is sent to the client.
		if (AppSession.loginReady) {
			if (params instanceof Bundle) {
				Bundle bundle = (Bundle) params;
				String type = bundle.getString("type");
				// A bundle without a type uses a different key set: recv_msgid, account and status
				// become the three packet arguments.
				if (Util.isEmpty(type)) {
					String receiver = bundle.getString("recv_msgid");
					String content = bundle.getString("account");
					String batchId = bundle.getString("status");
					((KernelService) service).requestService(new EcpSendPacket(
							null, receiver, content, batchId), 0);
				} else {
					int messageId = bundle.getInt("message_id");
					String prefix = bundle.getString("recv_msgid");
					bundle.getString("batch_id");
					ArrayList<String> accountList = bundle
							.getStringArrayList("account_array");

					String content = bundle.getString("content");
					String fileName = bundle.getString("filename");
					String fileUrl = bundle.getString("file_url");
					long fileSize = bundle.getLong("file_size");
					String fileKey = bundle.getString("fileKey");
					String mimeType = bundle.getString("memiType");
					String fileDesc = bundle.getString("file_desc");
					// The key must match the messageId that ioHandle removes. For example,
					// message_id 57 is cached under "57". It is stored before the request is
					// queued so the reply can always find it.
					AppSession.avatarCache.put(
							String.valueOf(messageId), bundle);

					((KernelService) service).requestService(
							new EcpSendPacket(type, messageId, accountList,
									content, prefix, fileName, fileUrl,
									fileSize, fileKey, mimeType, fileDesc), 0);
				}
			}
		}
	}

}
