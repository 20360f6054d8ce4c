/*
 * Reads a contact ID, its previous group and its new group from a Bundle and sends a move request
 * for them, but only after login. The task ends when the result with serial 32 arrives. Every
 * other serial, and every exception, is returned as not handled.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ContactGroupChangeAction extends ServiceTask
{
    public ContactGroupChangeAction(KernelService kernelService)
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
        // Before login, or for input that is not a Bundle, no request goes out and the caller gets
        // no reply.
        if ((AppSession.loginReady) && ((data instanceof Bundle)))
        {
            Bundle bundle = (Bundle)data;
            String contactId = bundle.getString("contactID");
            String groupId = bundle.getString("groupID");
            // The request takes contact, previous group, new group in that order. So preGroupId is
            // passed before groupId, the reverse of the order they are read in.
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
        // The case order inside the switch does not matter. Only serial 32 keeps handled true, and
        // it calls stop() before returning.
        switch (result.getSerialNum())
        {
        default:
            handled = false;
            break;
        case 32:
            stop();
        }
        return handled;
    }
}
