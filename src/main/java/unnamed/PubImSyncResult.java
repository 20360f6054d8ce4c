/*
 * Carries the Bundle of a finished PubImSyncTask to the result handler without changes; dispose
 * drops the Bundle reference before the base cleanup.
 */
package unnamed;

import android.os.Bundle;

public final class PubImSyncResult extends ResultCodes {

	final PubImSyncTask task;
	public Bundle bundle;

	public PubImSyncResult(PubImSyncTask task, Bundle bundle) {
		super();
		this.task = task;
		this.bundle = bundle;
	}

	public static final int TASK_SERIAL_NUM = 65616;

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
