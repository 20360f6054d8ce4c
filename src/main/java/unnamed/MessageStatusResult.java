/*
 * Hands the task's argument Bundle back from a message status receipt under serial 65563, nulling
 * the Bundle on dispose before base cleanup.
 */
package unnamed;

import android.os.Bundle;

/**
 * 发送消息状态回执
 */
public final class MessageStatusResult extends ResultCodes {

	public static final int RESULT_SERIAL = 65563;
	public Bundle bundle;
	final MessageStatusTask owner;

	public MessageStatusResult(MessageStatusTask task, Bundle bundle) {
		owner = task;
		this.bundle = bundle;
	}

	@Override
	public final int getSerialNum() {
		return RESULT_SERIAL;
	}

	@Override
	public final void dispose() {
		bundle = null;
		super.dispose();
	}

}
