/*
 * Registers a new user from client-supplied details and, when the server accepts, logs in straight
 * away with the same phone and password. handleResult needs loginReady. It caches the client
 * Bundle under key 14 and sends a CreateUserRequest. ioHandle, for serial 11, adds "ok" and "code"
 * to the cached Bundle, starts LoginTask.login on success, and then answers the client under code
 * 14.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 创建用户并完成登陆
 */
public final class RegisterAction extends ServiceTask {

    public RegisterAction(KernelService service) {
        super(service);
    }

    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager.register(11, this);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult event, TaskService service2) {
        // The serial number is read and ignored, and the method returns false for every event.
        event.getSerialNum();
        return false;
    }

    @Override
    public final void handleResult(Object data) {
        // Without a ready login, the client gets a not-connected reply under code 14 and no
        // request is sent.
        if (AppSession.loginReady) {

        } else {
            super.replyNotConnected(14, null);
            return;
        }

        if (data instanceof Bundle) {
            Bundle customerData = (Bundle) data;
            // Bundle.get returns Object; each cast throws ClassCastException if the stored value
            // is not a String.
            String phone = (String) customerData.get("phone");
            String name = (String) customerData.get("key");
            String nick = (String) customerData.get("username");
            String realName = (String) customerData.get("realName");
            String password = (String) customerData.get("password");
            // The cached Bundle is what ioHandle uses to build the login credentials and to answer
            // the client.
            AppSession.sparseCache.put(14, customerData);
            ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter,
                    new CreateUserRequest(phone, name, nick, password, realName, service));
        }
    }

    @Override
    public final boolean ioHandle(ITaskResult event, TaskService service2) {
        boolean consumed = false;
        int sn = event.getSerialNum();
        switch (sn) {
            case 11: {
                consumed = true;

                CreateUserRequest request = (CreateUserRequest) event;

                // 获取客户端发过来的数据
                Bundle customerData = (Bundle) AppSession.sparseCache.get(14);
                customerData.putBoolean("ok", request.success);
                customerData.putString("code", request.errorCode);

                if (request.success) {
                    // 服务器注册用户成功后，客户端请求登陆
                    Bundle sessionBundle = new Bundle();
                    // The registration phone number becomes the login account, and the password is
                    // reused unchanged.
                    sessionBundle.putString("account", customerData.getString("phone"));
                    sessionBundle.putString("password", customerData.getString("password"));
                    LoginTask.login(sessionBundle, (KernelService) service);
                }

                ((KernelService) service).updateClient(14, customerData);


            }
                break;
            default:
                break;
        }
        return consumed;
    }
}
