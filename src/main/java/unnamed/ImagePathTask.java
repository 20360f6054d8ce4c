package unnamed;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import logic.util.Util;

/**
 * Reads the register or reset-password verification code from one received SMS and commits it
 * with the SMS row id. The receive date is not needed.
 */
public final class ImagePathTask extends Task {
	public static final int SERIAL_NUM = -65554;

	private int smsId;
	private String address;
	private String content;

	public ImagePathTask(int smsId, String address, String content, long date) {
		super(SERIAL_NUM);
		this.smsId = smsId;
		this.address = address;
		this.content = content;
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() {
		String code = SmsCodeParser.parseRegisterCode(address, content);
		if (Util.isEmpty(code)) {
			code = SmsCodeParser.parseResetPasswordCode(address, content);
		}
		commitResult(new ImagePathResult(this, smsId, code), ITaskRun.CommitAction.WAKE_UP);
	}
}
