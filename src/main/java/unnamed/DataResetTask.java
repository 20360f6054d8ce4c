/*
 * Deletes the rows of the system temporary table through SystemTmpDao, then commits a
 * DataResetResult with WAKE_UP.
 */
package unnamed;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

public final class DataResetTask extends Task {
	public static final int TASK_ID = -65553;

	private SystemTmpDao dataStore;
	private MessageHistoryDao2 cacheStore;

	public DataResetTask(KernelService kernelService) {
		super(0);
		this.dataStore = new SystemTmpDao(kernelService);
		this.cacheStore = new MessageHistoryDao2(kernelService);
	}

	@Override
	public final int getSerialNum() {
		return TASK_ID;
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() {

		// The null selection and null arguments put no filter on the delete.
		dataStore.delete(SystemTmpDao.systemTmpUri, null, null);

		commitResult(new DataResetResult(this), ITaskRun.CommitAction.WAKE_UP);
	}

}
