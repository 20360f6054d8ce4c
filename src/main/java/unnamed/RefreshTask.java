/*
 * Sends a RecvGroupPsEvent request over the kernel's shared IO session when the client asks with a
 * Bundle while logged in. The Bundle's contents are never read; it only gates the request. The
 * task stops itself when serial 81, registered in init, arrives, and no reply is forwarded to the
 * client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 刷新会话
 */
public final class RefreshTask extends ServiceTask {

    public RefreshTask(KernelService kernelService) {
        super(kernelService);
    }

    @Override
    public void init() {
        ((KernelService) service).ioSessionManager.register(81, this);
    }

    @Override
    public void handleResult(Object object) {
        // The request is dropped silently when login is not ready or the argument is not a Bundle.
        if (!AppSession.loginReady) {
            return;
        }
        if (!(object instanceof Bundle)) {
            return;
        }
        ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                ((KernelService) service).ioFilter, new RecvGroupPsEvent());
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * base.tina.core.task.infc.TaskListener#exceptionCaught(base.tina.core.task
     * .infc.ITaskResult, base.tina.core.task.TaskService)
     */
    @Override
    public boolean exceptionCaught(ITaskResult result,
            TaskService taskService) {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * base.tina.core.task.infc.TaskListener#ioHandle(base.tina.core.task.infc
     * .ITaskResult, base.tina.core.task.TaskService)
     */
    @Override
    public boolean ioHandle(ITaskResult result, TaskService taskService) {
        boolean handled = false;
        switch (result.getSerialNum()) {

            case 81: {
                // stop() is called for each serial-81 result before it is marked handled.
                stop();
                handled = true;
            }
            break;

        }
        return handled;
    }

}
