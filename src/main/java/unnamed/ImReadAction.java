package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * Tells the server which fetched messages the client now holds: the bundle's "id" list goes out
 * as one ImRead (serial 142).
 */
public final class ImReadAction extends ServiceTask {

	public ImReadAction(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(142, this);
	}

	@Override
	public final void handleResult(Object data) {
		if (AppSession.loginReady && data instanceof Bundle && ((Bundle) data).getStringArrayList("id") != null) {
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
					((KernelService) service).ioFilter, new ImRead(((Bundle) data).getStringArrayList("id")));
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		return result.getSerialNum() == 142;
	}
}
