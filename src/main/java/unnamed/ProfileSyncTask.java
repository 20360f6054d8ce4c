/*
 * Queues a CheckUpdateTask bound to this task whatever handleResult receives, null included.
 * Results with serial 65619 are claimed without further action, and exceptions are never claimed.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ProfileSyncTask extends ServiceTask {
	public ProfileSyncTask(KernelService s) {
		super(s);
	}

	@Override
	public final void init() {
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService manager) {
		boolean ret = false;
		int serial = result.getSerialNum();
		switch (serial) {
		case 65619:
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService manager) {
		return false;
	}

	@Override
	public void handleResult(Object resultObject) {
		((KernelService) service).mAService.requestService(new CheckUpdateTask(
				((KernelService) service)), this.getBindSerial());
	}

}
