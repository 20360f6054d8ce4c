/*
 * Sends a CtcCtrlRequest with a sequence number and, when present, a phone number, both taken from
 * a request Bundle once AppSession.loginReady is set. The reply returns under serial 107. ioHandle
 * reports it to the client in a fresh Bundle with "ok" and, on failure, "code". No request data is
 * cached, so the reply Bundle holds only the outcome.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 设置系列号的ServiceTask
 */
public final class SeqPhoneHandler extends ServiceTask {
    public SeqPhoneHandler(KernelService service) {
        super(service);
    }

    @Override
    public final void init() {
        ((KernelService) this.service).ioSessionManager.register(107, this);
    }

    @Override
    public final void handleResult(Object data) {
        if (!AppSession.loginReady) {
            return ;
        }

        Bundle bundle = null;
        // Every Bundle overwrites this value; getInt gives 0, not -1, when "seq" is absent.
        int seq = -1;
        String phone = null;
        if (data instanceof Bundle) {
               bundle = ((Bundle) data);
               seq = bundle.getInt("seq");
               phone = bundle.getString("phone");
        } else {
            return ;
        }

        // A missing "phone" selects the one-argument constructor. An empty string still counts as
        // present and uses the two-argument one.
        CtcCtrlRequest contactsAddTask = phone == null ? new CtcCtrlRequest(seq) : new CtcCtrlRequest(seq, phone);
        ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, ((KernelService) this.service).ioFilter, contactsAddTask);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult iTaskResult, TaskService taskService) {
        boolean retval = true;
        // Only a default branch exists, so every serial is reported as not handled.
        switch (iTaskResult.getSerialNum()) {
            default:
                retval = false;
        }
        return retval;
    }

    @Override
    public final boolean ioHandle(ITaskResult iTaskResult, TaskService taskService) {
        boolean retval = true;
        switch (iTaskResult.getSerialNum()) {
            case 107:
                final CtcCtrlRequest task = (CtcCtrlRequest) iTaskResult;
                Bundle bundle = new Bundle();
                bundle.putBoolean("ok", task.success);
                // "code" is added only on failure, so a successful reply carries "ok" alone.
                if (!task.success) {
                    bundle.putString("code", task.errorCode);
                }
                // The client hears the reply as UPDATEUI_CTC_CTRL. The handler stops after its first
                // reply, whether it succeeded or failed.
                ((KernelService) this.service).updateClient(156, bundle);
                stop();
                break;
            default:
                retval = false;
                break;
        }
        return retval;
    }
}
