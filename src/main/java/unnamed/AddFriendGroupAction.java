/*
 * Adds a friend group on the server and, when the server confirms, saves the group in the local
 * GroupRepository and reports the outcome to the client. handleResult takes a client Bundle with
 * "gid" and "name", keeps both values in fields and sends an AddFriendGroupResponse through the IO
 * service. The server's answer comes back to ioHandle under serial 49, which init registers. The
 * fields are the only link between the request and its reply, so the reply uses whatever the most
 * recent handleResult stored.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class AddFriendGroupAction extends ServiceTask {

    /**
     * Written by handleResult and read when the reply arrives; both stay null until a Bundle has
     * been handled.
     */
    String groupId, groupName;

    GroupRepository localDb;

    public AddFriendGroupAction(KernelService service) {
        super(service);
        localDb = new GroupRepository(service);
    }

    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager.register(49, this);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult event, TaskService service2) {
        return false;
    }

    @Override
    public final void handleResult(Object data) {
        // While not logged in, the request is dropped and the client gets no reply of any kind.
        if (AppSession.loginReady) {

        } else {
            return;
        }
        if (data instanceof Bundle) {
            Bundle map = (Bundle) data;
            groupId = map.getString("gid");
            groupName = map.getString("name");
            ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter, new AddFriendGroupResponse(groupId, groupName));
        }
    }

    @Override
    public final boolean ioHandle(ITaskResult event, TaskService service2) {
        boolean consumed = false;
        switch (event.getSerialNum()) {
            // 服务器返回添加好友分组是否成功
            case 49: {
                consumed = true;
                boolean success = ((AddFriendGroupResponse) event).success;
                AppLog.logTertiary("服务器添加好友分组是否成功：" + success);

                if (success) {
                    // The stored group's subtitle is the session's "account" value, which ties the
                    // local row to the current user.
                    Bundle account = AppSession.getSessionBundle();
                    String userId = account.getString("account");
                    ContactGroup friendGroup = new ContactGroup(groupId, groupName);

                    friendGroup.subtitle = userId;
                    // The local save runs only after the server reports success, and its result is
                    // only logged, never sent to the client.
                    boolean ok = localDb.saveGroup(friendGroup);
                    AppLog.logTertiary("添加好友分组服务器成功后，本地数据库添加是否成功=" + ok);
                }

                // The client is told under code 174 on both success and failure; "gname" lets it
                // tell which group the answer belongs to.
                Bundle bundle = new Bundle();
                bundle.putBoolean("ok", success);
                bundle.putString("gname", groupName);

                ((KernelService) service).updateClient(174, bundle);

                this.stop();

            }
                break;
        }

        return consumed;

    }
}
