/*
 * Reacts to server-pushed member-removal events rather than to client requests. For serial 94,
 * which init registers, it logs the event and queues a QuitGroupTask on mAService with the event's
 * group and roster ids. For serial 65589 it takes the data Bundle of a QuitGroupResult and passes
 * it to the client under code 83.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class DelGroupMemberAction extends ServiceTask {

    final GroupMemberDao memberDao;
    public DelGroupMemberAction(KernelService service) {
        super(service);
        memberDao = new GroupMemberDao(service);
    }

    
    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager.register(94, this);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult event, TaskService service2) {
        return false;
    }

    /**
     * Client requests are ignored, so this action only acts on the events that ioHandle receives.
     */
    @Override
    public final void handleResult(Object data) {



    }

    @Override
    public final boolean ioHandle(ITaskResult event, TaskService service2) {
        boolean consumed = false;
        int sn = event.getSerialNum();
        switch (sn) {
            case 94: {
                consumed = true;

                DeleteGroupMemberEvent event2 = ((DeleteGroupMemberEvent)event);
                AppLog.logPrimary("DelGmMberEventAction:" + event2.groupId +" "+ event2.rosterId);
                
                ((KernelService)this.service).mAService.requestService(
                        new QuitGroupTask( ((KernelService)this.service), event2.groupId, event2.rosterId ), getBindSerial());

               
            }
                break;
            case 65589: {
                consumed = true;
                Bundle data1 = ((QuitGroupResult) event).data;
                ((KernelService) service).updateClient(83, data1);
            }
            break;
        }
        return consumed;
    }

}
