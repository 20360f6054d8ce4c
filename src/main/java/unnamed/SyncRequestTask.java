/*
 * Sends a SendSessionPacket, which carries none of the caller's data, once login is ready, and
 * handles its reply under serial number 55. The caller's bundle is still stored in sparseCache
 * under 69 before the send.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class SyncRequestTask extends ServiceTask {

	public SyncRequestTask(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(55, this);
	}

	@Override
	public final void handleResult(Object result) {
		// Before login the request is dropped with no reply to the caller.
		if (AppSession.loginReady){
			if (result instanceof Bundle){
				Bundle state=(Bundle)result;
				AppSession.sparseCache.put(69, state);
				((KernelService)service).ioService.requestService(
						((KernelService)service).ioSession, ((KernelService)service).ioFilter, new SendSessionPacket());
			}
		}
		
	}

	@Override
	public final boolean ioHandle(ITaskResult what, TaskService tt) {
		boolean success = true;
		switch (what.getSerialNum()) {
		case 55:
			SendSessionPacket packet = (SendSessionPacket) what;
			if (packet.success){
				AppSession.sparseCache.get(69);
			}
			break;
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
