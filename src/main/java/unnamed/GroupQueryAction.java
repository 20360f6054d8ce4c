/*
 * Sends a QuitGroupRequest2 for the "gid" in a client Bundle, and only when logged in. init
 * registers serial 86, but ioHandle returns false for every event, so no reply is processed or
 * forwarded to the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class GroupQueryAction extends ServiceTask {

    public GroupQueryAction(KernelService service) {
        super(service);
    }

    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager.register(86, this);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult event, TaskService service2) {
        return false;
    }

    @Override
    public final void handleResult(Object data) {
        // While not logged in, the request is dropped silently.
        if (!AppSession.loginReady) {
            return;
        }

        if (data instanceof Bundle) {
            Bundle map = (Bundle) data;
            String groupId = map.getString("gid");
            ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter, new QuitGroupRequest2(groupId));
        }
    }

    @Override
    public final boolean ioHandle(ITaskResult event, TaskService service2) {
        // The serial number is read and ignored; false is returned for every event, including the
        // registered serial 86.
        event.getSerialNum();
        return false;
    }
}
