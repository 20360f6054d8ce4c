/*
 * Requests the group list using the client's "etag" and passes the reply to a
 * ClusterGroupSyncTask. handleResult sends at once and scheduleProfileSync sends after a delay;
 * both cache the client Bundle under key 100 and send a GroupListRequest. ioHandle's serial 130
 * case adds "ok" and "code" to the cached Bundle and starts the sync task for both success and
 * failure. The task's ClusterGroupSyncResult (serial 65592) is what reaches the client under code
 * 100.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ProfileSyncAction extends ServiceTask {

   
    public ProfileSyncAction(KernelService service) {
        super(service);
    }

    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager.register(130, this);
        ((KernelService) service).ioSessionManager.register(65592, this);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult event, TaskService service2) {
        return false;
    }

    @Override
    public final void handleResult(Object data) {

        // While not logged in, nothing is sent and the client is not told.
        if (AppSession.loginReady) {

        } else {
            return;
        }

        if (data instanceof Bundle) {
            Bundle customerData = (Bundle) data;
            // The result is discarded; only "etag" goes into the request.
            customerData.getString("account");
            String etag = customerData.getString("etag");
            AppSession.sparseCache.put(100, customerData);
            ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter, new GroupListRequest(etag));
        }
    }

    /**
     * Does the same as handleResult but with a delay; delaySeconds * 1000L is computed as a long,
     * so 5 gives 5000 ms and large values cannot overflow int.
     */
    public final void scheduleProfileSync(Object data, final int delaySeconds) {
        if (AppSession.loginReady) {
            if (data instanceof Bundle) {
                Bundle customerData = (Bundle) data;
                customerData.getString("account");
                String etag = customerData.getString("etag");
                AppSession.sparseCache.put(100, customerData);
                ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                        ((KernelService) service).ioFilter, new GroupListRequest(etag), delaySeconds * 1000L);
            }
        }
    }

    @Override
    public final boolean ioHandle(ITaskResult event, TaskService service2) {
        boolean consumed = false;
        switch (event.getSerialNum()) {

        // 服务器返回群列表更新结果
        case 130: {
            consumed = true;
            GroupListRequest groupEtagManager = (GroupListRequest) event;
            boolean success = groupEtagManager.success;

            // 获取客户端发过来的数据
            Bundle bundle4Client = (Bundle) AppSession.sparseCache.get(100);
            // "ok" and "code" are written before the sync task starts, so the task gets the
            // server's outcome even when the request failed.
            bundle4Client.putBoolean("ok", success);
            bundle4Client.putString("code", groupEtagManager.errorCode);

            ((KernelService) service).mAService.requestService(new ClusterGroupSyncTask((KernelService)service, bundle4Client, groupEtagManager), getBindSerial());
        }
            break;

        // 群资料信息更新
        case 65592: {
            consumed = true;
            // The sync result's Bundle, not the cached one, is what the client gets under code
            // 100.
            Bundle data2 = ((ClusterGroupSyncResult) event).data;
            ((KernelService) service).updateClient(100, data2);
        }
            break;
        }
        return consumed;
    }
}
