/*
 * Applies a message status receipt described by a Bundle to local message history, and always
 * commits the same Bundle back as a MessageStatusResult.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * 发送消息状态回执
 */
public final class MessageStatusTask extends Task {

	private Bundle args;
	private MessageHistoryDao2 historyDao;

	public static final int STATUS_SERIAL = -65563;

	public MessageStatusTask(KernelService service, Bundle bundle) {
		super(0);
		this.args = bundle;
		historyDao = new MessageHistoryDao2(service);
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public final int getSerialNum() {
		return STATUS_SERIAL;
	}

	@Override
	public final void run() {
		String msgReceiveId = args.getString("recv_msgid");
		String account = args.getString("account");
		String status = args.getString("status");
		// Taken together the three tests pass only for status "sms", ignoring case; a null status
		// becomes an empty string and matches none. On a match, the history row for the receive id
		// is marked wappush-sent and localDBOk is set.
		if (!Util.NullToString(status).equalsIgnoreCase("received")
				&& !Util.NullToString(status).equalsIgnoreCase("push")
				&& Util.NullToString(status).equalsIgnoreCase("sms")) {
			historyDao.updateWappushStatus(msgReceiveId, account,WappushStatus.wappush_send.getValue());
			AppLog.logDebugTagged("dddd", "--"+msgReceiveId + "-" + account+"-");
			args.putBoolean("localDBOk", true);
		}
		commitResult(new MessageStatusResult(this, args),ITaskRun.CommitAction.WAKE_UP);
	}

}
