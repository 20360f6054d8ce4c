/*
 * Two-step exchange: once logged in, handleResult keeps the caller's Bundle in
 * AppSession.sparseCache under key 135; before login it calls replyNotConnected with 342. When a
 * VerificationRequest arrives with serial 150, ioHandle reloads that Bundle, adds ok and code, and
 * passes it to updateClient with 342. init registers the handler under serial 148.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class OptionsHandler extends ServiceTask
{
    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(148, this);
    }

    @Override
    public final void handleResult(Object obj)
    {
        if (AppSession.loginReady)
        {
            if ((obj instanceof Bundle))
            {
                Bundle bundle = (Bundle)obj;
                AppSession.sparseCache.put(135, bundle);
            }
        }
        else
            replyNotConnected(342, null);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult iTaskResult, TaskService taskService)
    {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult iTaskResult, TaskService taskService)
    {
        boolean handled = false;
        switch (iTaskResult.getSerialNum())
        {
            case 150:
                VerificationRequest response = (VerificationRequest)iTaskResult;
                // Needs a Bundle stored earlier by handleResult; a missing entry gives null, and
                // putBoolean then throws NullPointerException.
                Bundle bundle = (Bundle)AppSession.sparseCache.get(Integer.valueOf(135));
                boolean ok = response.success;
                bundle.putBoolean("ok", response.success);
                bundle.putString("code", response.errorCode);
                ((KernelService)this.service).updateClient(342, bundle);
                return true;
        }
        return handled;
    }

    public OptionsHandler(KernelService service) {
        super(service);
    }
}
