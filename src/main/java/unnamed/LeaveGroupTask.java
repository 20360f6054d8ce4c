/*
 * Quits a group on the server and removes the local group record when that succeeds. handleResult
 * takes a Bundle with gowner, gid and account, queues it in pendingBundles and also stores it
 * under key 47 of AppSession.sparseCache, then sends a QuitGroupRequest. The reply arrives in
 * ioHandle as serial 121, which takes the oldest queued bundle and falls back to the cached one if
 * the queue is empty. The group is deleted for that account through groupStore when the quit
 * succeeded or the server answered 404. The bundle then goes back to the client on code 47
 * carrying ok and code.
 */
package unnamed;

import android.os.Bundle;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * 退出群聊，删除群记录。
 */
public final class LeaveGroupTask extends ServiceTask {

    /**
     * A field initializer runs after super(kernelService), so service is already set when the
     * store is built.
     */
    final ClusterGroupStore groupStore = new ClusterGroupStore(service);

    /** Request bundles in send order; replies come back on the one socket in the same order. */
    private final Queue<Bundle> pendingBundles = new ConcurrentLinkedQueue<Bundle>();
    public LeaveGroupTask(KernelService kernelService) {
        super(kernelService);
    }

    @Override
    public void init() {
        ((KernelService) service).ioSessionManager.register(121, this);
    }

    @Override
    public void handleResult(Object object) {
        if (!AppSession.loginReady) {
            return;
        }

        if (!(object instanceof Bundle)) {
            return;
        }
        Bundle bundle = (Bundle) object;
        // The account value is read later from the same bundle in ioHandle.
        bundle.getString("account");
        String owner = bundle.getString("gowner");
        String groupId = bundle.getString("gid");

        // The request bundle is parked under 47 and kept per request so ioHandle can recover
        // account and gid for the matching reply.
        AppSession.sparseCache.put(47, bundle);

        QuitGroupRequest request = new QuitGroupRequest(owner, groupId);
        // The bundle is queued before the request is sent, so it is in place when the reply is
        // handled.
        pendingBundles.add(bundle);
        ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                ((KernelService) service).ioFilter, request);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * base.tina.core.task.infc.TaskListener#exceptionCaught(base.tina.core.task.
     * infc.ITaskResult, base.tina.core.task.TaskService)
     */
    @Override
    public boolean exceptionCaught(ITaskResult result,
            TaskService taskService) {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * base.tina.core.task.infc.TaskListener#ioHandle(base.tina.core.task.infc
     * .ITaskResult, base.tina.core.task.TaskService)
     */
    @Override
    public boolean ioHandle(ITaskResult result, TaskService taskService) {
        boolean handled = false;
        switch (result.getSerialNum()) {
            case 121:
                QuitGroupRequest action = (QuitGroupRequest) result;
                AppLog.logTertiary("退出群聊" + action.success + "code=" + action.errorCode);
                // poll returns null when the queue is empty; the last bundle cached under 47 is
                // then used instead.
                Bundle bundle = pendingBundles.poll();
                if (bundle == null) {
                    bundle = (Bundle) AppSession.sparseCache.get(47);
                }
                // A bundle must come from one of the two sources; a reply with no earlier request
                // would throw NullPointerException here.
                String user = bundle.getString("account");
                String groupId = bundle.getString("gid");

                // A 404 error code counts as success, so it also removes the local record.
                // NullToString stops a null error code from throwing.
                if (action.success || Util.NullToString(action.errorCode).equals("404")) {
                    // 退出群后删除群组
                    bundle.putBoolean("ok", true);
                    groupStore.deleteGroup(user, groupId);
                } else {
                    bundle.putBoolean("ok", false);
                }
                // The request bundle is reused as the reply, so the client gets back its original
                // keys plus ok and code.
                bundle.putString("code", action.errorCode);
                ((KernelService) service).updateClient(47, bundle);

                handled = true;
                break;
        }

        return handled;
    }
}
