package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * Incremental personal address-book sync. It sends a sync request tagged with a random id and, on
 * success, hands the reply to SyncAddressBookTask on the async service.
 */
public final class PersonalContactSyncAction extends ServiceTask
{
    final CloudGroupStore contactStore;
    final ContactCloudSync groupStore;

    public PersonalContactSyncAction(KernelService paramKernelService)
    {
        super(paramKernelService);
        this.contactStore = new CloudGroupStore(this.service);
        this.groupStore = new ContactCloudSync(this.service);
    }

    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(16, this);
    }

    @Override
    public final void handleResult(Object paramObject)
    {
        if ((AppSession.loginReady) && ((paramObject instanceof Bundle)))
        {
            Bundle localBundle = (Bundle)paramObject;
            String str1 = localBundle.getString("etag");
            // The random id keys the caller's Bundle in avatarCache. Concurrent syncs each get
            // their own arguments back, because the serial-16 reply carries the id.
            String str2 = IdGenerator.randomHexId();
            AppSession.avatarCache.put(str2, localBundle);
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new PabSyncGetRequest(str2, str1));
        }
    }

    /**
     * Deferred variant of handleResult; paramInt is in seconds, so 3 becomes 3000 ms.
     */
    public final void loadAfterDelay(Object paramObject, int paramInt)
    {
        if ((AppSession.loginReady) && ((paramObject instanceof Bundle)))
        {
            Bundle localBundle = (Bundle)paramObject;
            String str1 = localBundle.getString("etag");
            String str2 = IdGenerator.randomHexId();
            AppSession.avatarCache.put(str2, localBundle);
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new PabSyncGetRequest(str2, str1), paramInt * 1000L);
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
        // Every chunk from SyncAddressBookTask is forwarded under code 33. Unlike the
        // phone-contact task, "finish" only adds a log line and the task is not stopped here.
        case 65540:
            Bundle localBundle1 = ((SyncAddressBookResult)paramITaskResult).args;
            ((KernelService)this.service).updateClient(33, localBundle1);
            AppLog.logDebugTagged("dddd", "-----------------\u901a\u77e5\u66f4\u65b0\u4e2a\u4eba\u8054\u7cfb\u4eba(\u589e\u91cf)----------------------");
            if (localBundle1.getBoolean("finish", bool))
            {
                AppLog.logDebugTagged("dddd", "-----------------\u901a\u77e5\u66f4\u65b0\u4e2a\u4eba\u8054\u7cfb\u4eba(\u589e\u91cf)-@@@---------------------");
            }
            bool = true;
            break;
        case 16:
            PabSyncGetRequest localPabSyncGetRequest = (PabSyncGetRequest)paramITaskResult;
            // The id in the reply recovers the Bundle stored at send time. The entry is read, not
            // removed, so it stays in avatarCache.
            Bundle localBundle2 = (Bundle)AppSession.avatarCache.get(localPabSyncGetRequest.id);
            boolean bool2 = localPabSyncGetRequest.success;
            // ok and code are written before branching, so the Bundle carries them whether or not
            // the sync continues.
            localBundle2.putBoolean("ok", bool2);
            localBundle2.putString("code", localPabSyncGetRequest.errorCode);
            // On success the task returns early and waits for 65540 results. On failure the Bundle
            // goes to the client under 33.
            if (bool2)
            {
                String str = localBundle2.getString("account");
                Bundle localBundle3 = new Bundle();
                localBundle3.putString("account", str);
                ((KernelService)this.service).mAService.requestService(new SyncAddressBookTask((KernelService)this.service, localBundle3, localPabSyncGetRequest), getBindSerial());
                return true;
            }
            ((KernelService)this.service).updateClient(33, localBundle2);
            bool = true;
        }
        return bool;
    }
}
