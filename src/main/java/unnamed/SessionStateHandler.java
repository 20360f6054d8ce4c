/*
 * Relays serial-149 replies: when a session bundle exists, ioHandle passes an empty Bundle to
 * updateClient with 343. The serial counts as handled whether or not a session exists, and other
 * serials are left unhandled. handleResult ignores its argument. The constructor also creates
 * group-member and message-history helpers.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class SessionStateHandler extends ServiceTask
{
    private GroupMemberDao syncHelper;
    private MessageHistoryDao2 statusUpdater;
    private MessageHistoryViewDao historyLoader;

    public SessionStateHandler(KernelService service)
    {
        super(service);
        syncHelper = new GroupMemberDao(service);
        statusUpdater = new MessageHistoryDao2(service);
        historyLoader = new MessageHistoryViewDao(service);
    }

    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(149, this);
    }

    @Override
    public final void handleResult(Object obj)
    {
    }

    @Override
    public final boolean exceptionCaught(ITaskResult iTaskResult, TaskService taskService)
    {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult iTaskResult, TaskService taskService) {
        switch (iTaskResult.getSerialNum())
        {
            case 149:
                // With no session nothing is sent, yet the reply is still consumed.
                if (AppSession.getSessionBundle() == null)
                    return true;
                Bundle bundle = new Bundle();
                ((KernelService)this.service).updateClient(343, bundle);
                break;
            default:
                return false;
        }
        return true;
    }
}
