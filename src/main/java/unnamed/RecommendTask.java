/*
 * Sends a SetRecommendRequest with an account, a number and a recommend flag, and reports the
 * reply to the client under code 357. The request goes through the requestService overload that
 * also takes true, 20 and the service's timeoutListener. handleResult stores the request bundle
 * under 152 so ioHandle can return it with an "ok" flag added.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class RecommendTask extends ServiceTask {

	public RecommendTask(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(160, this);
	}

	@Override
	public final void handleResult(Object result) {
		// Before login the request is dropped with no answer to the client.
		if (AppSession.loginReady) {
			if (result instanceof Bundle) {
				Bundle state = (Bundle) result;
				String account = state.getString("account");
				String ecpNumber = state.getString("ecp_number");
				boolean isSetRecommend = state.getBoolean("recommend");
				AppSession.sparseCache.put(152, state);
				((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
						((KernelService) service).ioFilter, new SetRecommendRequest(
								account, ecpNumber, isSetRecommend), true, 20,
						((KernelService) service).timeoutListener);
			}
		}

	}

	@Override
	public final boolean ioHandle(ITaskResult what, TaskService tt) {
		boolean success = true;
		switch (what.getSerialNum()) {
		case 160:
			SetRecommendRequest packet = (SetRecommendRequest) what;
			Bundle recvState = (Bundle) AppSession.sparseCache.get(152);
			// If nothing is cached under 152, a fresh bundle is used, so the client still gets an
			// update carrying only "ok".
			if (recvState == null) {
				recvState = new Bundle();
			}
			recvState.putBoolean("ok", packet.success);
			boolean isSetRecommend = packet.success;
			((KernelService) service).updateClient(357, recvState);
			break;
		default:
			success = false;
			break;
		}
		return success;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult abstractInfo, TaskService ts) {
		return false;
	}
}
