/*
 * Deletes SMS records by index from a background task: run calls deleteSms once for each id in the
 * list, empties the list, and commits a BatchDeleteResult with WAKE_UP. dispose clears the list
 * and sets it to null.
 */
package unnamed;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

public final class BatchDeleteTask extends Task
{
	private KernelService service;
	private ArrayList<Integer> ids;
	public static final int BATCH_DELETE_SERIAL = -65574;

	public BatchDeleteTask(KernelService ks, ArrayList<Integer> indexs)
	{
		super(0);
		this.service = ks;
		idDao = new SmsDao(this.service);
		this.ids = indexs;
	}

	private SmsDao idDao;

	@Override
	public void dispose()
	{
		if (ids != null)
		{
			ids.clear();
			ids = null;
		}
		super.dispose();
	}

	@Override
	public final int getSerialNum()
	{
		return BATCH_DELETE_SERIAL;
	}

	@Override
	public final void initTask()
	{
		isBloker = true;
		super.initTask();
	}

	@Override
	public void run()
	{
		// If dispose has already set the list to null, no deletion happens, but the result is
		// still committed.
		if (ids != null)
		{
			for (int idx : ids)
			{
				idDao.deleteSms(idx);
			}
			ids.clear();
		}
		commitResult(new BatchDeleteResult(this), ITaskRun.CommitAction.WAKE_UP);
	}

}
