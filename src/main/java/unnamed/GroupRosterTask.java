/*
 * Reacts to new-roster pushes for a group; handleResult does nothing. A serial 92 GroupNewRoster
 * with at least one contact starts a ClusterInfoSyncTask on mAService. A ClusterInfoSyncResult
 * with serial 65586 is reported to the client as code 83, with ok set to true, the group id and
 * the group type.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class GroupRosterTask extends ServiceTask{
	
	public GroupRosterTask(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(92, this);
	}

	@Override
	public final void handleResult(Object o) {
		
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
		case 92:
        	GroupNewRoster intoAction = (GroupNewRoster)result;
        	AppLog.logPrimary("GmNewRosterIntoAction:"+intoAction);
        	// A null or empty contacts list skips the sync, but the push is still marked handled.
        	if (intoAction.rosterList.contacts != null && intoAction.rosterList.contacts.size() > 0){
                ((KernelService) service).mAService.requestService(new ClusterInfoSyncTask((KernelService) service,intoAction) , getBindSerial());
        	}
            handled =true;
        	break;
        case 65586:
        	Bundle bundle4 = new Bundle();
        	bundle4.putBoolean("ok", true);
        	bundle4.putString("gid", ((ClusterInfoSyncResult)result).groupId);
        	bundle4.putString("type", ((ClusterInfoSyncResult)result).groupType);
        	((KernelService) service).updateClient(83, bundle4);
            handled =true;
            break;
		}
		// False for any serial other than 92 and 65586.
		return handled;
	}

}
