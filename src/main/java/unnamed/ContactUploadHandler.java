/*
 * Uploads contacts to the server with a CtcRequest and reports the result. handleResult reads a
 * single name and phone, the parallel "names" and "phones" arrays, a reply phone and an "smsresp"
 * flag from a request Bundle. The flag chooses between two CtcRequest constructors. The reply on
 * serial 106 becomes a new Bundle with "ok", plus "code" on failure. That Bundle is sent to the
 * client under 155, after which the handler stops.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 联系人上传的ServiceTask
 */
public final class ContactUploadHandler extends ServiceTask {

    public ContactUploadHandler(KernelService service) {
        super(service);
    }

    @Override
    public final void init() {
        ((KernelService) this.service).ioSessionManager.register(106, this);
    }

    @Override
    public final void handleResult(Object data) {
        if (!AppSession.loginReady) {
            return ;
        }

        Bundle bundle = null;
        boolean resp = false;
        String respPhone = null;
        String name = null;
        String phone = null;
		String[] names = null;
		String[] phones = null;
        if (data instanceof Bundle) {
            bundle = ((Bundle) data);
            // getBoolean yields false when "smsresp" is absent, which selects the constructor
            // without the flag.
            resp = bundle.getBoolean("smsresp");
            respPhone = bundle.getString("respPhone");
            name = bundle.getString("name");
            phone = bundle.getString("phone");
			names = bundle.getStringArray("names");
			phones = bundle.getStringArray("phones");
        } else {
            return ;
        }

        // When resp is true it is passed as the first argument. Otherwise the constructor that
        // omits it is used, with the same other values.
        CtcRequest contactsUploadTask = resp ? new CtcRequest(resp, respPhone, name, phone, names, phones)
                                        : new CtcRequest(respPhone, name, phone, names, phones);
        ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, ((KernelService) this.service).ioFilter, contactsUploadTask);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult iTaskResult, TaskService taskService) {
        boolean retval = true;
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
            case 106:
                final CtcRequest task = (CtcRequest) iTaskResult;
                Bundle bundle = new Bundle();
                bundle.putBoolean("ok", task.success);
                // On success the Bundle holds only "ok", so the client should read "code" only
                // when "ok" is false.
                if (!task.success) {
                    bundle.putString("code", task.errorCode);
                }

                ((KernelService) this.service).updateClient(155, bundle);
                // stop() follows every 106 reply, success or failure, after the client has been
                // updated.
                stop();
                break;
            default:
                retval = false;
                break;
        }
        return retval;
    }
}
