package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.concurrent.TimeUnit;

import logic.util.Util;

public final class RemoteNoticeHandler extends ServiceTask
{

    public RemoteNoticeHandler(KernelService kernelService)
    {
        super(kernelService);
    }

    /**
     * Only flag and account are passed on to LoadSmsTask.
     */
    private void requestRemoteNotice(Object data, boolean flag, long delay, TimeUnit timeUnit, String account)
    {
        KernelService kernelService = (KernelService) service;
        kernelService.mAService.requestService(new LoadSmsTask(kernelService, flag, account), getBindSerial());
    }

    @Override
    public final void init()
    {
    }

    @Override
    public final void handleResult(Object data)
    {
        requestRemoteNotice(data, false, 0, null, null);
    }

    public final void sendRemoteNotice(Object data, String account)
    {
        requestRemoteNotice(null, false, 0, null, account);
    }

    /**
     * Same as sendRemoteNotice, but lets the caller set the flag that sendRemoteNotice leaves
     * false.
     */
    public final void sendRemoteNoticeWithFlag(Object data, boolean flag, String account)
    {
        requestRemoteNotice(null, flag, 0, null, account);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService taskService)
    {
        result.getSerialNum();
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean isHandle = false;

        int serialNum = result.getSerialNum();
        switch (serialNum)
        {
            case 65549:
                // The account handler runs only for a non-empty account. Code 58 goes to the
                // client either way.
                String account = ((LoadSmsResultTask) result).account;
                if (Util.isNotEmpty(account))
                {
                    ((KernelService) service).textRequestHandler.sendTextRequest(null, account);
                }
                KernelService kernelService = (KernelService) service;
                kernelService.updateClient(58, null);
                isHandle = true;
        }

        return isHandle;
    }
}
