/*
 * Once logged in, sends a PabAutoInsertRequest for each Bundle it is given, and stops when the
 * result with serial 34 arrives. It registers no serial in init and leaves exceptions unhandled.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

public final class ContactListAction extends ServiceTask
{
    public ContactListAction(KernelService kernelService)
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
        if ((AppSession.loginReady) && ((data instanceof Bundle)))
        {
            Bundle bundle = (Bundle)data;
            // The request is built from the two newly created lists, which hold no entries. The
            // bundle's type value is not passed to it.
            String type = bundle.getString("type");
            ArrayList phoneNumbers = new ArrayList();
            ArrayList nicknames = new ArrayList();
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new PabAutoInsertRequest(phoneNumbers, nicknames));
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
        // Serial 34 stops the task and returns true. All other serials return false.
        switch (result.getSerialNum())
        {
        default:
            handled = false;
            break;
        case 34:
            stop();
        }
        return handled;
    }
}
