/*
 * Task that, once login is ready, caches a received Bundle and sends an AccountSubQueryCommand
 * over the kernel service's IO session, then claims the reply. init registers the task for serial
 * 59, the same number ioHandle switches on, so the two must change together. Every service member
 * is reached through a cast of the inherited service field to KernelService.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class KernelServiceTask extends ServiceTask {
    public KernelServiceTask(KernelService service) {
        super(service);
    }

    @Override
    public final void init() {
        ((KernelService) this.service).ioSessionManager.register(59, this);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService service) {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService service) {
        // Returning true marks the result as handled by this task; any serial other than 59
        // returns false.
        boolean done = true;
        switch (result.getSerialNum()) {
            case 59:
                AccountSubQueryCommand command = (AccountSubQueryCommand) result;
                if (command.success) {
                    AppSession.sparseCache.get(68);
                    break;
                }
                break;
            default:
                done = false;
                break;
        }
        return done;
    }

    @Override
    public final void handleResult(Object result) {
        // Nothing is stored or sent before AppSession.loginReady is set, and results that are not
        // a Bundle are ignored.
        if (AppSession.loginReady && (result instanceof Bundle)) {
            Bundle bundle = (Bundle) result;
            // The Bundle is cached under key 68 before the query is sent.
            AppSession.sparseCache.put(68, bundle);
            ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, ((KernelService) this.service).ioFilter, new AccountSubQueryCommand());
        }
    }
}
