/*
 * Sends a SendResponsePacket made from a bundle's md5 and uuid pairs and handles the reply under
 * serial number 58, the number init registers and ioHandle matches. handleResult stores the
 * request bundle in the shared sparseCache before sending.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class FileAcceptTask extends ServiceTask {

	public FileAcceptTask(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(58, this);
	}

	@Override
	public final void handleResult(Object result) {
		// Before login, or when the argument is not a Bundle, the call is silently dropped with no
		// reply.
		if (AppSession.loginReady){
			if (result instanceof Bundle){
				Bundle state=(Bundle)result;
				String md5 = state.getString("md5");
				String acceptmd5 = state.getString("md5accpet");
				String uuid = state.getString("uuid");
				String accpetuuid = state.getString("uuidaccpet");
				AppSession.sparseCache.put(70, state);

				((KernelService)service).ioService.requestService(
						((KernelService)service).ioSession, ((KernelService)service).ioFilter, new SendResponsePacket(md5,
								acceptmd5, uuid, accpetuuid));
			}
		}
	}

	@Override
	public final boolean ioHandle(ITaskResult what, TaskService tt) {
		boolean success = true;
		switch (what.getSerialNum()) {
		case 58:
			SendResponsePacket packet = (SendResponsePacket) what;
			if (packet.success){
				AppSession.sparseCache.get(70);
			}
			break;
		// Any serial number other than 58 makes ioHandle return false for it.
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
