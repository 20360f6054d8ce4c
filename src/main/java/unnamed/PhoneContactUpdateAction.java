/*
 * Syncs phone contacts in two stages. First a sync-get request is sent while the calling Bundle
 * waits in AppSession.sparseCache under key 35. A successful serial-17 reply starts a
 * SyncAddressCheckTask bound to this task, whose chunks come back as serial 65541 and are
 * forwarded to the client under code 35 until one is marked finished. A failed reply sends
 * ok=false and the error code under code 35 and stops the task.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class PhoneContactUpdateAction extends ServiceTask
{
    public PhoneContactUpdateAction(KernelService kernelService)
    {
        super(kernelService);
    }

    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(17, this);
    }

    @Override
    public final void handleResult(Object data)
    {
        if ((AppSession.loginReady) && ((data instanceof Bundle)))
        {
            Bundle bundle = (Bundle)data;
            // Key 35 holds one pending bundle. A second call before the reply replaces it.
            AppSession.sparseCache.put(35, bundle);
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new PabMobileSyncGetRequest());
        }
    }

    /**
     * Same as handleResult, but the send is deferred by delay seconds; for example, 5 becomes
     * 5000 ms.
     */
    public final void loadAfterDelay(Object data, int delay)
    {
        if ((AppSession.loginReady) && ((data instanceof Bundle)))
        {
            Bundle bundle = (Bundle)data;
            AppSession.sparseCache.put(35, bundle);
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new PabMobileSyncGetRequest(), delay * 1000L);
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService taskService)
    {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean handled = false;
        switch (result.getSerialNum())
        {
        default:
            handled = false;
            break;
        // Each chunk from the check task is forwarded under code 35. The task stops only when
        // "finish" is true, and a missing key reads as false because handled is still false here.
        case 65541:
            Bundle args = ((SyncAddressCheckResult)result).args;
            ((KernelService)this.service).updateClient(35, args);
            AppLog.logDebugTagged("dddd", "-----------------\u901a\u77e5\u66f4\u65b0\u624b\u673a\u8054\u7cfb\u4eba----------------------");
            if (args.getBoolean("finish", handled))
            {
                AppLog.logDebugTagged("dddd", "-----------------\u901a\u77e5\u66f4\u65b0\u624b\u673a\u8054\u7cfb\u4eba-@@@---------------------");
                stop();
            }
            handled = true;
            break;
        case 17:
            PabMobileSyncGetRequest request = (PabMobileSyncGetRequest)result;
            // This reads back the bundle stored by handleResult or loadAfterDelay under key 35.
            Bundle bundle = (Bundle)AppSession.sparseCache.get(35);
            boolean ok = request.success;
            if (ok)
            {
                String account = bundle.getString("account");
                Bundle checkArgs = new Bundle();
                // The check task receives only the account and the reply, not the original bundle.
                checkArgs.putString("account", account);
                ((KernelService)this.service).mAService.requestService(new SyncAddressCheckTask(this.service, checkArgs, request), getBindSerial());
                // Returning here keeps the task running until the check task reports finish
                // through the 65541 case.
                return true;
            }
            // Failure path: the stored bundle carries ok=false and the error code to the client
            // under code 35, and then the task ends.
            bundle.putBoolean("ok", ok);
            bundle.putString("code", request.errorCode);
            ((KernelService)this.service).updateClient(35, bundle);
            stop();
            handled = true;
        }
        return handled;
    }
}
