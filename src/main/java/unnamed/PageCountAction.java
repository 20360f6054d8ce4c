/*
 * Sends a friend search for an account with ECP number, page count, page and condition fields,
 * caching the bundle in sparseCache slot 61. ioHandle, registered for serial 65, claims the reply
 * and reads its friends on success without passing anything to the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class PageCountAction extends ServiceTask{
	public PageCountAction(KernelService service) {
		super(service);
	}

	@Override
	public void init() {
		((KernelService) service).ioSessionManager.register(65, this);
	}
	@Override
	public void handleResult(Object parseBussiness) {
		if (!AppSession.loginReady)
			return;
		if(parseBussiness instanceof Bundle) {
			Bundle bundle = (Bundle)parseBussiness;
			String account = bundle.getString("account");
			String ecp_number=bundle.getString("ecpnumber");
			String countPage=bundle.getString("countPage");
			String page = bundle.getString("page");
			String countCond = bundle.getString("cond");
			// ioHandle reads this cached bundle back when serial 65 arrives.
			AppSession.sparseCache.put(61, bundle);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, new FindFriendsRequest(account,ecp_number,countPage,page,countCond));
		}
	}

	@Override
	public boolean exceptionCaught(ITaskResult arg0, TaskService arg1) {
		return false;
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		// Serial 65 returns true regardless of success; other serials return false.
		switch (result.getSerialNum()) {
		case 65: {
			FindFriendsRequest request = (FindFriendsRequest)result;
			if (request.success){
				Bundle bundle=(Bundle) AppSession.sparseCache.get(61);
				request.getFriends();
			}

		}
		break;
		default:
			return false;
		}
		return true;
	}
}
