/*
 * Carries the Bundle of a finished MessageSyncTask, with the paging values and id list it added,
 * to the result handler; dispose drops the Bundle first.
 */
package unnamed;

import android.os.Bundle;

public final class MessageSyncResult extends ResultCodes {

	final MessageSyncTask task;
	public Bundle bundle;

	public MessageSyncResult(MessageSyncTask task, Bundle bundle) {
		super();
		this.task = task;
		this.bundle = bundle;
	}

	public static final int TASK_SERIAL_NUM = 65612;

	@Override
	public int getSerialNum() {
		return TASK_SERIAL_NUM;
	}

	@Override
	public void dispose() {
		bundle = null;
		super.dispose();
	}

}
