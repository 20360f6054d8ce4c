/*
 * Subscribes an account on request: once AppSession.loginReady is set, an incoming Bundle's
 * "account" string becomes a SubscribeRequest sent over the kernel's io session and filter. init
 * registers the handler under serial 54. A reply with that serial makes ioHandle call stop() and
 * claim it, and any other serial is left unhandled.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class AccountSyncHandler2 extends ServiceTask
{
    /**
     * Sends the same request as handleResult, with one extra argument, i * 1000 computed as a
     * long, so i = 3 passes 3000L.
     */
    private void requestAccountAfter(Object obj, int i)
    {
        if ((AppSession.loginReady) && ((obj instanceof Bundle))) {
            String account = ((Bundle)obj).getString("account");
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new SubscribeRequest(account), i * 1000l);
        }
    }

    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(54, this);
    }

    @Override
    public final void handleResult(Object obj) {
        if ((AppSession.loginReady) && ((obj instanceof Bundle))) {
            String account = ((Bundle)obj).getString("account");
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new SubscribeRequest(account));
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult iTaskResult, TaskService taskService) {
        // Every exception is reported as not handled here.
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult iTaskResult, TaskService taskService)
    {
        boolean handled = true;
        switch (iTaskResult.getSerialNum())
        {
            case 54:
                stop();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    public AccountSyncHandler2(KernelService service) {
        super(service);
    }
}
