/*
 * Carries the summary Bundle of a one-to-one received message under serial 0x00010008, and drops
 * the Bundle on dispose before base cleanup.
 */
package unnamed;

import android.os.Bundle;

/**
 * 收消息任务
 */
public final class ReceiveMessageResult extends ResultCodes {

	public static final int RESULT_SERIAL = 0x00010008;

	public Bundle bundle;
	final ReceiveMessageTask2 owner;

	public ReceiveMessageResult(ReceiveMessageTask2 task, Bundle bundle) {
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
