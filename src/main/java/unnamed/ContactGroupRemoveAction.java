/*
 * After registering for serial 30, takes a contact ID and a group ID from a Bundle and sends a
 * relation request for the pair. The task stops when the serial-30 result comes back.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ContactGroupRemoveAction extends ServiceTask
{
    public ContactGroupRemoveAction(KernelService kernelService)
    {
        super(kernelService);
    }

    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(30, this);
    }

    @Override
    public final void handleResult(Object data)
    {
        // Nothing is sent before login or for arguments that are not a Bundle.
        if ((AppSession.loginReady) && ((data instanceof Bundle)))
        {
            Bundle bundle = (Bundle)data;
            String contactId = bundle.getString("contactID");
            String groupId = bundle.getString("groupID");
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new PabRelationRequest(contactId, groupId));
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService taskService)
    {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean handled = true;
        // handled stays true only for serial 30, which ends the task. Every other serial returns
        // false.
        switch (result.getSerialNum())
        {
        default:
            handled = false;
            break;
        case 30:
            stop();
        }
        return handled;
    }
}
