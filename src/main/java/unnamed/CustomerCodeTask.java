/*
 * Sends a SetDisplayRulePacket built from a caller's bundle and takes the answer back under serial
 * number 71, the number init registers and ioHandle matches. init must run first so the session
 * manager knows the task. handleResult then caches the request bundle in sparseCache and sends the
 * packet, and ioHandle consumes the reply.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class CustomerCodeTask extends ServiceTask {

	public CustomerCodeTask(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(71, this);
	}

	@Override
	public final void handleResult(Object result) {
		// Nothing is sent before login or for non-Bundle input, and no answer goes back to the
		// caller either.
		if (AppSession.loginReady){
			if (result instanceof Bundle){
				Bundle state=(Bundle)result;
				String ecpnumber = state.getString("ecpnumber");
				String custcode = state.getString("cust_code");
				AppSession.sparseCache.put(57, state);
	
				((KernelService)service).ioService.requestService(
						((KernelService)service).ioSession, ((KernelService)service).ioFilter, new SetDisplayRulePacket(
								ecpnumber, custcode));
			}
		}
		
	}

	@Override
	public final boolean ioHandle(ITaskResult what, TaskService tt) {
		boolean success = true;
		switch (what.getSerialNum()) {
		case 71:
			SetDisplayRulePacket packet = (SetDisplayRulePacket) what;
			if (packet.success){
				AppSession.sparseCache.get(57);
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
