/*
 * Sends a request to delete a friend group, taking "gid" and "name" from the client Bundle and
 * passing null as the request's third argument. It does nothing unless the user is logged in. When
 * the server's reply arrives under serial 51, which init registers, ioHandle reads the success
 * flag and stops the task. It writes nothing to local storage and sends nothing back to the
 * client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class DeleteFriendGroupAction extends ServiceTask {

    /**
     * Set from the client Bundle in handleResult and passed to DeleteGroupRequest.
     */
    String groupId, groupName;

    GroupRepository localDb;

    public DeleteFriendGroupAction(KernelService service) {
        super(service);
        localDb = new GroupRepository(service);
    }

    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager.register(51, this);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult event, TaskService service2) {
        return false;
    }

    @Override
    public final void handleResult(Object data) {
        // While not logged in, the request is dropped without any reply to the client.
        if (AppSession.loginReady) {

        } else {
            return;
        }
        if (data instanceof Bundle) {
            Bundle map = (Bundle) data;
            groupId = map.getString("gid");
            groupName = map.getString("name");
            ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter, new DeleteGroupRequest(groupId, groupName, null));
        }
    }

    @Override
    public final boolean ioHandle(ITaskResult event, TaskService service2) {
        boolean consumed = false;
        switch (event.getSerialNum()) {
        // 服务器返回删除好友分组是否成功
        case 51: {
            consumed = true;
            boolean success = ((DeleteGroupRequest) event).success;

            this.stop();
        }
            break;
        }
        return consumed;
    }

}
