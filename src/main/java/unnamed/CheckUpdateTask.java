/*
 * Saves a Bundle to ConfigStore and commits a CheckUpdateResult with WAKE_UP. The seven keys are
 * update_version, download, update_version_notice, is_compel_update, download_type, packname and
 * title, and each one is set to the string "0".
 */
package unnamed;

import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

public final class CheckUpdateTask extends Task
{
	private ConfigStore updateHelper;
	public static final int CHECK_UPDATE_SERIAL = -65619;

	public CheckUpdateTask(KernelService service)
	{
		super(0);
		updateHelper = new ConfigStore(service);
	}

	@Override
	public final int getSerialNum()
	{
		return CHECK_UPDATE_SERIAL;
	}

	@Override
	public void run() throws OperationApplicationException, RemoteException
	{
		final CheckUpdateResult result = new CheckUpdateResult(this);
		Bundle bd = new Bundle();
		bd.putString("update_version", "0");
		bd.putString("download", "0");
		bd.putString("update_version_notice", "0");
		bd.putString("is_compel_update", "0");
		bd.putString("download_type", "0");
		bd.putString("packname", "0");
		bd.putString("title", "0");
		// The save runs before the commit, so a save that throws ends run without committing any
		// result.
		updateHelper.save(bd);
		commitResult(result, ITaskRun.CommitAction.WAKE_UP);
	}

	@Override
	public final void initTask()
	{
		isBloker = true;
		super.initTask();
	}

}
