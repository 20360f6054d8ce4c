/*
 * Queries a group's messages and saves any it returns. The calling Bundle is kept in
 * AppSession.callLogMap under the key "groupOff" plus the group ID until the serial-82 reply
 * arrives. That reply removes the entry, and if the query succeeded with at least one message, a
 * SaveGroupMessageTask is handed to mAService. The task's completion comes back as serial 65582,
 * whose arguments are forwarded to the client under code 55.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class GroupOffAction extends ServiceTask
{
    public GroupOffAction(KernelService kernelService)
    {
        super(kernelService);
    }

    /**
     * Deferred variant of handleResult; delay is in seconds, so 4 becomes 4000 ms.
     */
    private void loadAfterDelay(Object data, int delay)
    {
        if ((AppSession.loginReady) && ((data instanceof Bundle)))
        {
            Bundle bundle = (Bundle)data;
            String account = bundle.getString("account");
            String groupId = bundle.getString("groupId");
            // The bundle is stored before the request is sent, so it is already in the map when
            // the reply is looked up.
            AppSession.callLogMap.put("groupOff" + groupId, bundle);
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new QueryGroupImRequest(groupId), delay * 1000L);
        }
    }

    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(82, this);
    }

    @Override
    public final void handleResult(Object data)
    {
        if ((AppSession.loginReady) && ((data instanceof Bundle)))
        {
            Bundle bundle = (Bundle)data;
            String account = bundle.getString("account");
            String groupId = bundle.getString("groupId");
            // For example, groupId "g7" gives the key "groupOff" + "g7". ioHandle later removes
            // that same key, built from the reply's recordId.
            AppSession.callLogMap.put("groupOff" + groupId, bundle);
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new QueryGroupImRequest(groupId));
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
        boolean handled = false;
        switch (result.getSerialNum())
        {
        default:
            handled = false;
            break;
        case 82:
            QueryGroupImRequest request = (QueryGroupImRequest)result;
            // The entry is removed before success is checked, so it is cleared on failed replies
            // too. It is found only when recordId equals the groupId used as the key.
            Object stored = AppSession.callLogMap.remove("groupOff" + request.recordId);
            AppLog.logDebugTagged("EEEE", "id:" + request.recordId + " obj:" + stored);
            // A saved message list must exist and be non-empty. A successful reply with zero
            // messages, or with no stored bundle, is still treated as handled, but nothing is
            // saved.
            if ((request.success) && (stored != null) && (request.groupIm.messages.size() > 0))
            {
                Bundle bundle = (Bundle)stored;
                SaveGroupMessageTask saveTask = new SaveGroupMessageTask((KernelService)this.service, bundle, request);
                ((KernelService)this.service).mAService.requestService(saveTask, getBindSerial());
                handled = true;
            }
            else
            {
                handled = true;
            }
            break;
        case 65582:
            Bundle args = ((SaveGroupMessageResult)result).args;
            // handled is false on entry, so a missing "ok" reads as false.
            handled = args.getBoolean("ok", handled);
            if (handled)
            {
                String account = args.getString("account");
            }
            ((KernelService)this.service).updateClient(55, args);
            handled = true;
        }
        return handled;
    }
}
