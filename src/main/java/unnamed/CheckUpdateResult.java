/*
 * Result committed by CheckUpdateTask. It holds only its owning task, and its serial 65619 is the
 * negative of the task's -65619.
 */
package unnamed;

public final class CheckUpdateResult extends ResultCodes
{
	final CheckUpdateTask owner;
	public static final int RESULT_SERIAL = 65619;

	@Override
	public final int getSerialNum()
	{
		return RESULT_SERIAL;
	}

	@Override
	public final void dispose()
	{
		super.dispose();
	}

	public CheckUpdateResult(CheckUpdateTask owner)
	{
		this.owner = owner;
	};
}
