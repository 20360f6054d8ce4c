/*
 * Forwards message status events, which arrive as serial 39, to the client on code 181. Each event
 * becomes a Bundle holding ok true, the message id, the sender as account, the notify text as
 * status and localDBOk false. When the event has a message id, a MessageStatusTask is also started
 * with that bundle through mAService. Its result comes back as serial 65563 and sends that task's
 * own bundle to the client, also on code 181. For such events the client can therefore receive two
 * updates: the immediate one and the follow-up.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * 处理收到的消息状态事件，并把状态转发给客户端
 */
public final class ReceiveMessageTask extends ServiceTask {

    public ReceiveMessageTask(KernelService kernelService) {
        super(kernelService);
    }

    @Override
    public void init() {
        ((KernelService) service).ioSessionManager.register(39, this);
    }

    @Override
    public void handleResult(Object object) {

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * base.tina.core.task.infc.TaskListener#exceptionCaught(base.tina.core.task
     * .infc.ITaskResult, base.tina.core.task.TaskService)
     */
    @Override
    public boolean exceptionCaught(ITaskResult result,
            TaskService taskService) {
        // The serial number is read and ignored; returning false leaves the exception unhandled.
        result.getSerialNum();
        return false;

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * base.tina.core.task.infc.TaskListener#ioHandle(base.tina.core.task.infc
     * .ITaskResult, base.tina.core.task.TaskService)
     */
    @Override
    public boolean ioHandle(ITaskResult result, TaskService taskService) {
        boolean handled = false;
        switch (result.getSerialNum()) {

            case 39: {
                AppLog.logDebugTagged("dddd", "--------------ECP_Recv----------------");
                RecvMessage action = (RecvMessage) result;
                Bundle bundle = new Bundle();
                bundle.putBoolean("ok", true);
                bundle.putString("recv_msgid", action.messageId);
                bundle.putString("account", action.sender);
                bundle.putString("status", action.notifyText);
                // localDBOk is false in the immediate update; the follow-up result carries its own
                // bundle.
                bundle.putBoolean("localDBOk", false);
                if (Util.isNotEmpty(action.messageId)) {// 如果消息id不为空，表示是发来的消息
                    ((KernelService) service).mAService.requestService(new MessageStatusTask((KernelService) service,
                            bundle), getBindSerial());
                } else {
                    // The comparison result is not used. Events without a message id, such as a
                    // writing notice, skip the follow-up task and get only the immediate update
                    // below.
                    Util.NullToString(action.notifyText).equalsIgnoreCase("writing");
                }
                ((KernelService) service).updateClient(181, bundle);
                handled = true;
            }
                break;

            case 65563: {
                MessageStatusResult action = (MessageStatusResult) result;
                ((KernelService) service).updateClient(181, action.bundle);
                handled = true;
            }
                break;
            default:
                break;
        }

        return handled;
    }
}
