package unnamed;

import base.tina.core.task.Task;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

/**
 * Hands every unsent 1:1 text IM of the session account to the IM sender again (attachments
 * go through the upload path instead).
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
			}
		}
	}
}
