/*
 * Registers with the kernel's I/O session manager for serial number 96 in init. While
 * AppSession.loginReady is set, it turns a result Bundle into an AddIntoGroupCommand and sends it
 * through the kernel's ioService on the kernel's session and filter. A task result with serial 96
 * stops the task.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ChangeCommandTask extends ServiceTask {
    public ChangeCommandTask(KernelService kernelService) {
        super(kernelService);
    }

    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager.register(96, this);
    }

    @Override
    public final void handleResult(Object result) {
        // A result that is not a Bundle, or one that arrives before login is ready, is dropped
        // without sending anything. A missing key reaches the command as null.
        if (AppSession.loginReady && (result instanceof Bundle)) {
            String gid = ((Bundle) result).getString("gid");
            String gowner = ((Bundle) result).getString("gowner");
            String dispname = ((Bundle) result).getString("dispname");
            String account = ((Bundle) result).getString("account");
            ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter,
                    new AddIntoGroupCommand(gid, gowner, dispname, account));
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult taskResult, TaskService taskService) {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
        // Any other serial is reported as not handled.
        boolean handled = true;
        switch (taskResult.getSerialNum()) {
            case 96:
                stop();
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }
}
