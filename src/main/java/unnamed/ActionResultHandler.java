package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * @Desc 信息发送返回的状态对象
 */
public final class ActionResultHandler extends ServiceTask{

    public ActionResultHandler(KernelService kernelService)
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
        // data must be a non-null Bundle. Anything else throws before a task is queued.
        Bundle bundle = (Bundle) data;
        String action = bundle.getString("action");
        int messageId = bundle.getInt("message_id");
        // Missing "message_id" or "result" keys read as 0.
        int result2 = bundle.getInt("result");
        KernelService kernelService = (KernelService) service;
        kernelService.mAService.requestService(new SmsStatusTask(service, action, messageId, result2), getBindSerial());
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
            case 65550: // 获取一条状态并发送给ui客户端
                Bundle data = ((SmsStatusResult) result).data;
                KernelService kernelService = (KernelService) service;
                // The status bundle goes to the client unchanged under code 57.
                kernelService.updateClient(57,
                        data);
                isHandle = true;
                break;

        }

        return isHandle;
    }
}
