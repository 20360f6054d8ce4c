package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

/**
 * Task that, once login is ready, sends an auto-insert request built from two lists. It registers
 * no action id, so results reach ioHandle only by serial number.
 */
public final class ContactListAction extends ServiceTask
{
    public ContactListAction(KernelService paramKernelService)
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
        // Input that is not a Bundle, or arrives before login is ready, is dropped with no reply.
        if ((AppSession.loginReady) && ((paramObject instanceof Bundle)))
        {
            Bundle localBundle = (Bundle)paramObject;
            String str = localBundle.getString("type");
            ArrayList localArrayList1 = new ArrayList();
            ArrayList localArrayList2 = new ArrayList();
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new PabAutoInsertRequest(localArrayList1, localArrayList2));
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
        // Only serial 34 is claimed and stops the task. Every other serial returns false.
        switch (paramITaskResult.getSerialNum())
        {
        default:
            bool = false;
            break;
        case 34:
            stop();
        }
        return bool;
    }
}
