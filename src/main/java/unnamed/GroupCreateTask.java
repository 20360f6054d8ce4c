/*
 * Sends a GroupJoinNotify built from a Bundle's gid, gname, rosterid and dispname values once the
 * session is logged in. A reply with serial 99 stops the task.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class GroupCreateTask extends ServiceTask{
	
	public GroupCreateTask(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(99, this);
	}

	@Override
	public final void handleResult(Object o) {
		if(AppSession.loginReady){
			if(o instanceof Bundle){
				Bundle bundle = ((Bundle)o);
				String mGroupId = bundle.getString("gid");
				String mGroupName = bundle.getString("gname");
				String mRosterId = bundle.getString("rosterid");
				String mDisplayName = bundle.getString("dispname");
				((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter,new GroupJoinNotify(mGroupName,mRosterId,mDisplayName,mGroupId));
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
        case 99:
        	// The reply's contents are not read; receiving serial 99 is enough to stop the task.
        	this.stop();
        	handled = true;
        	break;
		}
		return handled;
	}

}
