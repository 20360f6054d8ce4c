/*
 * Sends an OrgUpdateRequest built from the Bundle's "organizationInfos" array over the kernel's io
 * session, and stops this task when serial 114 returns. It follows the same pattern as the
 * organizations query handler, differing only in request type and serial. Like that handler, it
 * reports nothing back to the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.OrganizationInfo;

public final class OrganizationsUpdateHandler extends ServiceTask {

    public OrganizationsUpdateHandler(KernelService kernelservice) {
        super(kernelservice);
    }

    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager
                .register(114, this);
    }

    @Override
    public final void handleResult(Object obj) {
        if (AppSession.loginReady && (obj instanceof Bundle)) {
            Bundle bundle = (Bundle) obj;
            // The cast requires the Bundle to hold an array whose runtime type is
            // OrganizationInfo[] under that key. A missing key yields null, which is passed on as
            // is.
            OrganizationInfo organizationInfos[] = (OrganizationInfo[]) bundle
                    .getParcelableArray("organizationInfos");
            OrgUpdateRequest orgupdaterequest = new OrgUpdateRequest(
                    organizationInfos);
            KernelService kernelservice = (KernelService) service;
            kernelservice.ioService
                    .requestService(kernelservice.ioSession,
                            kernelservice.ioFilter, orgupdaterequest);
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

        case 114:
            // Reaching this case ends the task, whether or not the request succeeded.
            stop();
            handled = true;
            break;
        }
        return handled;
    }
}
