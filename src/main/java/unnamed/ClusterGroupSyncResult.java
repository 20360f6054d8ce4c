/*
 * Result committed by ClusterGroupSyncTask. data holds the task's argument Bundle, and dispose
 * drops that reference before calling the base dispose. Its serial 65592 is the negative of the
 * task's.
 */
package unnamed;

import android.os.Bundle;

public final class ClusterGroupSyncResult extends ResultCodes
{
	final ClusterGroupSyncTask owner;
	public static final int RESULT_SERIAL = 65592;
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

	public ClusterGroupSyncResult(ClusterGroupSyncTask owner, Bundle data)
	{
		this.owner = owner;
		this.data = data;
	};
}
