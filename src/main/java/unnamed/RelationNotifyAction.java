package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * Stops on either of two reply serials, 18 and 19. It registers no action id.
 */
public final class RelationNotifyAction extends ServiceTask
{
    public RelationNotifyAction(KernelService paramKernelService)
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
        // Only a Bundle received after login is ready is read; anything else is ignored.
        if ((AppSession.loginReady) && ((paramObject instanceof Bundle)))
        {
            Bundle localBundle = (Bundle)paramObject;
            String str = localBundle.getString("type");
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
        // Both 18 and 19 stop the task and return true. Any other serial returns false.
        switch (paramITaskResult.getSerialNum())
        {
        default:
            bool = false;
            break;
        case 18:
            stop();
            break;
        case 19:
            stop();
        }
        return bool;
    }
}
