package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * Fetches the mobile contact sync state and hands a successful reply to SyncAddressCheckTask. The
 * caller's Bundle waits in sparseCache under key 35 between the request and its reply.
 */
public final class PhoneContactUpdateAction extends ServiceTask
{
    public PhoneContactUpdateAction(KernelService paramKernelService)
    {
        super(paramKernelService);
    }

    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(17, this);
    }

    @Override
    public final void handleResult(Object paramObject)
    {
        if ((AppSession.loginReady) && ((paramObject instanceof Bundle)))
        {
            Bundle localBundle = (Bundle)paramObject;
            // Stored before sending so the serial-17 reply can find it. A second call before that
            // reply overwrites the entry, so only one fetch at a time keeps its own arguments.
            AppSession.sparseCache.put(35, localBundle);
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new PabMobileSyncGetRequest());
        }
    }

    /**
     * Same as handleResult, but the send is deferred by paramInt seconds; for example, 5 becomes
     * 5000 ms.
     */
    public final void loadAfterDelay(Object paramObject, int paramInt)
    {
        if ((AppSession.loginReady) && ((paramObject instanceof Bundle)))
        {
            Bundle localBundle = (Bundle)paramObject;
            AppSession.sparseCache.put(35, localBundle);
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new PabMobileSyncGetRequest(), paramInt * 1000L);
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
        boolean bool = false;
        switch (paramITaskResult.getSerialNum())
        {
        default:
            bool = false;
            break;
        // Each chunk from the check task is forwarded under code 35. The task stops only when
        // "finish" is true, and a missing key reads as false because bool is still false here.
        case 65541:
            Bundle localBundle1 = ((SyncAddressCheckResult)paramITaskResult).args;
            ((KernelService)this.service).updateClient(35, localBundle1);
            AppLog.logDebugTagged("dddd", "-----------------\u901a\u77e5\u66f4\u65b0\u624b\u673a\u8054\u7cfb\u4eba----------------------");
            if (localBundle1.getBoolean("finish", bool))
            {
                AppLog.logDebugTagged("dddd", "-----------------\u901a\u77e5\u66f4\u65b0\u624b\u673a\u8054\u7cfb\u4eba-@@@---------------------");
                stop();
            }
            bool = true;
            break;
        case 17:
            PabMobileSyncGetRequest localPabMobileSyncGetRequest = (PabMobileSyncGetRequest)paramITaskResult;
            Bundle localBundle2 = (Bundle)AppSession.sparseCache.get(35);
            boolean bool2 = localPabMobileSyncGetRequest.success;
            // On success the task keeps running and waits for 65541 results, so this return skips
            // stop().
            if (bool2)
            {
                String str = localBundle2.getString("account");
                Bundle localBundle3 = new Bundle();
                localBundle3.putString("account", str);
                ((KernelService)this.service).mAService.requestService(new SyncAddressCheckTask(this.service, localBundle3, localPabMobileSyncGetRequest), getBindSerial());
                return true;
            }
            // On failure the cached Bundle itself goes back with ok=false and the server code,
            // then the task stops.
            localBundle2.putBoolean("ok", bool2);
            localBundle2.putString("code", localPabMobileSyncGetRequest.errorCode);
            ((KernelService)this.service).updateClient(35, localBundle2);
            stop();
            bool = true;
        }
        return bool;
    }
}
