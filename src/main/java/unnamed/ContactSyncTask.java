/*
 * Queues a CallLogQueryTask bound to this task whenever handleResult runs. It claims results with
 * serial -65555 without doing anything more and never claims exceptions.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ContactSyncTask extends ServiceTask {
	public ContactSyncTask(KernelService s) {
		super(s);
	}

	@Override
	public final void init() {
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService manager) {
		boolean ret = false;
		int serialNum = result.getSerialNum();
		switch (serialNum) {
		case -65555:
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result,
			TaskService manager) {
		return false;
	}

	@Override
	public void handleResult(Object resultObject) {
		((KernelService) service).mAService.requestService(
				new CallLogQueryTask(service), this.getBindSerial());
	}
}
