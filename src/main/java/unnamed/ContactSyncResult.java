/*
 * Carries the Bundle of a finished ContactSyncTask2, including any finish flag it set, to the
 * result handler; dispose drops the Bundle reference before the base cleanup runs.
 */
package unnamed;

import android.os.Bundle;

public final class ContactSyncResult extends ResultCodes {

	final ContactSyncTask2 task;
	public Bundle bundle;

	public ContactSyncResult(ContactSyncTask2 task, Bundle bundle) {
		super();
		this.task = task;
		this.bundle = bundle;
	}

	public static final int TASK_SERIAL_NUM = 65542;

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
