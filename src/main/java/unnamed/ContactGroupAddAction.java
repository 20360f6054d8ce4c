/*
 * Once the session is logged in, takes a contact ID and a group ID from a Bundle and sends a
 * request relating the contact to that group. The task stops itself when the result with serial 31
 * comes back. init registers nothing, and exceptions are reported as not handled.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ContactGroupAddAction extends ServiceTask
{
    public ContactGroupAddAction(KernelService kernelService)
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
        // Input that arrives before login, or that is not a Bundle, is dropped without sending
        // anything or replying to the client.
        if ((AppSession.loginReady) && ((data instanceof Bundle)))
        {
            Bundle bundle = (Bundle)data;
            String contactId = bundle.getString("contactID");
            String groupId = bundle.getString("groupID");
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new PabMobileRelationRequest(contactId, groupId));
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
        // handled starts true and only the default branch clears it. Serial 31 therefore returns
        // true after stop(), and every other serial returns false.
        switch (result.getSerialNum())
        {
        default:
            handled = false;
            break;
        case 31:
            stop();
        }
        return handled;
    }
}
