package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class SyncRequestHandler extends ServiceTask {

    public SyncRequestHandler(KernelService kernelService) {
        super(kernelService);
    }

    @Override
    public final void init() {
    }

    @Override
    public final void handleResult(Object data) {
        KernelService kernelService = (KernelService) service;
        // Every call queues a new contact update task.
        kernelService.mAService.requestService(new ContactUpdateTask(kernelService), getBindSerial());
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService) {
        boolean isHandle = false;
        int serialNum = result.getSerialNum();
        switch (serialNum) {
            case 65613:
                KernelService kernelService = (KernelService) service;
                // Code 58 with no data, the same notice RemoteNoticeHandler and TextRequestHandler
                // send.
                kernelService.updateClient(58, null);
                isHandle = true;
                break;

        }
        return isHandle;
    }
}
