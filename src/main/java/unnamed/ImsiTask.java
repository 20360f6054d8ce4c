/*
 * Registers for serial 53 and stops itself when a result with that serial arrives. handleResult
 * ignores its argument, and exceptions are never claimed.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * Each serial-53 result triggers stop() and is reported handled; any other serial returns false.
 */
public final class ImsiTask extends ServiceTask {

    public ImsiTask(KernelService kernelService) {
        super(kernelService);
    }

    @Override
    public void init() {
        ((KernelService) service).ioSessionManager.register(53, this);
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
        // The serial number is read and has no effect; returning false leaves the exception
        // unhandled.
        result.getSerialNum();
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

            case 53: {
                // stop() is inherited and runs before handled is set.
                stop();
                handled = true;
            }
            break;
        }
        return handled;
    }

}
