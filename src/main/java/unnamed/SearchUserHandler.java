/*
 * Sends a SearchGroup query built from the condition and searchString values when logged in. The
 * reply on serial 95 is acknowledged and stop() is called; nothing is forwarded to the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class SearchUserHandler extends ServiceTask {
 
	public SearchUserHandler(KernelService svc) {
		super(svc);

	}

	@Override
	final public void init() {
		((KernelService) service).ioSessionManager.register(95, this);
	}

	@Override
	public final boolean ioHandle(ITaskResult res, TaskService mTaskService) {
		final boolean ok;
		switch (res.getSerialNum()) {
		 
		case 95:
			 
			ok = true;
			// Calls the inherited stop() on this handler after acknowledging the reply.
			stop();
			break;
		default:
			ok = false;
			break;
		}
		return ok;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult res, TaskService mTaskService) {
		final boolean ok;
		// Every exception result returns false.
		ok = false;
		return ok;
	}

	@Override
	public final void handleResult(Object params) {

		// When not logged in, the request is dropped and nothing is sent to the client.
		if (AppSession.loginReady) {
			if(params instanceof Bundle){
			Bundle bundle = (Bundle) params;
			String condition = bundle.getString("condition");
			String key = bundle.getString("searchString");
			((KernelService) service).ioService.requestService(
					((KernelService) service).ioSession, ((KernelService) service).ioFilter,
					new SearchGroup(condition, key));
			}

		}
	}

}
