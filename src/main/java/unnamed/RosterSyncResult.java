/*
 * Returns the roster sync task's argument Bundle, carrying the ok, finish and showRoster flags,
 * under serial 0x00010001; dispose drops the Bundle.
 */
package unnamed;

import android.os.Bundle;

/**
 * 同步好友组任务调度返回
 */
public final class RosterSyncResult extends ResultCodes {

	public static final int RESULT_SERIAL = 0x00010001;

	public Bundle bundle;
	final RosterSyncTask owner;

	public RosterSyncResult(RosterSyncTask task, Bundle bundle) {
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
