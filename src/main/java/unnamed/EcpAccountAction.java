package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * Sends a welcome request for the pub id found under "ecp_account". The reply arrives on action
 * 159.
 */
public final class EcpAccountAction extends ServiceTask
{
    public EcpAccountAction(KernelService paramKernelService)
    {
        super(paramKernelService);
    }

    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(159, this);
    }

    @Override
    public final void handleResult(Object paramObject)
    {
        // Nothing is sent before login is ready, or for non-Bundle input.
        if ((AppSession.loginReady) && ((paramObject instanceof Bundle)))
        {
            Bundle localBundle = (Bundle)paramObject;
            String str1 = localBundle.getString("ecp_account");
            String str2 = localBundle.getString("account");
            PubWelcomeRequest localPubWelcomeRequest = new PubWelcomeRequest();
            localPubWelcomeRequest.setPubId(str1);
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, localPubWelcomeRequest);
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
        // Serial 159 is claimed with true. The task is not stopped here, unlike the single-shot
        // contact tasks.
        switch (paramITaskResult.getSerialNum())
        {
        default:
            bool = false;
            break;
        case 159:
            boolean bool2 = ((PubWelcomeRequest)paramITaskResult).success;
        }
        return bool;
    }
}
