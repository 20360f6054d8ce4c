package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * Fetches one group's messages and saves them through SaveGroupMessageTask. The caller's Bundle is
 * held in callLogMap under "groupOff" plus the group id.
 */
public final class GroupOffAction extends ServiceTask
{
    public GroupOffAction(KernelService paramKernelService)
    {
        super(paramKernelService);
    }

    /**
     * Deferred variant of handleResult; paramInt is in seconds, so 4 becomes 4000 ms.
     */
    private void loadAfterDelay(Object paramObject, int paramInt)
    {
        if ((AppSession.loginReady) && ((paramObject instanceof Bundle)))
        {
            Bundle localBundle = (Bundle)paramObject;
            String str = localBundle.getString("account");
            String groupId = localBundle.getString("groupId");
            AppSession.callLogMap.put("groupOff" + groupId, localBundle);
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new QueryGroupImRequest(groupId), paramInt * 1000L);
        }
    }

    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(82, this);
    }

    @Override
    public final void handleResult(Object paramObject)
    {
        if ((AppSession.loginReady) && ((paramObject instanceof Bundle)))
        {
            Bundle localBundle = (Bundle)paramObject;
            String str = localBundle.getString("account");
            String groupId = localBundle.getString("groupId");
            // Group id 42 gives the key "groupOff42", so different groups do not overwrite each
            // other. A second request for the same group replaces the first Bundle.
            AppSession.callLogMap.put("groupOff" + groupId, localBundle);
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new QueryGroupImRequest(groupId));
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
        case 82:
            QueryGroupImRequest localQueryMessageRequest = (QueryGroupImRequest)paramITaskResult;
            // Removed rather than read, so each reply consumes its entry. A duplicate reply finds
            // null and skips the save.
            Object localObject = AppSession.callLogMap.remove("groupOff" + localQueryMessageRequest.recordId);
            AppLog.logDebugTagged("EEEE", "id:" + localQueryMessageRequest.recordId + " obj:" + localObject);
            // The save runs only on success, with a stored Bundle and at least one message. Every
            // other case is still claimed, but nothing is sent to the client.
            if ((localQueryMessageRequest.success) && (localObject != null) && (localQueryMessageRequest.groupIm.messages.size() > 0))
            {
                Bundle localBundle2 = (Bundle)localObject;
                SaveGroupMessageTask localSaveGroupMessageTask = new SaveGroupMessageTask((KernelService)this.service, localBundle2, localQueryMessageRequest);
                ((KernelService)this.service).mAService.requestService(localSaveGroupMessageTask, getBindSerial());
                bool = true;
            }
            else
            {
                bool = true;
            }
            break;
        case 65582:
            Bundle localBundle1 = ((SaveGroupMessageResult)paramITaskResult).args;
            // bool is false on entry, so a missing "ok" reads as false.
            bool = localBundle1.getBoolean("ok", bool);
            if (bool)
            {
                String str = localBundle1.getString("account");
            }
            ((KernelService)this.service).updateClient(55, localBundle1);
            // Save results reach the client under 55 whatever ok is, and the serial is always
            // claimed.
            bool = true;
        }
        return bool;
    }
}
