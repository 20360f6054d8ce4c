/*
 * Requests the address list for the client's "etag", hands the reply to a RosterSyncTask2, and
 * relays that task's result under key 15. The incoming Bundle is stored in AppSession.sparseCache
 * slot 15 before an AddressListRequest is sent. When serial 13 returns, ioHandle adds "ok" and
 * "code" to that Bundle and passes it, together with this handler, to the task. The task's result,
 * serial 65571, is then forwarded to the client.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseArray;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class ProfileSyncHandler extends ServiceTask {

    public ProfileSyncHandler(KernelService kernelservice) {
        super(kernelservice);
    }

    /**
     * This matches handleResult except that it passes an extra argument, i * 1000L, to
     * requestService. For example, i = 3 becomes 3000, and the long literal keeps the product in
     * long arithmetic.
     */
    private void handleDelayedRequest(Object obj, int i) {
        if (AppSession.loginReady && (obj instanceof Bundle)) {
            Bundle bundle = (Bundle) obj;
            String etag = bundle.getString("etag");
            SparseArray sparsearray = AppSession.sparseCache;
            int j = 15;
            sparsearray.put(j, bundle);
            // NullToString keeps a null etag from reaching the request.
            String safeEtag = Util.NullToString(etag);
            AddressListRequest addresslistrequest = new AddressListRequest(safeEtag);
            ((KernelService) service).ioService.requestService(
                    ((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter, addresslistrequest,
                    i * 1000L);
        }
    }

    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager.register(13, this);
    }

    @Override
    public final void handleResult(Object obj) {
        if (AppSession.loginReady && (obj instanceof Bundle)) {
            Bundle bundle = (Bundle) obj;
            String etag = bundle.getString("etag");
            SparseArray sparsearray = AppSession.sparseCache;
            int i = 15;
            sparsearray.put(i, bundle);
            String safeEtag = Util.NullToString(etag);
            AddressListRequest addresslistrequest = new AddressListRequest(safeEtag);
            ((KernelService) service).ioService.requestService(
                    ((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter, addresslistrequest);
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult itaskresult,
            TaskService taskservice) {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult itaskresult,
            TaskService taskservice) {
        boolean handled = false;
        switch (itaskresult.getSerialNum()) {
        case 13:
            AddressListRequest addresslistrequest = (AddressListRequest) itaskresult;
            Bundle bundle = (Bundle) AppSession.sparseCache
                    .get(15);
            // Both outcomes are recorded and the task is started either way; there is no early
            // failure reply to the client here.
            bundle.putBoolean("ok", addresslistrequest.success);
            bundle.putString("code", addresslistrequest.errorCode);
            KernelService kernelservice2 = (KernelService) service;
            // The task receives this handler as well as the reply, and the cached Bundle travels
            // with it.
            RosterSyncTask2 rostersynctask1 = new RosterSyncTask2(
                    kernelservice2, this, addresslistrequest, bundle);
            int i = getBindSerial();
            kernelservice2.mAService.requestService(rostersynctask1, i);
            handled = true;
            break;
        case 65571:
            RosterSyncResult2 rostersyncresult2 = (RosterSyncResult2) itaskresult;
            int j = 15;
            Bundle bundle1 = rostersyncresult2.data;
            ((KernelService) service).updateClient(j, bundle1);
            handled = true;
            break;
        }
        return handled;
    }
}
