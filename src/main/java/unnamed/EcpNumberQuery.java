/*
 * Sends EcpCheck queries built from a Bundle's number lists and hands the answers back to the
 * client. handleResult and queryBatch each build an EcpCheck and pass it to the kernel's I/O
 * service, and the result returns through ioHandle under serial 72, the same number init
 * registers. handleResult parks its Bundle in AppSession.sparseCache slot 55, and ioHandle fills
 * that Bundle with the outcome before sending it with updateClient(122, ...). queryBatch instead
 * puts per-batch markers in AppSession.callLogMap, and ioHandle removes them on failure.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import logic.util.Util;

public final class EcpNumberQuery extends ServiceTask {
    public EcpNumberQuery(KernelService kernelservice)
    {
        super(kernelservice);
    }

    /**
     * Registers this task for serial 72, the serial ioHandle treats as an EcpCheck result.
     */
    @Override
    public final void init()
    {
        ((KernelService)service).ioSessionManager.register(72, this);
    }

    @Override
    public final void handleResult(Object obj)
    {
        // Nothing happens before login or for input that is not a Bundle. The Bundle is cached in
        // slot 55 before the request goes out, so ioHandle can find it when the answer arrives.
        if(AppSession.loginReady && (obj instanceof Bundle))
        {
            Bundle bundle = (Bundle)obj;
            String s = bundle.getString("ecpnumber");
            String s1 = bundle.getString("etag");
            String s2 = bundle.getString("type");
            ArrayList arraylist = bundle.getStringArrayList("number");
            ArrayList arraylist1 = bundle.getStringArrayList("name");
            AppLog.logTertiary((new StringBuilder("\u670D\u52A1\u5668\u5F00\u59CB\u67E5\u8BE2\u662F\u5426\u4E3AECP\u7528\u6237nums=")).append(s).append(" etag=").append(s1).append(" type=").append(s2).append(arraylist).append(arraylist1).toString());
            AppSession.sparseCache.put(55, bundle);
            ((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter, new EcpCheck(s, s1, s2, arraylist, arraylist1));
        }
    }

    // Each batch id is queried only once until a failed result clears its marker.
    public final void queryBatch(Object obj, int i)
    {
        // batch_id defaults to 0. Only ids 1, 2 and 3 with a non-empty number list send anything;
        // every other input is dropped without a log.
        if(AppSession.loginReady && (obj instanceof Bundle))
        {
            Bundle bundle = (Bundle)obj;
            int j = bundle.getInt("batch_id", 0);
            String s = bundle.getString("ecpnumber");
            String s1 = bundle.getString("etag");
            String s2 = bundle.getString("type");
            ArrayList arraylist = bundle.getStringArrayList("number");
            ArrayList arraylist1 = bundle.getIntegerArrayList("name");
            ArrayList arraylist2 = new ArrayList();
            if(arraylist != null && arraylist.size() > 0)
            {
                // The first else belongs to the inner marker check and the second to j == 1, so
                // ids 2 and 3 reach the checks below.
                if(j == 1)
                if(AppSession.callLogMap.get("ECP_ISECP") == null)
                {
                    // The marker maps each number to the name at the same index, so the name list
                    // must hold at least as many entries as the number list; for example, numbers
                    // [a, b] and names [x, y] give {a=x, b=y}.
                    HashMap hashmap = new HashMap();
                    int l = arraylist.size();
                    for(int i1 = 0; i1 < l; i1++)
                        hashmap.put(arraylist.get(i1), arraylist1.get(i1));

                    // The marker is stored before the request, so a repeat call for this batch
                    // only logs. The EcpCheck gets an empty name list.
                    AppSession.callLogMap.put("ECP_ISECP", hashmap);
                    ((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter, new EcpCheck(s, s1, s2, arraylist, arraylist2), 5000L);
                } else
                {
                    AppLog.logPrimary("----1--\u5DF2\u7ECF\u5728\u67E5\u4E86\uFF01-------");
                } else
                if(j == 2)
                {
                    if(AppSession.callLogMap.get("ECP_ISECP_2") == null)
                    {
                        // Batch 2 keeps the whole Bundle as its marker instead of a number map.
                        AppSession.callLogMap.put("ECP_ISECP_2", bundle);
                        ((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter, new EcpCheck(s, s1, s2, arraylist, arraylist2), 5000L);
                    } else
                    {
                        AppLog.logPrimary("---2---\u5DF2\u7ECF\u5728\u67E5\u4E86\uFF01-------");
                    }
                } else
                if(j == 3)
                {
                    if(AppSession.callLogMap.get("ECP_ISECP_3") == null)
                    {
                        HashMap hashmap1 = new HashMap();
                        int k = arraylist.size();
                        for(int j1 = 0; j1 < k; j1++)
                            hashmap1.put(arraylist.get(j1), arraylist1.get(j1));

                        AppSession.callLogMap.put("ECP_ISECP_3", hashmap1);
                        ((KernelService)service).ioService.requestService(((KernelService)service).ioSession, ((KernelService)service).ioFilter, new EcpCheck(s, s1, s2, arraylist, arraylist2), 5000L);
                    } else
                    {
                        AppLog.logPrimary("----3--\u5DF2\u7ECF\u5728\u67E5\u4E86\uFF01-------");
                    }
                }
            }
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult itaskresult, TaskService taskservice)
    {
        // Every failure is reported as not handled by this task.
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult itaskresult, TaskService taskservice)
    {
        // Tells the caller whether this task took the result: true for 65607 and 72, false for any
        // other serial.
        boolean flag = true;
        EcpCheck ecpcheck;
        switch(itaskresult.getSerialNum())
        {
        case 65607:
            break;

        default:
            flag = false;
            break;

        case 72:
            ecpcheck = (EcpCheck)itaskresult;
            // This is the Bundle that handleResult left in slot 55, if there is one.
            Bundle bundle = (Bundle)AppSession.sparseCache.get(55);
            if(ecpcheck.success)
            {
                // With no cached Bundle, a successful result goes to a ContactSyncTask3 on
                // mAService, bound to this task's serial, instead of to the client.
                if(bundle != null)
                {
                    List list = ecpcheck.userInfo.entries;
                    if(bundle != null)
                    {
                        ArrayList arraylist = new ArrayList();
                        ArrayList arraylist1 = new ArrayList();
                        SortEntry sortentry;
                        // Each SortEntry's first value goes to account_array and its second to
                        // number_array, so both lists share order and length.
                        for(Iterator iterator = list.iterator(); iterator.hasNext(); arraylist1.add(sortentry.second))
                        {
                            sortentry = (SortEntry)iterator.next();
                            arraylist.add(sortentry.first);
                        }

                        bundle.putStringArrayList("account_array", arraylist);
                        bundle.putStringArrayList("number_array", arraylist1);
                        bundle.putBoolean("ok", true);
                    }
                } else
                {
                    ((KernelService)service).mAService.requestService(new ContactSyncTask3((KernelService)service, ecpcheck), getBindSerial());
                }
            } else
            {
                // A failure clears all three batch markers, whichever batch failed, so any batch
                // can be queried again.
                AppSession.callLogMap.remove("ECP_ISECP");
                AppSession.callLogMap.remove("ECP_ISECP_2");
                AppSession.callLogMap.remove("ECP_ISECP_3");
                // With a cached Bundle, the client gets ok false and the server's code. Otherwise,
                // if a session Bundle exists, code 500 raises the retry delay and any other code
                // schedules a retry with 30.
                if(bundle != null)
                {
                    bundle.putBoolean("ok", false);
                    bundle.putString("code", ecpcheck.errorCode);
                } else
                if(AppSession.getSessionBundle() != null)
                    if(Util.NullToString(ecpcheck.errorCode).equals("500"))
                        ((KernelService)service).dataCallback.increaseRetryDelay(null);
                    else
                        ((KernelService)service).dataCallback.scheduleRetry(null, 30);
            }
            // The update is sent after both success and failure, but only when a Bundle was
            // cached.
            if(bundle != null)
                ((KernelService)service).updateClient(122, bundle);
            break;
        }
        return flag;
    }
}
