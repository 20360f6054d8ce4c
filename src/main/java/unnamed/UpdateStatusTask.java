/*
 * Sends a SendNotifyPacket with an account, a status and the bundle's recv_msgid, after caching
 * the bundle in sparseCache under 73. The reply, matched by serial number 78, is accepted by
 * returning true and triggers nothing else.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class UpdateStatusTask extends ServiceTask {

	public UpdateStatusTask(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(78, this);
	}

	@Override
	public final void handleResult(Object result) {
		// Nothing is sent before login or for a non-Bundle argument.
		if (AppSession.loginReady){
			if (result instanceof Bundle){
				Bundle state=(Bundle)result;
				String account = state.getString("account");
				String mode = state.getString("status");
				String key = state.getString("recv_msgid");
				AppSession.sparseCache.put(73, state);
				((KernelService)service).ioService.requestService(
						((KernelService)service).ioSession, ((KernelService)service).ioFilter, new SendNotifyPacket(
								account, mode, key));
			}
		}
		
	}

	@Override
	public final boolean ioHandle(ITaskResult what, TaskService tt) {
		boolean success = true;
		switch (what.getSerialNum()) {
		case 78:
			SendNotifyPacket packet = (SendNotifyPacket) what;
			break;
		// Any other serial number returns false.
		default:
			success = false;
			break;
		}
		return success;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult abstractInfo,
			TaskService ts) {
		return false;
	}
}
