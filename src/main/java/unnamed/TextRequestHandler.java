package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * @Desc 发送信息
 */
public final class TextRequestHandler extends ServiceTask {

    public TextRequestHandler(KernelService kernelService) {
        super(kernelService);
    }

    @Override
    public final void init() {
    }

    /**
     * Does nothing. Sending goes only through sendTextRequest.
     */
    @Override
    public final void handleResult(Object data) {

    }

    public final void sendTextRequest(Object data, String url) {

        KernelService kernelService = (KernelService) service;
        // Only url is used to build the task.
        kernelService.mAService.requestService(new WapPushMessageTask(kernelService, url), getBindSerial());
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
            case 65579:
                KernelService kernelService = (KernelService) service;
                // Code 58 with no data once the task reports back.
                kernelService.updateClient(58,
                        null);
                isHandle = true;
                break;

        }

        return isHandle;
    }
}
