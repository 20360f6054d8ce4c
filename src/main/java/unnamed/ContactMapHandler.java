/*
 * Forwards the Bundle's serialized "contactInfoMap" as a ContactMapRequest over the kernel's io
 * session, and stops this task when serial 111 comes back. No result reaches the client from here.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.HashMap;

public final class ContactMapHandler extends ServiceTask {

    public ContactMapHandler(KernelService kernelservice) {
        super(kernelservice);
    }

    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager
                .register(111, this);
    }

    @Override
    public final void handleResult(Object obj) {
        if (AppSession.loginReady && (obj instanceof Bundle)) {
            Bundle bundle = (Bundle) obj;
            // The cast throws a ClassCastException if the stored value is a Serializable other
            // than a HashMap. A missing key yields null, which is passed to the request unchanged.
            HashMap hashmap = (HashMap) bundle
                    .getSerializable("contactInfoMap");
            ContactMapRequest contactmaprequest = new ContactMapRequest(
                    hashmap);
            KernelService kernelservice = (KernelService) service;
            kernelservice.ioService.requestService(kernelservice.ioSession,
                    kernelservice.ioFilter, contactmaprequest);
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

        case 111:
            // The reply's content is not read; receiving serial 111 alone ends the task.
            stop();
            handled = true;
            break;
        }
        return handled;
    }
}
