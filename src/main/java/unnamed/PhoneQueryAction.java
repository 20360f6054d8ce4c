package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * Queries an account by phone number. It registers action 42 and stops on that serial.
 */
public final class PhoneQueryAction extends ServiceTask
{
    public PhoneQueryAction(KernelService paramKernelService)
    {
        super(paramKernelService);
    }

    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(42, this);
    }

    @Override
    public final void handleResult(Object paramObject)
    {
        // Skipped with no reply before login is ready, or for non-Bundle input.
        if ((AppSession.loginReady) && ((paramObject instanceof Bundle)))
        {
            Bundle localBundle = (Bundle)paramObject;
            String str = localBundle.getString("phone");
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new QueryAccountRequest(str));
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
        // Serial 42 stops the task and returns true. Any other serial returns false.
        switch (paramITaskResult.getSerialNum())
        {
        default:
            bool = false;
            break;
        case 42:
            stop();
        }
        return bool;
    }
}
