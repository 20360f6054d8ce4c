/*
 * Result of RosterSyncTask2 that returns the task's argument bundle. The bundle carries rosterTag
 * false when no change was applied. dispose drops the bundle.
 */
package unnamed;

import android.os.Bundle;

public final class RosterSyncResult2 extends ResultCodes {
	public static final int SERIAL_NUM = 65571;
	final RosterSyncTask2 owner;
	public Bundle data;

	public RosterSyncResult2(RosterSyncTask2 owner, Bundle data) {
		super();
		this.owner = owner;
		this.data = data;
	}

	@Override
	public final void dispose() {
		data = null;
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
