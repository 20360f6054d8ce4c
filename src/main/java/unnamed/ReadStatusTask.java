/*
 * Registers for serial 56 and consumes RecvInvite results. When an invite reports success, the
 * entry under key 72 of AppSession.sparseCache is read. Nothing is sent to the client, and
 * handleResult is empty.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * Every serial-56 result is marked handled, successful or not; other serials and all exceptions
 * return false.
 */
public final class ReadStatusTask extends ServiceTask {

    public ReadStatusTask(KernelService kernelService) {
        super(kernelService);
    }

    @Override
    public void init() {
        ((KernelService) service).ioSessionManager.register(56, this);
    }

    @Override
    public void handleResult(Object object) {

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
            case 56: {
                // The cast expects the serial-56 result to be a RecvInvite; any other type throws
                // ClassCastException.
                RecvInvite action = (RecvInvite) result;

                if (action.success) {
                    AppSession.sparseCache.get(72);
                }
                handled = true;
            }
            break;

        }
        return handled;
    }

}
