/*
 * Sends a company-id lookup for an account and consumes its reply. handleResult, gated on login,
 * parks the incoming bundle in AppSession.sparseCache slot 58 and queues a GetCompanyIdRequest.
 * ioHandle, registered for serial 69 in init, claims that reply and asks it for the company id.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class AccountInfoAction extends ServiceTask{

	public AccountInfoAction(KernelService service) {
		super(service);
	}

	@Override
	public void init() {
		((KernelService) service).ioSessionManager.register(69, this);
	}
	@Override
	public void handleResult(Object parseBussiness) {
		// Nothing is sent before login or for a non-Bundle argument.
		if(AppSession.loginReady && parseBussiness instanceof Bundle) {
			Bundle bundle = (Bundle)parseBussiness;
			String account = bundle.getString("account");
			AppSession.sparseCache.put(58, bundle);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, new GetCompanyIdRequest(account));
		}
	}

	@Override
	public boolean exceptionCaught(ITaskResult arg0, TaskService arg1) {
		return false;
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		// Returns true only for serial 69; every other serial returns false.
		switch (result.getSerialNum()) {
		case 69: {
			GetCompanyIdRequest request = (GetCompanyIdRequest)result;
			if (request.success) {
				Bundle bundle=(Bundle) AppSession.sparseCache.get(58);

				request.getCompanyId();
			}
		}
		break;
		default:
			return false;
		}
		return true;
	}
}
