/*
 * Registers for serial 118 and consumes received notices. ioHandle reads the sender and content
 * into a Bundle that stays local to the method. handleResult does nothing, and exceptions are not
 * claimed.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * （收到）通知处理
 */
public final class NoticeTask extends ServiceTask {

    public NoticeTask(KernelService kernelService) {
        super(kernelService);
    }

    @Override
    public void init() {
        ((KernelService) service).ioSessionManager.register(118, this);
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
            case 118: {
                // The cast expects the serial-118 result to be a RecvMessage2; any other type
                // throws ClassCastException.
                RecvMessage2 action = (RecvMessage2) result;
                Bundle bundle = new Bundle();
                bundle.putString("sender", action.sender);
                bundle.putString("content", action.content);

                // Every serial-118 event is reported handled.
                handled = true;
            }
            break;

        }
        return handled;
    }

}
