package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * Handles replies with serial 129 only: the server's clear-cache event runs the unused data cleanup. Every other
 * serial is reported as not handled.
 */
public final class CacheClearHandler extends ServiceTask {
    final UnusedDataCleanupTask cleanupTask;

    public CacheClearHandler(KernelService kernelService) {
        super(kernelService);
        cleanupTask = new UnusedDataCleanupTask(kernelService);
    }

    @Override
    public final void init() {
        ((KernelService) this.service).ioSessionManager.register(129, this);
    }

    @Override
    public final void handleResult(Object data) {
    }

    @Override
    public final boolean exceptionCaught(ITaskResult iTaskResult, TaskService taskService) {
        return false;
    }
    
    @Override
    public final boolean ioHandle(ITaskResult iTaskResult, TaskService taskService) {
        boolean result = true;
        switch (iTaskResult.getSerialNum()) {
            // For serial 129 the reply is read, the cleanup runs and true is returned. Nothing is
            // sent to the client.
            case 129:
                EcpEventNotify serviceResult = (EcpEventNotify) iTaskResult;
                serviceResult.getType();
                serviceResult.getEventType();
                serviceResult.getSenderId();
                serviceResult.getName();
                serviceResult.getContent();
                cleanupTask.cleanUnusedData(serviceResult, 0);
                return result;
            default:
                result = false;
        }
        return result;
    }
}
