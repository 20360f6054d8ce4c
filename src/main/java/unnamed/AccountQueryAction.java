/*
 * Sends an advertisement request for an account once login is ready, keeping the triggering bundle
 * in AppSession.sparseCache slot 52. ioHandle, registered for serial 75 in init, claims that
 * reply.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class AccountQueryAction extends ServiceTask{
	public AccountQueryAction(KernelService service) {
		super(service);
	}

	@Override
	public void init() {
		((KernelService) service).ioSessionManager.register(75, this);
	}
	@Override
	public void handleResult(Object parseBussiness) {
		// Both checks must pass; otherwise the call does nothing and slot 52 keeps its previous
		// bundle.
		if(parseBussiness instanceof Bundle && AppSession.loginReady) {
			Bundle bundle = (Bundle)parseBussiness;
			String account = bundle.getString("account");
			AppSession.sparseCache.put(52, bundle);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, new GetAdvertiseRequest(account));
		}
	}

	@Override
	public boolean exceptionCaught(ITaskResult arg0, TaskService arg1) {
		return false;
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		// Serial 75 returns true whether or not the request succeeded; any other serial returns
		// false.
		switch (result.getSerialNum()) {
		case 75: {
			GetAdvertiseRequest request = (GetAdvertiseRequest)result;
			if (request.success) {
				Bundle bundle=(Bundle) AppSession.sparseCache.get(52);
			}
		}
		break;
		default:
			return false;
		}
		return true;
	}
}
