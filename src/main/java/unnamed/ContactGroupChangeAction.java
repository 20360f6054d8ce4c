package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * Sends the same move-relation request as a group move, but its completion is matched on serial
 * 32.
 */
public final class ContactGroupChangeAction extends ServiceTask
{
    public ContactGroupChangeAction(KernelService paramKernelService)
    {
        super(paramKernelService);
    }

    @Override
    public final void init()
    {
    }

    @Override
    public final void handleResult(Object paramObject)
    {
        if ((AppSession.loginReady) && ((paramObject instanceof Bundle)))
        {
            Bundle localBundle = (Bundle)paramObject;
            String str1 = localBundle.getString("contactID");
            String str2 = localBundle.getString("groupID");
            // The request takes contact, previous group, new group in that order. So str3 is
            // passed before str2, the reverse of the order they are read in.
            String str3 = localBundle.getString("preGroupID");
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new PabMoveRelationRequest(str1, str3, str2));
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult paramITaskResult, TaskService paramTaskService)
    {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult paramITaskResult, TaskService paramTaskService)
    {
        boolean bool = true;
        // Serial 32 stops the task and returns true. Other serials return false, so they are not
        // claimed here.
        switch (paramITaskResult.getSerialNum())
        {
        default:
            bool = false;
            break;
        case 32:
            stop();
        }
        return bool;
    }
}
