/*
 * Sends a FolloweesQuery with page, vol and start from a Bundle once logged in. The serial 137
 * reply is only marked handled; its contents are not read or passed on.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class VolumePageTask extends ServiceTask{

	public  VolumePageTask(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(137, this);
	}

	@Override
	public final void handleResult(Object o) {
		if(AppSession.loginReady){
			if(o != null && o instanceof Bundle){
				Bundle bundle = (Bundle)o;
				// getInt returns 0 for a missing page or vol key, and start may be null; these
				// defaults go into the query unchanged.
				int page = bundle.getInt("page");
				int volume = bundle.getInt("vol");
				String start = bundle.getString("start");
				((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter,new FolloweesQuery(page,volume,start));
			}
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result,
			TaskService taskService) {
		
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		boolean handled = false;
		switch (result.getSerialNum()) {
		case 137:
			handled = true;
			break;
		}
		return handled;
	}
	
}
