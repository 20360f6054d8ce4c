/*
 * Removes a group from the local ClusterGroupStore when the server pushes a quit-group event under
 * serial 146, the only serial init registers. Client requests passed to handleResult are ignored.
 * The event is marked as consumed even when it is skipped because there is no session, the current
 * "account" is empty, or the event's group id is empty.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class RosterUpdateAction extends ServiceTask {

    final ClusterGroupStore localStore = new ClusterGroupStore(service);

    public RosterUpdateAction(KernelService service) {
        super(service);
    }

    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager.register(146, this);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult event, TaskService service2) {

        return false;
    }

    @Override
    public final void handleResult(Object data) {

    }

    @Override
    public final boolean ioHandle(ITaskResult event, TaskService service2) {
        boolean consumed = false;
        int sn = event.getSerialNum();
        switch (sn) {
            case 146: {
                consumed = true;

                QuitGroupEvent groupEvent = ((QuitGroupEvent) event);
                // With no session Bundle there is no user to delete for, so the event is consumed
                // without any change.
                if (AppSession.getSessionBundle() == null) {
                    break;
                }
                // The deletion is always for the account in the current session, not one carried
                // by the event.
                String userId = AppSession.getSessionBundle().getString("account");// 当前登录用户

                // 做基本校验
                if (!Util.isNotEmpty(userId) || !Util.isNotEmpty(groupEvent.groupId)) {

                    break;
                }

                // 本地删除群信息
                localStore.deleteGroup(userId, groupEvent.groupId);

            }
            break;
        }
        return consumed;
    }

}
