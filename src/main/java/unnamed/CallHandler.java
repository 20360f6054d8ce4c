/*
 * Starts a call through the server. Once AppSession.loginReady is set, handleResult builds a
 * CtdRequest from the "callee", "account" and "bindPhone" entries of a request Bundle and sends
 * it. The reply arrives under serial 103. ioHandle turns it into a new Bundle with "ok" and
 * "code", which goes to the client under 285. Nothing is cached between the two steps, so the
 * reply Bundle carries no data from the request.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class CallHandler extends ServiceTask {

    public CallHandler(KernelService service) {
        super(service);
    }

    @Override
    public final void init() {
        ((KernelService) this.service).ioSessionManager.register(103, this);
    }

    @Override
    public final void handleResult(Object data) {
        if (!AppSession.loginReady) {
            return ;
        }

        Bundle bundle = null;
        String mCallee = null;
        String mBindPhone = null;
        String mAccount = null;
        if (data instanceof Bundle) {
            bundle = ((Bundle) data);
            mCallee = bundle.getString("callee");
            mBindPhone = bundle.getString("bindPhone");
            mAccount = bundle.getString("account");
        } else {
            return ;
        }

        // Keys missing from the Bundle reach CtdRequest as null, since no value is checked here.
        CtdRequest callTask = new CtdRequest(mCallee, mAccount, mBindPhone);
        ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, ((KernelService) this.service).ioFilter, callTask);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult iTaskResult, TaskService taskService) {
        // With only a default branch, every serial is reported as not handled.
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
            case 103:
                final CtdRequest task = (CtdRequest)iTaskResult;
                // A fresh Bundle is used because the request Bundle was not kept.
                Bundle bundle = new Bundle();
                bundle.putBoolean("ok", task.success);
                // "code" is set whether or not the call succeeded, unlike the handlers here that
                // add it only on failure.
                bundle.putString("code", task.errorCode);
Log.i("DEV", "CTD"+task.errorCode);
				((KernelService) service).updateClient(285, bundle);
                break;
            default:
                retval = false;
                break;
        }
        return retval;
    }
}
