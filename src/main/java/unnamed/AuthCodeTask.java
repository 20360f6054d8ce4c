/*
 * Submits a phone number, verification code and IMSI to the server and passes the reply back to
 * the client. handleResult reads these values from the client's Bundle, builds a QueryKeyRequest
 * and sends it over the kernel's shared IO session with timeout argument 20 and the kernel's
 * timeout listener. If login is not ready, it instead replies not-connected on code 13. The
 * server's answer arrives in ioHandle as serial 10, and its success flag, error code, phone and
 * key go to the client on that same code 13.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 验证码验证：提交手机号、验证码和IMSI，回传验证结果与密钥。
 */
public final class AuthCodeTask extends ServiceTask {

    public AuthCodeTask(KernelService kernelService) {
        super(kernelService);
    }

    @Override
    public void init() {
        ((KernelService) service).ioSessionManager.register(10, this);
    }

    @Override
    public void handleResult(Object object) {

        // A non-Bundle argument is ignored silently only while login is ready; without login, the
        // not-connected reply is sent whatever the argument is.
        if (AppSession.loginReady) {
            if (!(object instanceof Bundle)) {
                return;
            }

            Bundle bundle = (Bundle) object;
            String phone = bundle.getString("phone");
            String authCode = bundle.getString("authCode");
            String imsi = bundle.getString("imsi");

            // The constructor takes phone, imsi and authCode in that order, which is not the order
            // in which they were read above.
            QueryKeyRequest queryKeyRequest = new QueryKeyRequest(phone, imsi, authCode);

            ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter, queryKeyRequest, false,
                    20, ((KernelService) service).timeoutListener);
        } else {
            replyNotConnected(13, null);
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
            case 10: {
                // The result is the request object itself, now filled in with the server's answer
                // fields.
                QueryKeyRequest authorize = (QueryKeyRequest) result;
                Bundle bundle = new Bundle();
                bundle.putBoolean("ok", authorize.success);
                bundle.putString("code", authorize.errorCode);
                bundle.putString("phone", authorize.accountPhone);
                bundle.putString("key", authorize.authKey);
                ((KernelService) service).updateClient(13, bundle);

                handled = true;
            }
            break;
        }

        return handled;
    }
}
