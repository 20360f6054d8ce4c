/*
 * Registers this task with the IO session manager for serial 61. When handed a Bundle while
 * AppSession.loginReady is set, it caches the bundle in AppSession.sparseCache under 67 and sends
 * an ActivityStatusCommand for the bundle's account string over the kernel's IO session.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ContactListTask extends ServiceTask
{
    public ContactListTask(KernelService service)
    {
        super(service);
    }

    @Override
    public final void init()
    {
        IOSessionManager sm=((KernelService)service).ioSessionManager;
        sm.register(61,this);
    }

    @Override
    public final void handleResult(Object result)
    {
        // A result that is not a Bundle, or one that arrives before login is ready, is dropped
        // without sending a request.
        if ((AppSession.loginReady) && (result instanceof Bundle))
        {
            Bundle info=(Bundle)result;
            String account=info.getString("account");
            AppSession.sparseCache.put(67, info);
            ActivityStatusCommand activityCommand = new ActivityStatusCommand(account);
            ((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter, activityCommand);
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
        // Only serial 61 is reported as handled, whatever the command's success flag; every other
        // serial returns false.
        boolean handled = true;
        switch (result.getSerialNum())
        {
        case 61:
            ActivityStatusCommand activityCommand = (ActivityStatusCommand)result;
            if (activityCommand.success)
            {
                AppSession.sparseCache.get(67);
                activityCommand.getCode();
                activityCommand.getDesc();
            }
            break;
        default:
            handled = false;
            break;
        }

        return handled;
    }
}
