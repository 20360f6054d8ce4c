/*
 * Once logged in, looks up an account by the phone number found in a Bundle. The task stops when
 * the result with serial 42 comes back.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class PhoneQueryAction extends ServiceTask
{
    public PhoneQueryAction(KernelService kernelService)
    {
        super(kernelService);
    }

    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(42, this);
    }

    @Override
    public final void handleResult(Object data)
    {
        // Nothing is sent before login or for non-Bundle input.
        if ((AppSession.loginReady) && ((data instanceof Bundle)))
        {
            Bundle bundle = (Bundle)data;
            String phone = bundle.getString("phone");
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new QueryAccountRequest(phone));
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
        // Serial 42 stops the task and returns true. Any other serial returns false.
        switch (result.getSerialNum())
        {
        default:
            handled = false;
            break;
        case 42:
            stop();
        }
        return handled;
    }
}
