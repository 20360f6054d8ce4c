/*
 * Requests user info for an ECP account: after login, a Bundle's "ecp_account" value is sent as a
 * UserInfoRequest over the kernel's io session. init registers the handler under serial 4.
 * ioHandle claims replies with that serial without further work and leaves others unhandled.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class EcpAccountHandler extends ServiceTask
{
    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(4, this);
    }

    @Override
    public final void handleResult(Object obj)
    {
        // Nothing is sent before login or for a non-Bundle argument, and no reply is made in
        // either case.
        if ((AppSession.loginReady) && (obj != null) && ((obj instanceof Bundle))) {
            Bundle bundle = (Bundle)obj;
            String account = bundle.getString("user");
            String ecp_account = bundle.getString("ecp_account");
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new UserInfoRequest(ecp_account));
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult iTaskResult, TaskService taskService) {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult iTaskResult, TaskService taskService) {
        boolean handled = true;

        switch (iTaskResult.getSerialNum())
        {
            case 4:
                break;
            default:
                handled = false;
                break;
        }

        return handled;
    }

    public EcpAccountHandler(KernelService service) {
        super(service);
    }
}
