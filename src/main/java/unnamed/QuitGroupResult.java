/*
 * Result committed by QuitGroupTask. data holds the type, ok and gid values and is set to null on
 * dispose. Its serial 65589 is the negative of the task's.
 */
package unnamed;

import android.os.Bundle;

public final class QuitGroupResult extends ResultCodes
{
	final QuitGroupTask owner;
	public static final int RESULT_SERIAL = 65589;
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

	public QuitGroupResult(QuitGroupTask owner, Bundle data)
	{
		this.owner = owner;
		this.data = data;
	}
}
