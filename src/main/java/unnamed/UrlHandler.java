package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * @Desc URL处理者
 */
public final class UrlHandler extends ServiceTask
{

    public UrlHandler(KernelService kernelService)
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
            // A missing "url" key gives null, which is passed on as is.
            String url = bundle.getString("url");
            KernelService kernelService = (KernelService) service;
            kernelService.mAService.requestService(new ProxyPhoneTask(url), getBindSerial());
        }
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
            case 65566:
                ProxyPhoneResult proxyPhoneResult = (ProxyPhoneResult) result;
                Bundle data = proxyPhoneResult.data;
                KernelService kernelService = (KernelService) service;
                // The result bundle is forwarded unchanged under code 103.
                kernelService.updateClient(103,
                        data);
                isHandle = true;
                break;

        }

        return isHandle;
    }
}
