/*
 * Registers for serial 159, then, once logged in, sends a welcome request whose only field set is
 * the ecp_account value from a Bundle. When the serial-159 result comes back, its success flag is
 * read. The task is not stopped, and that result is reported as handled.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class EcpAccountAction extends ServiceTask
{
    public EcpAccountAction(KernelService kernelService)
    {
        super(kernelService);
    }

    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(159, this);
    }

    @Override
    public final void handleResult(Object data)
    {
        if ((AppSession.loginReady) && ((data instanceof Bundle)))
        {
            Bundle bundle = (Bundle)data;
            String pubId = bundle.getString("ecp_account");
            String account = bundle.getString("account");
            PubWelcomeRequest request = new PubWelcomeRequest();
            // Only the pubId is put on the request. The account string read just above is not
            // included.
            request.setPubId(pubId);
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, request);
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
        switch (result.getSerialNum())
        {
        default:
            handled = false;
            break;
        case 159:
            // This case reads the success flag and falls out of the switch with handled still
            // true. The task keeps running after a reply.
            boolean ok = ((PubWelcomeRequest)result).success;
        }
        return handled;
    }
}
