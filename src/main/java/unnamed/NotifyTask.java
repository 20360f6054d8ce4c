/*
 * Sends a GroupInviteNotify request whenever handleResult receives a Bundle while logged in, and
 * stops the task when a serial 91 reply arrives. Neither the Bundle's contents nor the reply's
 * payload are read.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class NotifyTask extends ServiceTask {

	public NotifyTask(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(91, this);
	}

	@Override
	public final void handleResult(Object o) {
		// Calls made before login are dropped without any reply to the client.
		if(AppSession.loginReady){
			if(o instanceof Bundle){
				((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter,new GroupInviteNotify());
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
		case 91:
			this.stop();
			handled = true;
			break;
		}
		return handled;
	}
	
}
