/*
 * Sends one-to-one messages, text or with attachments, as SendImPacket and keeps their status in
 * either the message history or a batch log. Bundles from buildBundle or buildFileBundle go
 * through handleResult or onMessageDelayed to dispatchMessage. dispatchMessage parks the bundle in
 * AppSession.avatarCache under its recv id and hands the packet to the service. ioHandle answers
 * serial 8: it takes the parked bundle back, records the status, notifies the client under code
 * 52, then passes the same bundle to imMessageAction.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class SendSmsTask2 extends ServiceTask {

	/**
	 * batchReporter takes entries with a positive batch_log_id; statusReporter takes the rest.
	 */
	final BatchLogStore batchReporter = new BatchLogStore(service);

	final MessageHistoryDao2 statusReporter = new MessageHistoryDao2(service);
	/**
	 * Holds the receiver from the latest dispatchMessage call. ioHandle copies it into the bundle
	 * it forwards, so one value is shared by every send this task makes.
	 */
	String phone;

	public SendSmsTask2(KernelService service) {
		super(service);
	}

	public static Bundle buildBundle(int messageid, String recvid,
			String phone, String msg) {
		Bundle bundle = new Bundle();
		bundle.putInt("message_id", messageid);
		bundle.putString("recv_msgid", recvid);
		bundle.putString("reciever", phone);
		bundle.putString("content", msg);
		bundle.putBoolean("isMulti", false);
		return bundle;
	}

	public static Bundle buildFileBundle(int messageid, String recvid,
			String phone, String msg, FileInfo info) {
		Bundle bundle = new Bundle();
		bundle.putInt("message_id", messageid);
		bundle.putString("recv_msgid", recvid);
		bundle.putString("reciever", phone);
		bundle.putString("content", msg);
		bundle.putBoolean("isMulti", true);
		bundle.putString("msgId", info.msgRecvId);
		bundle.putString("file_type", info.mimeType);
		bundle.putString("file_desc", info.fileDesc);
		bundle.putString("file_url", info.fileUrl);
		bundle.putString("filename", info.fileName);
		bundle.putString("fileKey", info.fileKey);
		bundle.putLong("file_size", info.fileSize);
		return bundle;
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(8, this);
	}

	@Override
	public final void handleResult(Object result) {
		if (AppSession.loginReady) {
			if (result instanceof Bundle)
				dispatchMessage((Bundle) result, 0);
		} else {
			if (result instanceof Bundle) {
				Bundle state = (Bundle) result;
				reportSendResult(false, state.getString("recv_msgid"), state);
				replyNotConnected(52, (Bundle) result);
			}
		}
	}

	/**
	 * Offline, both entry points behave alike: the message is marked failed and the client gets
	 * code 52 with the original bundle.
	 */
	public final void onMessageDelayed(Object object, int delay) {
		if (AppSession.loginReady) {
			if (object instanceof Bundle)
				dispatchMessage((Bundle) object, delay);
		} else {
			if (object instanceof Bundle) {
				Bundle state = (Bundle) object;
				reportSendResult(false, state.getString("recv_msgid"), state);
				replyNotConnected(52, (Bundle) object);
			}
		}
	}

	@Override
	public final boolean ioHandle(ITaskResult what, TaskService tt) {
		boolean success = true;
		switch (what.getSerialNum()) {
		case 8:
			SendImPacket packet = (SendImPacket) what;
			Bundle recvState = new Bundle();
			// With no message id, the status is not recorded and the client receives a fresh
			// bundle holding only the reply fields.
			if (Util.isNotEmpty(packet.messageId)) {
				Object pending = AppSession.avatarCache.remove(packet.messageId);
				if (pending != null)
					recvState = (Bundle) pending;
				reportSendResult(packet.success, packet.messageId, recvState);
			}
			recvState.putBoolean("ok", packet.success);
			recvState.putString("code", packet.errorCode);
			((KernelService) service).updateClient(52, recvState);

			// The bundle already passed to the client is extended with imType 2, the phone and the
			// current time before going to imMessageAction.
			recvState.putInt("imType", 2);
			recvState.putString("phone", phone);
			recvState.putLong("time", System.currentTimeMillis());
			((KernelService) service).imMessageAction.handleResult(recvState);
			break;
		default:
			success = false;
			break;
		}
		return success;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult abstractInfo,
			TaskService ts) {
		return false;
	}

	private void dispatchMessage(Bundle state, int delay) {
		int messageid = state.getInt("message_id");
		String recvid = state.getString("recv_msgid");
		Object reciever = state.get("reciever");
		phone = (String) reciever;
		String content = (String) state.get("content");
		boolean isMulti = state.getBoolean("isMulti", false);
		boolean resend = state.getBoolean("isResend", false);

		final SendImPacket packet = new SendImPacket(recvid, phone, content);
		packet.setMedia(isMulti);
		if (isMulti) {
			packet.setMediaId(state.getString("msgId"));
			packet.setMimeType(state.getString("file_type"));
			packet.setDescription(state.getString("file_desc"));
			packet.setFileUrl(state.getString("file_url"));
			packet.setFileSize(state.getLong("file_size"));
			packet.setFileMd5(state.getString("fileKey"));
			packet.setFileName(state.getString("filename"));
		}

		// pending sends are kept by recv id until the server answers
		if (Util.isNotEmpty(recvid) && resend)
			AppSession.avatarCache.remove(recvid);
		// The send goes ahead only with a non-empty recv id that is not already parked. A resend
		// passes because its old entry was just removed. The delay is handed to requestService
		// unchanged.
		if (Util.isNotEmpty(recvid)
				&& AppSession.avatarCache.get( recvid) == null) {
			AppSession.avatarCache.put(recvid, state);
			((KernelService) service).requestService(packet, delay);
		} else {
			AppLog.logErrorMessage("ERROR", "message_recv_id=" + recvid + " "
					+ AppSession.avatarCache.get(recvid));
		}
	}

	/**
	 * Chooses the store by batch_log_id, which defaults to -1. A bundle without it, like those
	 * from buildBundle, updates the history row by receive id, while a value of 12 updates batch
	 * log entry 12.
	 */
	private void reportSendResult(boolean ok, String msgId, Bundle state) {
		int log_id = state.getInt("batch_log_id", -1);
		if (ok) {
			if (log_id <= 0)
				statusReporter.updateStatusByReceiveId( msgId, MessageStatus.sent.getValue());
			else
				batchReporter.updateStatusById( log_id, MessageStatus.sent
						.getValue());
		} else {
			if (log_id <= 0)
				statusReporter.updateStatusByReceiveId( msgId, MessageStatus.fail.getValue());
			else
				batchReporter.updateStatusById( log_id, MessageStatus.fail
						.getValue());
		}
	}
}
