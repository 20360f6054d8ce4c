/*
 * Removes a member from a group on the server and, when that succeeds, deletes the group from the
 * local ClusterGroupStore for the requesting account. handleResult requires login. It caches the
 * client Bundle under key 49 and sends a DeleteGroupMemberRequest with a timeout listener.
 * ioHandle, registered for serial 93, treats both success and an error code of "404" as done. Each
 * outcome adds "ok" and "code" to the cached Bundle and answers the client under code 49.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class RemoveGroupMemberAction  extends ServiceTask{

    /**
     * Field initialisers run after super(service), so the inherited service field is already set
     * here.
     */
    final ClusterGroupStore localStore = new ClusterGroupStore(service);
    
    public RemoveGroupMemberAction(KernelService service) {
        super(service);
    }

    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager.register(93, this);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult event, TaskService service2) {
        return false;
    }

    @Override
    public final void handleResult(Object data) {
        if (AppSession.loginReady) {

        } else {
            // When not logged in, the client gets a not-connected reply under code 49.
            super.replyNotConnected(49, null);
            return;
        }
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            bundle.getString("account");
            String groupId =  bundle.getString("gid");
            // The "gowner" value is passed to the request in the creator position.
            String creatorId =  bundle.getString("gowner");
            String roster =  bundle.getString("rosterid");

            // The account and group id in this Bundle are what decide which local group is deleted
            // after the reply.
            AppSession.sparseCache.put(49, bundle);
            ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter,
                    new DeleteGroupMemberRequest(groupId, creatorId, roster), true, 20,
                    ((KernelService) service).timeoutListener);
        }
    }

    @Override
    public final boolean ioHandle(ITaskResult event, TaskService service2) {
        boolean consumed = false;
        int sn = event.getSerialNum();
        switch (sn) {

            // 服务器返回移除群成员是否成功
            case 93: {
                consumed = true;

                DeleteGroupMemberRequest response = (DeleteGroupMemberRequest) event;
                Bundle bundle4Client = (Bundle) AppSession.sparseCache.get(49);
                String userId = bundle4Client.getString("account");
                String groupId = bundle4Client.getString("gid");
                // 服务器移除成员成功, 本地做同步
                if (response.success) {

                    bundle4Client.putBoolean("ok", true);

                    // 本地删除群组
                    localStore.deleteGroup(userId, groupId);
                    
                }

                // 服务器移除成员返回404，同样需要做本地成员更新
                else if (Util.NullToString(response.errorCode).equals("404")) {

                    bundle4Client.putBoolean("ok", true);
                   
                    // 本地删除群组
                    localStore.deleteGroup(userId, groupId);
                } else {
                    bundle4Client.putBoolean("ok", false);
                }
                // "code" is set on every path, so the client also sees the server's code after a
                // success.
                bundle4Client.putString("code", response.errorCode);
                ((KernelService) service).updateClient(49, bundle4Client);
            }
                break;
        }
        return consumed;
    }

}
