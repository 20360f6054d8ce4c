/*
 * Deletes a device's presence rules on the server and then refreshes the roster before answering
 * the client under code 189. handleResult sends a DeletePresenceRulesRequest built from "did" and
 * "type" and caches the client Bundle under key 189. On a successful reply (serial 76), the cached
 * Bundle goes into a SimpleRosterSyncTask, whose result arrives as serial 65596 and is forwarded
 * to the client. On failure, the error code is added and the client is answered at once.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class DeviceBindAction extends ServiceTask {

    public DeviceBindAction(KernelService service) {
        super(service);
    }

    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager.register(76, this);
        ((KernelService) service).ioSessionManager.register(65596, this);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult event, TaskService service2) {
        return false;
    }

    @Override
    public final void handleResult(Object data) {

        if (!AppSession.loginReady) {
            super.replyNotConnected(189, null);
            return;
        }

        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            // The result is discarded; the account stays in the cached Bundle for the client
            // reply.
            bundle.getString("account");
            // Bundle.get returns Object, so these casts throw ClassCastException if a value was
            // stored as a non-String.
            String did =  (String)bundle.get("did");
            String type =  (String)bundle.get("type");

            // The cached Bundle is the one returned to the client on failure and the one handed to
            // the roster sync on success.
            AppSession.sparseCache.put(189, bundle);
            ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter,
                    new DeletePresenceRulesRequest(did, type), true, 20, ((KernelService) service).timeoutListener);
        }
    }

    @Override
    public final boolean ioHandle(ITaskResult event, TaskService service2) {
        boolean consumed = false;
        int sn = event.getSerialNum();
        switch (sn) {

            // 服务器返回删除设备规则是否成功
            case 76: {
                consumed = true;

                DeletePresenceRulesRequest response = (DeletePresenceRulesRequest) event;
                Bundle bundle4Client = (Bundle) AppSession.sparseCache.get(189);
                // "ok" is set before the branch, so both paths carry it.
                bundle4Client.putBoolean("ok", response.success);
                // On success the client is not answered here; the answer is the data from the sync
                // task's 65596 result.
                if (response.success) {
                    ((KernelService) service).mAService.requestService(new SimpleRosterSyncTask((KernelService) service, bundle4Client), getBindSerial());
                }
                else 
                {
                    bundle4Client.putString("code", response.errorCode);
                    ((KernelService) service).updateClient(189, bundle4Client);
                }
            }
            break;
            case 65596:
                consumed = true;
                // The sync result's own Bundle is sent, not the cached request Bundle.
                Bundle bundle4Public = ((SimpleRosterSyncResult) event).data;
                ((KernelService) service).updateClient(189, bundle4Public);
                break;
        }
        return consumed;
    }

}
