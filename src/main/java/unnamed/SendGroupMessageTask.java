/*
 * Sends group chat messages, plain or with a file attachment, as SendGpImPacket and records each
 * one's sent or failed status. Bundles from buildBundle or buildFileBundle reach dispatchMessage
 * through handleResult or onMessageDelayed. dispatchMessage parks the bundle in
 * AppSession.avatarCache under its recv id and sends the packet. ioHandle takes the serial 84
 * reply, pulls the parked bundle out by the packet's messageId, records the status and notifies
 * the client under code 54.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class SendGroupMessageTask extends ServiceTask {

	/**
	 * The initializer runs after the super(service) call completes.
	 */
	final MessageHistoryDao2 statusReporter = new MessageHistoryDao2(service);

	public SendGroupMessageTask(KernelService service) {
		super(service);
	}

	/**
	 * Packs a text message into the keys dispatchMessage reads. isTmGroup is true only when type
	 * equals MessageType.tgpim's value, otherwise false, and isMulti is always false.
	 */
	public static Bundle buildBundle(int messageid, String recvid, String groupid,
			String type, String phone, String msg) {
		Bundle bundle = new Bundle();
		bundle.putInt("message_id", messageid);
		bundle.putString("recv_msgid", recvid);
		bundle.putString("groupId", groupid);
		if(MessageType.tgpim.getValue().equals(type)){
			bundle.putBoolean("isTmGroup", true);
		}else{
			bundle.putBoolean("isTmGroup", false);
		}
		bundle.putString("reciever", phone);
		bundle.putString("content", msg);
		bundle.putBoolean("isMulti", false);
		return bundle;
	}

	/**
	 * Uses the same keys as buildBundle plus the attachment fields from info, with isMulti true so
	 * dispatchMessage copies them onto the packet. file_size is stored as a long to match the
	 * getLong read.
	 */
	public static Bundle buildFileBundle(int messageid, String recvid, String groupid,
			String type, String phone, String msg, FileInfo info) {
		Bundle bundle = new Bundle();
		bundle.putInt("message_id", messageid);
		bundle.putString("recv_msgid", recvid);
		bundle.putString("groupId", groupid);
		if(MessageType.tgpim.getValue().equals(type)){
			bundle.putBoolean("isTmGroup", true);
		}else{
			bundle.putBoolean("isTmGroup", false);
		}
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
		((KernelService) service).ioSessionManager.register(84, this);
	}

	@Override
	public final void handleResult(Object result) {
		if (AppSession.loginReady){
			if (result instanceof Bundle)
				dispatchMessage((Bundle)result, 0);
		}else{
			// An offline send is marked failed with code "10000", which never matches the "803"
			// branch, and the client is told under code 54.
			if (result instanceof Bundle){
				Bundle state=(Bundle)result;
				reportSendResult(false, state.getString("recv_msgid"),"10000", state);
				replyNotConnected(54, (Bundle)result);
			}
		}
	}

	/**
	 * Unlike handleResult, this drops the message silently when login is not ready, without
	 * marking it failed.
	 */
	public final void onMessageDelayed(Object object, int delay) {
		if (AppSession.loginReady){
			if (object instanceof Bundle){
				dispatchMessage((Bundle) object, delay);
			}
		}
	}

	@Override
	public final boolean ioHandle(ITaskResult what, TaskService tt) {
		boolean success = true;
		switch (what.getSerialNum()) {
		case 84:
			SendGpImPacket packet = (SendGpImPacket) what;
			Bundle recvState = new Bundle();
			if (Util.isNotEmpty(packet.messageId)) {
				// Removing the entry frees the recv id for later sends. When no bundle was parked,
				// the reply is forwarded in an empty bundle.
				Object pending = AppSession.avatarCache.remove(packet.messageId);
				if (pending != null)
					recvState = (Bundle) pending;
				reportSendResult(packet.success, packet.messageId,packet.errorCode, recvState);
			}
			recvState.putBoolean("ok", packet.success);
			recvState.putString("code", packet.errorCode);
			((KernelService) service).updateClient(54, recvState);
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
		String groupid = state.getString("groupId");
		boolean isTmGroup = state.getBoolean("isTmGroup");
		Object reciever = state.get("reciever");
		String content = (String) state.get("content");
		boolean isMulti = state.getBoolean("isMulti", false);
		boolean resend = state.getBoolean("isResend", false);

		final SendGpImPacket packet = new SendGpImPacket(recvid, groupid, content, isTmGroup);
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
		if (Util.isNotEmpty(recvid) && AppSession.avatarCache.get(recvid) == null){
			AppSession.avatarCache.put(recvid, state);
			// A delay of 0 or less sends at once; otherwise the delay is scaled by 1000 as a long,
			// so 3 becomes 3000.
			if (delay <= 0)
				((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, packet,
					false, 20,((KernelService) service).timeoutListener);
			else
				((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, packet, delay * 1000l,
					20,((KernelService) service).timeoutListener);
		}else{
			// Reached when the recv id is empty or already parked; the message is logged, not
			// sent, and nothing reaches the client.
			AppLog.logErrorMessage("ERROR", "message_recv_id=" + recvid + " "+ AppSession.avatarCache.get(recvid));
		}
	}

	/**
	 * Logs the outcome and sets the message's stored status to sent or fail by receive id. On a
	 * failure with code "803", with a non-empty session account and groupId, it passes both to
	 * groupInfoService.
	 */
	private void reportSendResult(boolean ok, String msgId, String code, Bundle state) {
		AppLog.logPrimary("ok:" + ok + " id:" + state.getInt("message_id")+ " recv_id:" + state.getString("recv_msgid") + " groupid:" + (String)state.get("groupId"));
		if (ok) {
			statusReporter.updateStatusByReceiveId( msgId, MessageStatus.sent.getValue());
		} else {
			statusReporter.updateStatusByReceiveId( msgId, MessageStatus.fail.getValue());
			if(AppSession.getSessionBundle() != null && state != null){
				String myType = AppSession.getSessionBundle().getString("account");
				String groupId = state.getString("groupId");
				if (Util.NullToString(code).equals("803") && Util.isNotEmpty(myType) && Util.isNotEmpty(groupId)){
					Bundle bundle = new Bundle();
					bundle.putString("account", myType);
					bundle.putString("groupId", groupId);
					((KernelService) service).groupInfoService.handleResult(bundle);
				}
			}
		}
	}
}
