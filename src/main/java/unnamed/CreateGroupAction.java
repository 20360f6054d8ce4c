/*
 * Creates a group on the server and, if that succeeds, records it in the local ClusterGroupStore
 * before telling the client. handleResult reads the group fields from the client Bundle, caches
 * the whole Bundle in AppSession.sparseCache under key 42, and sends a CreateGroupResponse with a
 * timeout listener. ioHandle, registered for serial 85, gets the cached Bundle back, builds a
 * GroupInfo3 from it plus the server's new group id, and replies to the client with the same
 * Bundle under code 42.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.Date;

import logic.util.Util;

public final class CreateGroupAction extends ServiceTask {
    /**
     * Field initialisers run after super(service) returns, so the inherited service field is
     * already set when the store is built.
     */
    final ClusterGroupStore localStore = new ClusterGroupStore(service);

    public CreateGroupAction(KernelService service) {
        super(service);
    }

    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager.register(85, this);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult event, TaskService service2) {
        return false;
    }

    @Override
    public final void handleResult(Object event) {

        // When not logged in, the client gets a not-connected reply under code 42 and nothing is
        // sent to the server.
        if (!AppSession.loginReady) {
            super.replyNotConnected(42, null);
            return;
        }
        if (event instanceof Bundle) {
            Bundle map = (Bundle) event;
            // The value is discarded here; ioHandle reads "account" again from the cached Bundle.
            map.getString("account");
            String type = map.getString("type");
            String name = map.getString("gname");
            String displayName = map.getString("dispname");
            String description = map.getString("bulletin");
            description = Util.NullToString(description);
            String subject = map.getString("subject");
            subject = Util.NullToString(subject);
            // Caching the whole Bundle lets ioHandle rebuild the group and reply on the same
            // object; a second create before the first reply replaces it.
            AppSession.sparseCache.put(42, map);
            ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter,
                    new CreateGroupResponse(type, name, displayName, description, subject), true, 20,
                    ((KernelService) service).timeoutListener);

        }

    }

    @Override
    public final boolean ioHandle(ITaskResult event, TaskService service2) {
        boolean consumed = false;
        int sn = event.getSerialNum();
        switch (sn) {
            case 85: {
                consumed = true;

                CreateGroupResponse r = (CreateGroupResponse) event;
                Bundle bundle = (Bundle) AppSession.sparseCache.get(42);

                // A local row is written only when the server reports success and also returns a
                // non-empty group id.
                if (r.success && Util.isNotEmpty(r.createdGid)) {
                    String userId = bundle.getString("account");

                    GroupInfo3 groupInfo3 = new GroupInfo3();
                    groupInfo3.userId = userId;
                    groupInfo3.groupId = r.createdGid;
                    groupInfo3.groupName = bundle.getString("gname");
                    groupInfo3.groupType = bundle.getString("type");
                    groupInfo3.displayName = bundle.getString("dispname");
                    groupInfo3.bulletin = Util.NullToString(bundle.getString("bulletin"));

                    groupInfo3.subject = Util.NullToString(bundle.getString("subject"));
                    // The requesting account becomes both owner and creator of the new group.
                    groupInfo3.ownerId = userId;
                    groupInfo3.creatorId = userId;
                    // The creation time is the local clock when the reply is handled, in
                    // milliseconds, not the server's time.
                    groupInfo3.createTime = (new Date()).getTime();

                    localStore.insertGroup(groupInfo3);
                    
                    AppLog.logTertiary("创建群成功" + System.currentTimeMillis());
                }

                // "ok", "gid" and "code" are added to the original request Bundle, so the client
                // gets its own fields back plus the result.
                bundle.putBoolean("ok", r.success);
                bundle.putString("gid", r.createdGid);
                bundle.putString("code", r.errorCode);
                ((KernelService) service).updateClient(42, bundle);
            }
                break;
        }
        return consumed;
    }

}
