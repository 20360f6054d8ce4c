/*
 * Result committed by BuddyInfoTask that hands back the task's argument bundle with "ok" set to
 * true. dispose releases the bundle reference before the base cleanup.
 */
package unnamed;

import android.os.Bundle;

public final class BuddyInfoResult extends ResultCodes {
	public static final int SERIAL_NUM = 65577;
	final BuddyInfoTask owner;
	public Bundle data;

	public BuddyInfoResult(BuddyInfoTask owner, Bundle data) {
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
