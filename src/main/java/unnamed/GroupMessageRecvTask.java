/*
 * Receives group chat events pushed as serial 83. Each complete event is handed to an
 * OfflineMessageTask run through mAService and bound to this task's serial. When that task
 * finishes, its result comes back as serial 65545; the bundle it carries is tagged with type
 * groupType and sent to the client on code 55. handleResult does no work beyond its login check.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * 接收群聊平台消息。
 */
public final class GroupMessageRecvTask extends ServiceTask {

    public GroupMessageRecvTask(KernelService kernelService) {
        super(kernelService);
    }

    @Override
    public void init() {
        ((KernelService) service).ioSessionManager.register(83, this);
    }


    @Override
    public void handleResult(Object object) {
        if (!AppSession.loginReady) {
            return;
        }
    }

    @Override
    public boolean exceptionCaught(ITaskResult result, TaskService taskService) {
        return false;
    }

    @Override
    public boolean ioHandle(ITaskResult result, TaskService taskService) {
        boolean handled = false;
        switch (result.getSerialNum()) {
            case 83: {
                RecvGroupImEvent recv = (RecvGroupImEvent) result;
                AppLog.logDebugTagged("dddd", "--------------ECP_RecvGpIM----------------");
                // With no session the event is consumed and dropped; break leaves the switch with
                // handled already true.
                if (AppSession.getSessionBundle() == null) {
                    handled = true;
                    break;
                }

                // The message id, group id and sender id must all be non-empty. An incomplete
                // event is still marked handled but starts no task.
                if (Util.isNotEmpty(recv.messageId) && Util.isNotEmpty(recv.groupId)
                        && Util.isNotEmpty(recv.senderId2)) {
                    ((KernelService) service).mAService.requestService(new OfflineMessageTask((KernelService) service, recv), getBindSerial());
                }
                handled = true;
            }
            break;

            case 65545: {
                // This bundle was produced by the spawned task and is changed in place before it
                // is forwarded.
                Bundle bundle = ((OfflineMessageResult) result).bundle;

                bundle.putString("type", "groupType");

                ((KernelService) service).updateClient(55, bundle);
                handled = true;
            }
            break;
            default:
                break;
        }

        return handled;
    }

}
