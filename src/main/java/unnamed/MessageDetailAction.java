/*
 * Sends a DeleteRosterRequest carrying the client's "mId" value and answers the client under code
 * 147. handleResult caches the client Bundle under key 147 and sends the request with a timeout
 * listener. On the reply (serial 46, the only one init registers), "ok" is added to the cached
 * Bundle. On success, a PublicAccountSyncTask runs with that Bundle. On failure, the client is
 * answered with it straight away. A PublicAccountSyncResult under serial 65610 is forwarded to the
 * client with its own data Bundle.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class MessageDetailAction extends ServiceTask {

    public MessageDetailAction(KernelService service) {
        super(service);
    }

    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager.register(46, this);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult event, TaskService service2) {
        return false;
    }

    @Override
    public final void handleResult(Object data) {

        // When not logged in, the client gets a not-connected reply under code 147.
        if (!AppSession.loginReady) {
            super.replyNotConnected(147, null);
            return;
        }

        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            String msgId =  bundle.getString("mId");
            // These two reads are discarded; both values stay in the cached Bundle.
            bundle.getString("account");
            bundle.getInt("contact_id");

            AppSession.sparseCache.put(147, bundle);
            ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter,
                    new DeleteRosterRequest(msgId), true, 20, ((KernelService) service).timeoutListener);
        }
    }

    @Override
    public final boolean ioHandle(ITaskResult event, TaskService service2) {
        boolean consumed = false;
        int sn = event.getSerialNum();
        switch (sn) {

            case 46: {
                consumed = true;

                DeleteRosterRequest response = (DeleteRosterRequest) event;
              
                // This is the Bundle cached in handleResult, so any other request that writes key
                // 147 first changes what is returned here.
                Bundle bundle4Client = (Bundle) AppSession.sparseCache.get(147);

                bundle4Client.putBoolean("ok", response.success);
                // On success the client reply comes from the sync task's result rather than from
                // this branch.
                if (response.success) {

                    ((KernelService) service).mAService.requestService(
                            new PublicAccountSyncTask((KernelService) service, bundle4Client), getBindSerial());

                }
                else {
                    ((KernelService) service).updateClient(147, bundle4Client);
                }
            }
            break;
            case 65610:
                consumed = true;
                Bundle bundle4Public = ((PublicAccountSyncResult) event).data;
                ((KernelService) service).updateClient(147, bundle4Public);
                break;
        }
        return consumed;
    }

}
