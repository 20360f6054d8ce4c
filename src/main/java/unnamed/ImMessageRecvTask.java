/*
 * Handles one-to-one IM events pushed as serial 9 by starting a ReceiveMessageTask2 through
 * mAService. The login id passed to it is the session account when a session exists and the event
 * has both a message id and a sender id; otherwise it is the last login user id from userDao. The
 * spawned task's result returns as serial 65544. Its bundle is tagged type imsi with imType 1,
 * gets its account copied into phone, is handed to the kernel's imMessageAction and is then sent
 * to the client on code 53. Serial 65546 and exception serial -65544 are consumed, and apart from
 * logging nothing more happens.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * （收到）IM消息处理
 */
public final class ImMessageRecvTask extends ServiceTask {

    /**
     * Supplies the fallback login id when the session path cannot be used.
     */
    final UserDao2 userDao;

    public ImMessageRecvTask(KernelService kernelService) {
        super(kernelService);
        userDao = new UserDao2(kernelService);
    }

    @Override
    public void init() {
        ((KernelService) service).ioSessionManager.register(9, this);
    }

    @Override
    public void handleResult(Object object) {
        if (!AppSession.loginReady) {
            return;
        }

    }

    @Override
    public boolean exceptionCaught(ITaskResult result,
            TaskService taskService) {
        boolean handled = false;
        switch (result.getSerialNum()) {
            case -65544: {
                // For -65544 the error is logged and the exception is reported handled; any other
                // exception returns false.
                AppLog.logDebugTagged("dddd", "--------------exceptione----------------" + result.getError());
                handled = true;
            }
            break;

        }
        return handled;
    }

    @Override
    public boolean ioHandle(ITaskResult result, TaskService taskService) {
        boolean handled = false;
        switch (result.getSerialNum()) {
            case 9: {
                PushMessage event = (PushMessage) result;
                AppLog.logDebugTagged("dddd", "--------------ECP_RecvIM----------------" + AppSession.getSessionBundle());
                // All three conditions must hold for the session path; if any fails, control falls
                // through to the fallback below.
                if (AppSession.getSessionBundle() != null && Util.isNotEmpty(event.messageId)
                        && Util.isNotEmpty(event.senderId)) {
                    String loginId = AppSession.getSessionBundle().getString("account");
                    // The requestService call sits inside the log string, so removing this log
                    // line would also stop the message from being processed.
                    AppLog.logDebugTagged("dddd", "--------------ECP_RecvIM--------1----" + ((KernelService) service).mAService.requestService(new ReceiveMessageTask2((KernelService) service, event, loginId), getBindSerial()) + "----");
                    handled = true;
                    // break leaves the switch so the fallback below does not start a second task.
                    break;
                }

                // 无登录会话或消息字段不全时，使用最后一次登录的用户
                String loginId = userDao.getLastLoginUserId();
                // As above, the task is started inside the log call.
                AppLog.logDebugTagged("dddd", "--------------ECP_RecvIM--------2----" + ((KernelService) service).mAService.requestService(new ReceiveMessageTask2((KernelService) service, event, loginId), getBindSerial()) + "----");
                handled = true;
            }
            break;

            case 65544: {
                AppLog.logSecondary("----messagetest----RecvIMAction");

                Bundle bundle = ((ReceiveMessageResult) result).bundle;
                bundle.putString("type", "imsi");
                bundle.putInt("imType", 1);
                // phone takes the value of account before the bundle reaches imMessageAction and
                // the client.
                bundle.putString("phone", bundle.getString("account"));

                ((KernelService) service).imMessageAction.handleResult(bundle);
                ((KernelService) service).updateClient(53, bundle);
                handled = true;
            }
            break;

            case 65546: {
                handled = true;
            }
            break;
            default:
                break;
        }

        return handled;
    }
}
