package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

/**
 * Hands every unsent 1:1 text IM of the session account to the IM sender again; an unsent chat
 * message (1:1 or group) with a file goes through the upload path (109), which sends it once its
 * file is uploaded.
 */
public final class ResendMessageTask extends Task {
	public static final int SERIAL_NUM = -65552;

	private KernelService service;
	private MessageHistoryViewDao historyStore;

	public ResendMessageTask(KernelService service) {
		super(SERIAL_NUM);
		this.service = service;
		historyStore = new MessageHistoryViewDao(service);
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() {
		String account = AppSession.getSessionBundle() == null ? null : AppSession.getSessionBundle().getString("account");
		if (!AppSession.loginReady || Util.isEmpty(account)) {
			return;
		}
		String unsent = MessageStatus.unsent.getValue();
		ArrayList messages = historyStore.getMessagesByStatus(account, unsent, unsent, -1);
		for (Object o : messages) {
			Message_History m = (Message_History) o;
			if (MessageType.im.getValue().equals(m.type) && m.attachment == null) {
				service.sendSmsTask.handleResult(SendSmsTask2.buildBundle(m.id, m.msgRecvId, m.destId, m.content));
			} else if (m.attachment != null && (MessageType.im.getValue().equals(m.type) || MessageType.gpim.getValue().equals(m.type) || MessageType.tgpim.getValue().equals(m.type))) {
				Bundle upload = new Bundle();
				upload.putString("type", ShareType.Media_TYPE.getValue());
				upload.putInt("message_id", m.id);
				upload.putString("file_path", m.attachment.filePath);
				service.mediaUploadRequest.handleResult(upload);
			}
		}
	}
}
