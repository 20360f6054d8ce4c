/*
 * Result committed by RosterGroupSyncTask. data holds the task's argument Bundle and is set to
 * null on dispose. Its serial 65593 is the negative of the task's.
 */
package unnamed;

import android.os.Bundle;

public final class RosterGroupSyncResult extends ResultCodes
{
	final RosterGroupSyncTask owner;
	public static final int RESULT_SERIAL = 65593;
	public Bundle data;

	@Override
	public final int getSerialNum()
	{
		return RESULT_SERIAL;
	}

	@Override
	public final void dispose()
	{
		data = null;
		super.dispose();
	}

	public RosterGroupSyncResult(RosterGroupSyncTask owner, Bundle data)
	{
		this.owner = owner;
		this.data = data;
	};
}
