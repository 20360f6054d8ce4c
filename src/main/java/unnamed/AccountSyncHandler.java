/*
 * Turns a client Bundle into a roster group info request and relays the outcome back to the client
 * under key 102. handleResult and handleDelayedRequest store the incoming Bundle in the shared
 * AppSession.sparseCache slot 102 and submit a RosterGroupInfoRequest built from its "etag".
 * ioHandle reads that same slot when serial 132 comes back. A successful reply goes on to a
 * RosterGroupSyncTask, whose result with serial 65593 is forwarded to the client, while a failure
 * is reported at once. One cache slot holds the pending Bundle, so a second call before the reply
 * replaces the first caller's Bundle.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseArray;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class AccountSyncHandler extends ServiceTask
{

    public AccountSyncHandler(KernelService kernelservice)
    {
        super(kernelservice);
    }

    @Override
    public final void init()
    {
        KernelService kernelService = (KernelService)service;
        kernelService.ioSessionManager.register(132, this);
    }

    @Override
    public final void handleResult(Object obj)
    {
        // Requests made before login is ready, or with anything but a Bundle, are dropped with no
        // reply to the client.
        if(AppSession.loginReady && obj instanceof Bundle)
        {
            Bundle bundle = (Bundle)obj;
            String account = bundle.getString("account");
            String etag = bundle.getString("etag");
            SparseArray sparsearray = AppSession.sparseCache;
            int i = 102;
            // The Bundle must be stored before the request is sent, because ioHandle fetches it
            // from slot 102 to build its reply.
            sparsearray.put(i, bundle);
            KernelService kernelservice1 = (KernelService)service;
            RosterGroupInfoRequest rosterinforequest = new RosterGroupInfoRequest(etag);
            kernelservice1.requestService(rosterinforequest, 0);
        }
    }

    public final void handleDelayedRequest(Object obj, int i)
    {
        if(AppSession.loginReady && obj instanceof Bundle)
        {
            Bundle bundle = (Bundle)obj;
            String account = bundle.getString("account");
            String etag = bundle.getString("etag");
            SparseArray sparsearray = AppSession.sparseCache;
            int j = 102;
            sparsearray.put(j, bundle);
            KernelService kernelservice1 = (KernelService)service;
            RosterGroupInfoRequest rosterinforequest = new RosterGroupInfoRequest(etag);
            // The only difference from handleResult is the second argument to requestService: 1
            // here, 0 there.
            kernelservice1.requestService(rosterinforequest, 1);
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult itaskresult, TaskService taskservice)
    {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult itaskresult, TaskService taskservice)
    {
        boolean handled = false;
        switch(itaskresult.getSerialNum())
        {
        case 132:
            RosterGroupInfoRequest rosterinforequest = (RosterGroupInfoRequest)itaskresult;
            // This relies on a Bundle sitting in slot 102; if the slot is empty, the next line
            // throws a NullPointerException.
            Bundle bundle = (Bundle)AppSession.sparseCache.get(102);
            bundle.putBoolean("ok", rosterinforequest.success);
            bundle.putString("code", rosterinforequest.errorCode);
            if(rosterinforequest.success)
            {
                KernelService kernelservice2 = (KernelService)service;
                // The cached Bundle, now carrying "ok" and "code", travels with the reply into the
                // sync task, which is queued on mAService under this handler's bind serial.
                RosterGroupSyncTask rostergroupsynctask1 = new RosterGroupSyncTask(kernelservice2, bundle, rosterinforequest);
                int i = getBindSerial();
                kernelservice2.mAService.requestService(rostergroupsynctask1, i);
            } else
            {
                KernelService kernelservice3 = (KernelService)service;
                int j = 102;
                kernelservice3.updateClient(j, bundle);
            }
            handled = true;
            break;
       case 65593:
           int k = 102;
           RosterGroupSyncResult rostergroupsyncresult = (RosterGroupSyncResult)itaskresult;
           // The client receives the sync task's own data Bundle, not the one cached in slot 102.
           Bundle bundle1 = rostergroupsyncresult.data;
           ((KernelService)service).updateClient(k, bundle1);
            handled = true;
            break;
        }
        return handled;
    }
}
