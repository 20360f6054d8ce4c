/*
 * Requests roster attribute data for the client's "etag" and passes each reply to a
 * RosterAttrSyncTask, whose result goes to the client under code 16. handleResult sends at once
 * and the private scheduleSyncEtag sends after a delay. Both paths cache the client Bundle under
 * key 16 and send a RosterInfoRequest with the etag passed through Util.NullToString. ioHandle
 * handles the server reply (serial 125) and the task's RosterAttrSyncResult (serial 65572); init
 * registers both.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class SyncEtagAction extends ServiceTask {

    public SyncEtagAction(KernelService service) {
        super(service);
    }

    /**
     * delaySeconds * 1000L is computed as a long, so 2 gives a 2000 ms delay and large values
     * cannot overflow int.
     */
    private void scheduleSyncEtag(Object data, final int delaySeconds) {
        if (AppSession.loginReady) {
            if (data instanceof Bundle) {
                Bundle customerData = (Bundle) data;
                String etag = customerData.getString("etag");
                // It uses the same cache key as handleResult, so whichever request was sent last
                // decides the Bundle that the reply updates.
                AppSession.sparseCache.put(16, customerData);
                ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                        ((KernelService) service).ioFilter, new RosterInfoRequest(Util.NullToString(etag)),
                        delaySeconds * 1000L);
            }
        }
    }

    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager.register(125, this);
        ((KernelService) service).ioSessionManager.register(65572, this);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult event, TaskService service2) {
        return false;
    }

    @Override
    public final void handleResult(Object data) {

        // While not logged in, nothing is sent and the client gets no reply.
        if (AppSession.loginReady) {

        } else {
            return;
        }

        if (data instanceof Bundle) {
            Bundle customerData = (Bundle) data;
            String etag = customerData.getString("etag");
            AppSession.sparseCache.put(16, customerData);
            ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter, new RosterInfoRequest(Util.NullToString(etag)));
        }
    }

    @Override
    public final boolean ioHandle(ITaskResult event, TaskService service2) {
        boolean consumed = false;
        int sn = event.getSerialNum();
        switch (sn) {

            // 服务器返回etag更新结果
            case 125: {
                consumed = true;

                RosterInfoRequest ackManager = (RosterInfoRequest) event;
                Bundle bundle4Client = (Bundle) AppSession.sparseCache.get(16);

                boolean success = ackManager.success;

                // "ok" and "code" are added before the task starts, and the task runs for both
                // success and failure, so it sees the server's outcome.
                bundle4Client.putBoolean("ok", success);
                bundle4Client.putString("code", ackManager.errorCode);
                ((KernelService)this.service).mAService.requestService(
                        new RosterAttrSyncTask((KernelService)this.service, ackManager, bundle4Client), getBindSerial());
            }
            break;
            // 好友etag更新
            case 65572: {
                consumed = true;
                // The client receives the task's own data Bundle, not the cached request Bundle.
                Bundle data2 = ((RosterAttrSyncResult) event).data;
                ((KernelService) service).updateClient(16, data2);
            }
            break;
        }
        return consumed;
    }

}
