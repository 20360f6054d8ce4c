/*
 * Sends a ContactInfoRequest for the Bundle's "orgID" and "contactID" over the kernel's io
 * session, and stops this task once serial 110 comes back. Nothing from the reply is passed to the
 * client. Calls made before login is ready, or with anything but a Bundle, return early with no
 * request and no reply.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ContactInfoHandler2 extends ServiceTask {

    public ContactInfoHandler2(KernelService kernelservice) {
        super(kernelservice);
    }

    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager
                .register(110, this);
    }

    @Override
    public final void handleResult(Object obj) {
        if (!AppSession.loginReady) {
            return;
        }
        if (!(obj instanceof Bundle)) {
            return;
        } else {
            Bundle bundle = (Bundle) obj;
            String orgId = bundle.getString("orgID");
            String contactId = bundle.getString("contactID");
            // The request goes straight to ioService with the shared session and filter. No Bundle
            // is cached, because ioHandle builds no client reply.
            ContactInfoRequest contactinforequest = new ContactInfoRequest(orgId,
                    contactId);
            ((KernelService) service).ioService
                    .requestService(
                            ((KernelService) service).ioSession,
                            ((KernelService) service).ioFilter,
                            contactinforequest);
            return;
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
        default:
            break;

        case 110:
            // Any reply with this serial ends the task, whether the request succeeded or not.
            stop();
            handled = true;
            break;
        }
        return handled;
    }
}
