/*
 * Fetches contacts by id for an account and feeds them into a roster download. handleResult sends
 * an OrgContactsRequest for the Bundle's "account" and "contactIDs" and stores the Bundle in
 * AppSession.sparseCache slot 104. When serial 116 returns successfully, ioHandle starts a
 * RosterDownloadTask on mAService with a fresh Bundle. That task's result, serial 65543, is
 * forwarded to the client under key 353. A failed request, or a missing cached Bundle, ends with
 * no task and no reply.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseArray;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

public final class OrgContactsHandler extends ServiceTask {

    public OrgContactsHandler(KernelService kernelservice) {
        super(kernelservice);
    }

    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager
                .register(116, this);
        ((KernelService) service).ioSessionManager
                .register(65543, this);
    }

    @Override
    public final void handleResult(Object obj) {
        if (AppSession.loginReady && (obj instanceof Bundle)) {
            Bundle bundle = (Bundle) obj;
            ArrayList arraylist = bundle
                    .getStringArrayList("contactIDs");
            String account = bundle.getString("account");
            OrgContactsRequest orgcontactsrequest = new OrgContactsRequest(account,
                    arraylist);
            SparseArray sparsearray = AppSession.sparseCache;
            int i = 104;
            // The Bundle is cached so that ioHandle can recover the account; a second call before
            // the reply overwrites it.
            sparsearray.put(i, bundle);
            ((KernelService) service).ioService
                    .requestService(
                            ((KernelService) service).ioSession,
                            ((KernelService) service).ioFilter,
                            orgcontactsrequest);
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
        case 65543:
            RosterDownloadResult rosterdownloadresult = (RosterDownloadResult) itaskresult;
            ((KernelService) service)
                    .updateClient(
                            353,
                            rosterdownloadresult.data);
            handled = true;
            break;

        case 116:
            OrgContactsRequest orgcontactsrequest = (OrgContactsRequest) itaskresult;
            Bundle bundle = (Bundle) AppSession.sparseCache
                    .get(104);
            // A missing cache entry is skipped here rather than throwing, and either way the
            // serial counts as handled.
            if (orgcontactsrequest.success && bundle != null) {
                // Only "ok" and "account" travel to the download task; the cached Bundle itself is
                // not passed on.
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("ok", orgcontactsrequest.success);
                bundle1.putString("account", bundle.getString("account"));
                KernelService kernelservice2 = (KernelService) service;
                RosterDownloadTask rosterdownloadtask1 = new RosterDownloadTask(
                        kernelservice2, bundle1, orgcontactsrequest);
                int j = getBindSerial();
                kernelservice2.mAService
                        .requestService(rosterdownloadtask1, j);
            }
            handled = true;
            break;

        default:
            break;
        }
        return handled;
    }
}
