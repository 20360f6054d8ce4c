package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class BundleRequestHandler extends ServiceTask{

    public BundleRequestHandler(KernelService kernelService)
    {
        super(kernelService);
    }

    @Override
    public final void init()
    {
    }

    @Override
    public final void handleResult(Object data)
    {
        if (data != null && data instanceof Bundle)
        {
            Bundle bundle = (Bundle) data;
            KernelService kernelService = (KernelService) service;
            // Queues the bundle as is for SmsPriorityTask.
            kernelService.mAService.requestService(new SmsPriorityTask(service, bundle), getBindSerial());
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService taskService)
    {
        boolean isHandle = false;

        int serialNum = result.getSerialNum();
        switch (serialNum)
        {
            // A failure of this task is consumed with no retry or client notice.
            case -65557:
                isHandle = true;
                break;
        }
        return isHandle;
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean isHandle = false;
        int serialNum = result.getSerialNum();
        switch (serialNum) {
            // Success is also only consumed, and nothing reaches the client.
            case 65557:
                isHandle = true;
                break;
        }

        return isHandle;
    }
}
