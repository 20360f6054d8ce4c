package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class LoginStateHandler extends ServiceTask
{

    public LoginStateHandler(KernelService kernelService)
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
        KernelService kernelService = (KernelService) service;
        // Starts the chain: the last call-log id is read first, then the call logs are loaded.
        kernelService.mAService.requestService(new LastCallLogTask(kernelService), getBindSerial());
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService taskService)
    {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean isHandle = false;

        int serialNum = result.getSerialNum();
        switch (serialNum)
        {
            case 65602:
                // The last call-log id travels under the key "canLogin" and is loaded with the
                // second argument 1.
                LastCallLogResult logResult = (LastCallLogResult) result;
                Bundle bundle = new Bundle();
                int lastCallLogId = logResult.lastCallLogId;
                bundle.putInt("canLogin", lastCallLogId);
                KernelService kernelService = (KernelService) service;
                kernelService.callLogHandler.loadCallLogs(bundle, 1);
                isHandle = true;
                break;
        }

        return isHandle;
    }
}
