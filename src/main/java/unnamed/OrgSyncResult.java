/*
 * Result committed by OrgSyncTask. data holds the task's argument Bundle and is set to null on
 * dispose. Its serial 65600 is the negative of the task's.
 */
package unnamed;

import android.os.Bundle;

public final class OrgSyncResult extends ResultCodes
{
	final OrgSyncTask owner;
	public static final int RESULT_SERIAL = 65600;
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

	public OrgSyncResult(OrgSyncTask owner, Bundle data)
	{
		this.owner = owner;
		this.data = data;
	};
}
