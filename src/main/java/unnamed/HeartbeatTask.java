/*
 * Sends LoginNotify as a heartbeat over the current session, but only while AppSession.loginReady
 * is set. handleResult sends it at once. Replies with serial 7 are consumed in ioHandle; other
 * serials and exceptions are not handled.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class HeartbeatTask extends ServiceTask {
	public HeartbeatTask(KernelService kernelService) {
		super(kernelService);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(7, this);
	}

	private void sendHeartbeatDelayed(Object params, int interval) {
		if (AppSession.loginReady)
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
					((KernelService) service).ioFilter, new LoginNotify(), (long) interval * 1000);
	}

	@Override
	public final void handleResult(Object params) {
		// loginReady is set by LoginTask.onConnected and cleared on a connection reset, so calls
		// outside that window send nothing.
		if (AppSession.loginReady)
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
					((KernelService) service).ioFilter, new LoginNotify());
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
		default:
			return false;

		case 7:
			return true;
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}
}
