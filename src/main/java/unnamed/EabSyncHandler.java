/*
 * Drives an address-book sync for the client and reports progress under key 158. doRequest marks
 * stored groups for the account and org as unsynced, then files the client Bundle in
 * AppSession.avatarCache under a fresh random id and also in sparseCache slot 158. It then sends
 * an EabSyncRequest built with that id. When serial 109 returns, ioHandle finds the Bundle by the
 * reply's commandId. Success hands off to ContactSyncTask2, a "404" code hands off to OrgSyncTask,
 * and any other failure goes straight to the client. Those tasks' results arrive as serials 65542
 * and 65600 and are forwarded.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseArray;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class EabSyncHandler extends ServiceTask {

    /**
     * Before each company or share request, its children entries for the account and org are
     * marked unsynced.
     */
    final CloudGroupStore contactSyncer;
    final ContactCloudSync orgContactSyncer;

    public EabSyncHandler(KernelService kernelservice) {
        super(kernelservice);
        contactSyncer = new CloudGroupStore(service);
        orgContactSyncer = new ContactCloudSync(service);
    }

    /**
     * i is passed on as the second argument of KernelService.requestService; handleResult uses 0.
     */
    private void doRequest(Bundle bundle, int i) {
        if (AppSession.loginReady) {
            String orgId;
            String orgVersion;
            String eabType;
            String account;
            AppLog.logSeptenary("ebagetaction::doRequest");
            // The id is given to the request and used as the avatarCache key; ioHandle later looks
            // the Bundle up by the reply's commandId.
            String requestId = IdGenerator.randomHexId();
            orgId = bundle.getString("orgID");
            orgVersion = bundle.getString("orgVersion");
            eabType = bundle.getString("EabType");
            account = bundle.getString("account");
            Object obj;
            // An empty or null "orgID" selects the two-argument request, which carries no org id
            // or version.
            if (Util.isEmpty(orgId))
                obj = new EabSyncRequest(requestId, eabType);
            else
                obj = new EabSyncRequest(requestId, orgId, orgVersion, eabType);
            // NullToString lets a missing "EabType" fall through both comparisons without
            // throwing. "01" marks COMPANY entries for orgId, "30" marks SHARE entries, and any
            // other type marks nothing.
            if (Util.NullToString(eabType).equals("01")) {
                AppLog.logSeptenary("ebagetaction::eba::sync");
                contactSyncer.markChildrenUnsynced(account, GroupType.COMPANY, orgId, 0);
                orgContactSyncer.markGroupUnsynced(account, GroupType.COMPANY, orgId, 0);
            } else if (Util.NullToString(eabType).equals("30")) {
                contactSyncer.markChildrenUnsynced(account, GroupType.SHARE, orgId, 0);
                orgContactSyncer.markGroupUnsynced(account, GroupType.SHARE, orgId, 0);
            }
            // The Bundle must be stored before sending, so that it is already in place when the
            // reply is matched.
            AppSession.avatarCache.put(requestId, bundle);
            SparseArray sparsearray = AppSession.sparseCache;
            int j = 158;
            sparsearray.put(j, bundle);
            ((KernelService) service).requestService(((EabSyncRequest) (obj)), i);
        } else {
            // When login is not ready, the client still gets a reply on key 158 carrying its own
            // Bundle.
            replyNotConnected(158, bundle);
        }
    }

    @Override
    public final void init() {
        final KernelService mService = (KernelService) service;
        mService.ioSessionManager.register(109, this);
        mService.ioSessionManager.register(65542, this);
        mService.ioSessionManager.register(65600, this);
    }

    @Override
    public final void handleResult(Object obj) {
        AppLog.logSeptenary("ebagetaction");
        if (obj != null && (obj instanceof Bundle)) {
            Bundle bundle = (Bundle) obj;
            doRequest(bundle, 0);
        }
    }

    public final void handleDelayedRequest(Object obj, int i) {
        if (obj != null && (obj instanceof Bundle)) {
            Bundle bundle = (Bundle) obj;
            doRequest(bundle, i);
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult itaskresult, TaskService taskservice) {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult itaskresult, TaskService taskservice) {
        int requestCode = itaskresult.getSerialNum();
        boolean handled = false;
        switch (requestCode) {
        default:
            break;
        case 109:
            EabSyncRequest eabsyncrequest = (EabSyncRequest) itaskresult;
            Bundle bundle = (Bundle) AppSession.avatarCache
                    .get(eabsyncrequest.commandId);
            // The cached Bundle always gets the outcome plus "reqOrgID", but only the final
            // failure branch sends it to the client directly.
            bundle.putBoolean("ok", eabsyncrequest.success);
            bundle.putString("code", eabsyncrequest.errorCode);
            bundle.putString("reqOrgID", eabsyncrequest.requestOrgId);
            if (eabsyncrequest.success) {
                // Ok, handle ok
                AppLog.logSeptenary("底层开始处理通讯录数据....");
                // The sync task gets a fresh Bundle holding only "ok", "account", "orgID" and
                // "EabType", not the cached one.
                Bundle bundle1 = new Bundle();
                bundle1.putBoolean("ok", eabsyncrequest.success);
                String account = bundle.getString("account");
                String orgId = bundle.getString("orgID");
                String eabType = bundle.getString("EabType");
                bundle1.putString("account", account);
                bundle1.putString("orgID", orgId);
                bundle1.putString("EabType", eabType);
                KernelService kernelservice2 = (KernelService) service;
                ContactSyncTask2 synctask = new ContactSyncTask2(
                        kernelservice2, bundle1, eabsyncrequest);
                int l = getBindSerial();
                kernelservice2.mAService.requestService(synctask, l);
            } else
                // Ok, handle not ok
            if (Util.NullToString(eabsyncrequest.errorCode).equals("404")) {
                // code == "404"
                Bundle bundle2 = new Bundle();
                // A "404" code starts an OrgSyncTask with a new Bundle carrying the code and the
                // same identifying fields, instead of reporting failure to the client.
                bundle2.putBoolean("ok", eabsyncrequest.success);
                bundle2.putString("code", eabsyncrequest.errorCode);
                String account = bundle.getString("account");
                String orgId = bundle.getString("orgID");
                String eabType = bundle.getString("EabType");
                bundle2.putString("account", account);
                bundle2.putString("orgID", orgId);
                bundle2.putString("EabType", eabType);
                final KernelService kernelservice1 = (KernelService) service;
                OrgSyncTask orgsynctask = new OrgSyncTask(kernelservice1, bundle2);
                int k = getBindSerial();
                kernelservice1.mAService.requestService(orgsynctask, k);
            } else {
                // code != "404"
                final KernelService mService = (KernelService) service;
                // Any other failure code, including a null one, goes straight back to the client
                // with the cached Bundle.
                mService.updateClient(158, bundle);
            }
            handled = true;
            break;
        case 65542:
            ContactSyncResult contactsyncresult = (ContactSyncResult) itaskresult;
            Bundle bundle5 = contactsyncresult.bundle;
            ((KernelService) service)
                    .updateClient(
                            158,
                            bundle5);
            AppLog.logDebugTagged("dddd",
                    (new StringBuilder())
                            .append("-----------------通知更新企业联系人")
                            .append("----------------------").toString());
            // "finish" defaults to false, so only a Bundle that sets it logs the second marker
            // line.
            boolean finished = bundle5.getBoolean("finish", false);
            if (finished)
                AppLog.logDebugTagged(
                        "dddd",
                        (new StringBuilder())
                                .append("-----------------通知更新企业联系人-@@@")
                                .append("---------------------").toString());
            handled = true;
            break;
        case 65600:
            OrgSyncResult orgsyncresult = (OrgSyncResult) itaskresult;
            // The org sync task's data Bundle is forwarded unchanged under key 158.
            Bundle bundle4 = orgsyncresult.data;
            ((KernelService) service)
                    .updateClient(
                            158,
                            bundle4);
            AppLog.logDebugTagged("dddd", (new StringBuilder())
                    .append("-----------------清理企业联系人完成")
                    .append("----------------------").toString());
            handled = true;
            break;
        }
        return handled;
    }
}
