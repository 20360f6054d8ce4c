/*
 * Registers for serial 101. When a PabMobileGet result arrives there, it reads its sender and
 * notify values, stops itself and reports the result handled. handleResult and exceptionCaught do
 * nothing.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * （收到）通知处理
 */
public final class TaskCompleteTask extends ServiceTask {

    public TaskCompleteTask(KernelService kernelService) {
        super(kernelService);
    }

    @Override
    public void init() {
        ((KernelService) service).ioSessionManager.register(101, this);
    }

    @Override
    public void handleResult(Object object) {

    }

    @Override
    public boolean exceptionCaught(ITaskResult result, TaskService taskService) {
        return false;
    }

    @Override
    public boolean ioHandle(ITaskResult result, TaskService taskService) {
        boolean handled = false;
        switch (result.getSerialNum()) {
            case 101: {
                PabMobileGet action = (PabMobileGet) result;
                // Both getter results are discarded, so stop() is the only effect of this branch.
                action.getSender();
                action.getNotify();


                // stop() runs for each serial-101 result before handled is set.
                stop();
                handled = true;
            }
            break;

        }
        return handled;
    }

}
