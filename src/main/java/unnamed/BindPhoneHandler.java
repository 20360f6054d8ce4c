/*
 * Binds a phone number to an account. handleResult takes a Bundle with "account" and "bindPhone",
 * caches it in AppSession.sparseCache under key 154 and sends a BindPhoneRequest. When the reply
 * arrives under serial 105, ioHandle reads the cached Bundle back and adds "ok" and "code". On
 * success it also writes the phone to the local user store and the session. The same Bundle, now
 * carrying the result, goes to the client under 154. handleResult must run before the reply,
 * because ioHandle writes into the cached Bundle directly.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;

/**
 * 绑定电话的 ServiceTask
 */
public final class BindPhoneHandler extends ServiceTask {

    /**
     * Local user store that receives the new bound phone after a successful reply.
     */
    final UserDao2 userStore;

    public BindPhoneHandler(KernelService service) {
        super(service);
        this.userStore = new UserDao2(service);
    }

    @Override
    public final void init() {
        ((KernelService) this.service).ioSessionManager.register(105, this);
    }

    @Override
    public final void handleResult(Object o) {
        if (!AppSession.loginReady) {
            return ;
        }

        Bundle bundle;
        String username;
        String phone;
        if (o instanceof Bundle) {
            bundle = ((Bundle) o);
            username = bundle.getString("account");
            phone = bundle.getString("bindPhone");
            // Cached so that ioHandle can send the caller's own Bundle, still holding account and
            // phone, back to the client.
            AppSession.sparseCache.put(154, bundle);
        } else {
            return ;
        }

        BindPhoneRequest task = new BindPhoneRequest(username, phone);
        ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, ((KernelService) this.service).ioFilter, task);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult taskResult, TaskService taskService) {
        boolean retval = true;
        switch (taskResult.getSerialNum()) {
            default:
                retval = false;
                break;
        }
        return retval;
    }

    @Override
    public final boolean ioHandle(ITaskResult taskResult, TaskService taskService) {
        boolean retval = true;
        switch (taskResult.getSerialNum()) {
            case 105:
                final BindPhoneRequest task = (BindPhoneRequest)taskResult;

                Bundle bundle = (Bundle)AppSession.sparseCache.get(154);

                // "code" is added on failure as well as on success, so the client always receives
                // both keys.
                bundle.putBoolean("ok", task.success);
                bundle.putString("code",task.errorCode);
                if (task.success) {
                    this.userStore.updateBindPhone(bundle.getString("account"), bundle.getString("bindPhone"));

                    // Only bind_phone is set on this User before it is handed to
                    // AppSession.copyUserToSession.
                    User user = new User();
                    user.bind_phone = bundle.getString("bindPhone");
                    AppSession.copyUserToSession(user);
                }
                ((KernelService) this.service).updateClient(154, bundle);
                break;
            default:
                retval = false;
                break;
        }
        return retval;
    }
}
