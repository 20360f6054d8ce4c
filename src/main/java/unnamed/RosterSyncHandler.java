/*
 * Fetches roster details for a list of accounts, hands them to a RosterUpdateTask, and relays
 * progress under key 19. handleResult stores the client Bundle in AppSession.sparseCache slot 19
 * and sends a RosterInfoSimpleRequest built from its "etag" and "account_array". Replies arrive as
 * serial 131, and ioHandle uses the request's responseId to choose between the Bundle in slot 25
 * and the one in slot 19. Task results come back as serial 65620 and are forwarded to the client.
 * A Bundle with "finish" set also triggers a call to the call-log handler. The two private helpers
 * build their requests with a timestamp in the etag position.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

public final class RosterSyncHandler extends ServiceTask {

    public RosterSyncHandler(KernelService kernelservice) {
        super(kernelservice);
    }

    private void syncPublicInfos(Object obj) {
        if (AppSession.loginReady && (obj instanceof Bundle)) {
            Bundle bundle = (Bundle) obj;
            String account = bundle.getString("account");
            ArrayList arraylist = bundle.getStringArrayList("account_array");
            // The current time in milliseconds, as a decimal string, takes the etag position in
            // the request.
            String timestamp = String.valueOf(System.currentTimeMillis());
            SparseArray sparsearray = AppSession.sparseCache;
            int i = 354;
            sparsearray.put(i, bundle);
            RosterInfoSimpleRequest rosterinfosimplerequest = new RosterInfoSimpleRequest(
                    timestamp, arraylist);
            rosterinfosimplerequest.responseId = "get_sys_publicinfos";
            ((KernelService) service).ioService
                    .requestService(((KernelService) service).ioSession,
                            ((KernelService) service).ioFilter,
                            new RosterInfoSimpleRequest(timestamp, arraylist));
        }
    }

    /**
     * Tags its request "get_recommend_infos", so ioHandle reads this Bundle from slot 25; the
     * Bundle is also stored in slot 354.
     */
    private void queryRecommendInfos(Object obj) {
        if (AppSession.loginReady && (obj instanceof Bundle)) {
            Bundle bundle = (Bundle) obj;
            String account = bundle.getString("account");
            ArrayList arraylist = bundle.getStringArrayList("account_array");
            String timestamp = String.valueOf(System.currentTimeMillis());
            SparseArray sparsearray = AppSession.sparseCache;
            int i = 354;
            sparsearray.put(i, bundle);
            RosterInfoSimpleRequest rosterinfosimplerequest = new RosterInfoSimpleRequest(
                    timestamp, arraylist);
            rosterinfosimplerequest.responseId = "get_recommend_infos";
            // Each account is logged at error level. A missing "account_array" makes size() throw
            // a NullPointerException.
            for (int j = 0; j < arraylist.size(); j++) {
                String item = (String) arraylist.get(j);
                Log.e("zzzzzzzzz", item);
            }
            SparseArray sparsearray1 = AppSession.sparseCache;
            int k = 25;
            // Slot 25 must be filled before sending, because the matching ioHandle branch reads it
            // without a null check.
            sparsearray1.put(k, bundle);
            ((KernelService) service).ioService.requestService(
                    ((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter, rosterinfosimplerequest);
        }
    }

    @Override
    public final void init() {
        KernelService kernelService = (KernelService) service;
        kernelService.ioSessionManager.register(131, this);
    }

    @Override
    public final void handleResult(Object obj) {
        if (AppSession.loginReady && (obj instanceof Bundle)) {
            Bundle bundle = (Bundle) obj;
            String account = bundle.getString("account");
            String etag = bundle.getString("etag");
            ArrayList arraylist = bundle.getStringArrayList("account_array");
            SparseArray sparsearray = AppSession.sparseCache;
            int i = 19;
            sparsearray.put(i, bundle);
            KernelService kernelservice1 = (KernelService) service;
            // This request is not tagged "get_recommend_infos" here, so its reply takes the branch
            // of ioHandle that reads slot 19.
            RosterInfoSimpleRequest rosterinfosimplerequest = new RosterInfoSimpleRequest(
                    etag, arraylist);
            kernelservice1.ioService.requestService(kernelservice1.ioSession,
                    kernelservice1.ioFilter, rosterinfosimplerequest);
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
        case 131:
            RosterInfoSimpleRequest rosterinfosimplerequest = (RosterInfoSimpleRequest) itaskresult;
            // Putting the constant first keeps a null responseId from throwing and routes it to
            // the slot 19 branch.
            if ("get_recommend_infos".equals(rosterinfosimplerequest.responseId)) {
                Bundle bundle = (Bundle) AppSession.sparseCache
                        .get(25);
                bundle.putBoolean("ok", rosterinfosimplerequest.success);
                bundle.putString("code", rosterinfosimplerequest.errorCode);
                KernelService kernelservice2 = (KernelService) service;
                // The recommendation branch passes the cached Bundle itself, now holding "ok" and
                // "code", to the task.
                RosterUpdateTask rosterupdatetask1 = new RosterUpdateTask(
                        kernelservice2, bundle, rosterinfosimplerequest);
                int j = getBindSerial();
                kernelservice2.mAService.requestService(rosterupdatetask1, j);
            } else {
                Bundle bundle1 = (Bundle) AppSession.sparseCache
                        .get(19);
                bundle1.putBoolean("ok", rosterinfosimplerequest.success);
                bundle1.putString("code", rosterinfosimplerequest.errorCode);
                // This branch instead gives the task a new Bundle with only "account" and "etag".
                // The "ok" and "code" written just above stay on the cached Bundle.
                Bundle bundle2 = new Bundle();
                bundle2.putString("account", bundle1.getString("account"));
                bundle2.putString("etag", bundle1.getString("etag"));
                KernelService kernelservice1 = (KernelService) service;
                RosterUpdateTask rosterupdatetask = new RosterUpdateTask(
                        kernelservice1, bundle2, rosterinfosimplerequest);
                int i = getBindSerial();
                kernelservice1.mAService.requestService(rosterupdatetask, i);
            }
            handled = true;
            break;
        case 65620:
            RosterUpdateResult rosterupdateresult2 = (RosterUpdateResult) itaskresult;
            int k = 19;
            Bundle bundle3 = rosterupdateresult2.data;
            ((KernelService) service).updateClient(k, bundle3);
            AppLog.logDebugTagged("ROSTER",
                    "-----------------通知更新好友----------------------");
            // "finish" defaults to false, so only a Bundle that sets it triggers the follow-up
            // below.
            boolean finished = bundle3.getBoolean("finish", false);
            if (finished) {
                AppLog.logDebugTagged("ROSTER",
                        "-----------------通知更新好友-@@@---------------------");
                AppLog.logQuaternary("========= 翼友添加完后刷新常用联系人权值");
                // The call-log handler is invoked directly with a Bundle whose "canLogin" is -1,
                // once for each finished sync.
                Bundle bundle4 = new Bundle();
                bundle4.putInt("canLogin", -1);
                ((KernelService) service).callLogHandler.handleResult(bundle4);
            }
            handled = true;
            break;
        }
        return handled;
    }
}
