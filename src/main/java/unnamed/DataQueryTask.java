/*
 * Relays group invitations. handleResult sends a GroupInvited request over the IO session when
 * logged in and given a Bundle. A serial 89 reply becomes a CreateGroupTask carrying the group id,
 * name, type, owner id and owner name, run on mAService. A CreateGroupResult arriving as serial
 * 65591 has its result payload forwarded to the client under code 44.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class DataQueryTask extends ServiceTask {

	public DataQueryTask(KernelService service) {
		super(service);
	}

	@Override
	public final void init(){
		((KernelService) service).ioSessionManager.register(89, this);
		((KernelService) service).ioSessionManager.register(65591, this);
	}

	@Override
	public final void handleResult(Object o) {
		if(AppSession.loginReady){
			// The Bundle's contents are never read; it only acts as a trigger.
			if(o instanceof Bundle){
				((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter,new GroupInvited());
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
        switch (result.getSerialNum()){
        case 89 :
				GroupInvited groupInvited = (GroupInvited)result;
                ((KernelService) service).mAService.requestService(
                        new CreateGroupTask((KernelService) service,groupInvited.groupId,groupInvited.groupName,groupInvited.type,groupInvited.ownerId,groupInvited.ownerName)
                        , getBindSerial()
                );
            handled =true;
            break;
        case 65591 :
        	CreateGroupResult createGroupResult = (CreateGroupResult)result;
        	((KernelService) service).updateClient(44, createGroupResult.result);
            handled =true;
            break;
        }
        // False for any serial other than 89 and 65591.
        return handled;
	}

}
