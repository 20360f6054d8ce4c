package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.contacts.calllog.CallPack;

/**
 * @Desc 加载通话记录
 */
public final class CallLogHandler extends ServiceTask {

    /**
     * Holds the value last read from a bundle. getInt gives 0 when the key is absent.
     */
    private int canLogin;

    public CallLogHandler(KernelService kernelService) {
        super(kernelService);
    }

    @Override
    public final void init() {
    }

    @Override
    public final void handleResult(Object data) {
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            canLogin = bundle.getInt("canLogin");
            KernelService kernelService = (KernelService) service;
            // The same task as loadCallLogs, but with 100 where loadCallLogs passes 1.
            kernelService.mAService.requestService(new ServiceNumberCallLogTask(service, 100, canLogin), getBindSerial());
        }
    }

    /**
     * 通话记录获取
     */
    public final void loadCallLogs(Object data, int i) {
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            canLogin = bundle.getInt("canLogin");
            KernelService kernelService = (KernelService) service;
            kernelService.mAService.requestService(new ServiceNumberCallLogTask(service, 1, canLogin), getBindSerial());
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
        result.getSerialNum();
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService) {
        boolean isHandle = false;

        int serialNum = result.getSerialNum();
        switch (serialNum) {
            case 16486:
                // Clones the CallPack so the sync task gets its own copy.
                AppLog.logQuaternary("读取最近100个通话记录");
                CallPack http = (CallPack) result;
                KernelService kernelService = (KernelService) service;
                kernelService.mAService.requestService(new CallLogSyncTask(service, (CallPack) http.clone()), getBindSerial());
                isHandle = true;
                break;

            case 65558:
                CallLogResult logResult = (CallLogResult) result;
                boolean callLogs = logResult.updated;
                // The client is told (code 320) only when the sync changed something.
                if (callLogs) {
                    KernelService kernelService2 = (KernelService) service;
                    kernelService2.updateClient(320,
                            null);
                }
                isHandle = true;
                break;
        }

        return isHandle;
    }
}
