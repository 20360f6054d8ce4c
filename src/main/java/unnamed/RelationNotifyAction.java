/*
 * Accepts a Bundle after login and reads its type, but sends no request. It registers nothing in
 * init and stops itself when a result with serial 18 or 19 arrives.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class RelationNotifyAction extends ServiceTask
{
    public RelationNotifyAction(KernelService kernelService)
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
        // Apart from reading type, nothing happens for a Bundle, and nothing at all happens for
        // other input or before login.
        if ((AppSession.loginReady) && ((data instanceof Bundle)))
        {
            Bundle bundle = (Bundle)data;
            String type = bundle.getString("type");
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
        // Serials 18 and 19 both stop the task and return true. All other serials return false.
        switch (result.getSerialNum())
        {
        default:
            handled = false;
            break;
        case 18:
            stop();
            break;
        case 19:
            stop();
        }
        return handled;
    }
}
