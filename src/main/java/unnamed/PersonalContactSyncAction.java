/*
 * Starts an incremental personal-contact sync keyed by a random hex ID. The calling Bundle is
 * stored in AppSession.avatarCache under that ID, and a sync-get request carrying the ID and the
 * bundle's etag is sent. When the serial-16 reply returns, the bundle is looked up by the reply's
 * id. A successful reply hands the data to a SyncAddressBookTask; a failed one is reported to the
 * client under code 33. Each chunk from that task arrives as serial 65540 and is also forwarded
 * under code 33.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class PersonalContactSyncAction extends ServiceTask
{
    final CloudGroupStore contactStore;
    final ContactCloudSync groupStore;

    public PersonalContactSyncAction(KernelService kernelService)
    {
        super(kernelService);
        this.contactStore = new CloudGroupStore(this.service);
        this.groupStore = new ContactCloudSync(this.service);
    }

    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(16, this);
    }

    @Override
    public final void handleResult(Object data)
    {
        if ((AppSession.loginReady) && ((data instanceof Bundle)))
        {
            Bundle bundle = (Bundle)data;
            String etag = bundle.getString("etag");
            // A fresh ID per call gives each pending sync its own cache entry, and that ID travels
            // in the request so the reply can find the right bundle.
            String requestId = IdGenerator.randomHexId();
            AppSession.avatarCache.put(requestId, bundle);
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new PabSyncGetRequest(requestId, etag));
        }
    }

    /**
     * Deferred variant of handleResult; delay is in seconds, so 3 becomes 3000 ms.
     */
    public final void loadAfterDelay(Object data, int delay)
    {
        if ((AppSession.loginReady) && ((data instanceof Bundle)))
        {
            Bundle bundle = (Bundle)data;
            String etag = bundle.getString("etag");
            String requestId = IdGenerator.randomHexId();
            AppSession.avatarCache.put(requestId, bundle);
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new PabSyncGetRequest(requestId, etag), delay * 1000L);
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
        case 65540:
            Bundle args = ((SyncAddressBookResult)result).args;
            ((KernelService)this.service).updateClient(33, args);
            AppLog.logDebugTagged("dddd", "-----------------\u901a\u77e5\u66f4\u65b0\u4e2a\u4eba\u8054\u7cfb\u4eba(\u589e\u91cf)----------------------");
            // handled is still false at this point, so a missing "finish" key reads as false and
            // only the extra debug line is skipped.
            if (args.getBoolean("finish", handled))
            {
                AppLog.logDebugTagged("dddd", "-----------------\u901a\u77e5\u66f4\u65b0\u4e2a\u4eba\u8054\u7cfb\u4eba(\u589e\u91cf)-@@@---------------------");
            }
            handled = true;
            break;
        case 16:
            PabSyncGetRequest request = (PabSyncGetRequest)result;
            // This lookup relies on request.id matching the ID generated in handleResult.
            Bundle bundle = (Bundle)AppSession.avatarCache.get(request.id);
            boolean ok = request.success;
            // ok and code are put on the stored bundle before branching. The success path sends it
            // nowhere; the client hears from the SyncAddressBookTask instead.
            bundle.putBoolean("ok", ok);
            bundle.putString("code", request.errorCode);
            if (ok)
            {
                String account = bundle.getString("account");
                Bundle syncArgs = new Bundle();
                // The sync task gets only the account, together with the reply itself, and not the
                // original bundle.
                syncArgs.putString("account", account);
                ((KernelService)this.service).mAService.requestService(new SyncAddressBookTask((KernelService)this.service, syncArgs, request), getBindSerial());
                return true;
            }
            ((KernelService)this.service).updateClient(33, bundle);
            handled = true;
        }
        return handled;
    }
}
