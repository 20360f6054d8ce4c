/*
 * Fetches a URL from the server: after login, a Bundle argument makes the kernel's requestService
 * send a new WapRequest with argument 0. Before login, replyNotConnected is called with 234. The
 * serial-123 reply is turned into a fresh Bundle with ok and url and passed to updateClient with
 * 234, while other serials are left unhandled.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class UrlFetchHandler extends ServiceTask
{
    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(123, this);
    }

    @Override
    public final void handleResult(Object obj) {
        if (AppSession.loginReady)
        {
            // A non-Bundle argument sends nothing and gets no reply.
            if ((obj instanceof Bundle))
                ((KernelService)this.service).requestService(new WapRequest(), 0);
        }
        else
            replyNotConnected(234, null);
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
        // Listing default first changes nothing; only serial 123 reaches the reply code.
        default:
            return false;
        case 123:
            WapRequest response = (WapRequest)iTaskResult;
            Bundle bundle = new Bundle();
            bundle.putBoolean("ok", response.success);
            bundle.putString("url", response.url);
            if (bundle.getBoolean("try", false))
                AppSession.phoneCache.remove(Integer.valueOf(153));
            ((KernelService)this.service).updateClient(234, bundle);
        }
        return handled;
    }

    public UrlFetchHandler(KernelService service) {
        super(service);
    }
}
