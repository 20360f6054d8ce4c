/*
 * Sends a request that moves a contact from one group to another, using IDs read from a Bundle
 * once the session is logged in. The task stops when the result with serial 33 arrives. It
 * registers no serial in init and returns false for all exceptions.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ContactGroupMoveAction extends ServiceTask
{
    public ContactGroupMoveAction(KernelService kernelService)
    {
        super(kernelService);
    }

    @Override
    public final void init()
    {
    }

    @Override
    public final void handleResult(Object data)
    {
        // Both conditions must hold. A missing login or a non-Bundle argument ends the call
        // silently.
        if ((AppSession.loginReady) && ((data instanceof Bundle)))
        {
            Bundle bundle = (Bundle)data;
            String contactId = bundle.getString("contactID");
            String groupId = bundle.getString("groupID");
            // The request takes the previous group before the new one. preGroupId is therefore passed
            // second and groupId third, and swapping them would reverse the move.
            String preGroupId = bundle.getString("preGroupID");
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new PabMoveRelationRequest(contactId, preGroupId, groupId));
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
        // A result with serial 33 stops the task and returns true. Any other serial takes the
        // default branch and returns false.
        switch (result.getSerialNum())
        {
        default:
            handled = false;
            break;
        case 33:
            stop();
        }
        return handled;
    }
}
