/*
 * Asks the server for an account's business status with a BusinessActiveRequest and records the
 * answer. handleResult reads "account" and the "updateClient" flag from a request Bundle, caches
 * the Bundle under key 63 and sends the request. ioHandle gets the reply under serial 63. On
 * success the code and description go into the cached Bundle, and the status code is saved for the
 * session's account through UserDao2.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 业务状态的ServiceTask
 */
public final class BusinessStatusHandler extends ServiceTask {

    /**
     * Each handleResult call sets this from its request Bundle, and ioHandle reads it for the next
     * reply, so a later request overwrites the value an earlier one set.
     */
    private boolean updateClientFlag = true;

    public BusinessStatusHandler(KernelService service) {
        super(service);
    }

    @Override
    public final void init() {
        ((KernelService) this.service).ioSessionManager.register(63, this);
    }

    @Override
    public final void handleResult(Object data) {
        if (!AppSession.loginReady) {
            return ;
        }

        Bundle bundle = null;
        String username = null;
        if (data instanceof Bundle) {
            bundle = ((Bundle) data);
            username = bundle.getString("account");
            // A Bundle without "updateClient" yields false, which makes ioHandle notify the
            // client.
            updateClientFlag = bundle.getBoolean("updateClient",false);
            AppSession.sparseCache.put(63, bundle);
        } else {
            return ;
        }

        BusinessActiveRequest businessStatusTask = new BusinessActiveRequest(username);
        ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, ((KernelService) this.service).ioFilter, businessStatusTask);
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
            case 63:
                final BusinessActiveRequest task = (BusinessActiveRequest) iTaskResult;
                Bundle bundle = (Bundle) AppSession.sparseCache
						.get(63);
                if (task.success) {
                    bundle.putString("businesscode",task.getCode());
					bundle.putString("businessdesc",task.getDesc());
                    // The account comes from the session Bundle, not from the cached request, and
                    // the code passes through BusinessStatus.fromCode before it is stored.
                    new UserDao2(this.service).updateBusinessStatus(AppSession.getSessionBundle().getString("account"), BusinessStatus.fromCode(task.getCode()).getCode());
                }

                // The client gets serial 110 only when the flag is false. With true the result
                // stays in the cache and nothing is sent. On failure the Bundle is sent without
                // the business entries.
                if (!updateClientFlag) {
                	((KernelService) this.service).updateClient(110, bundle);
                }
                break;
            default:
                retval = false;
                break;
        }
        return retval;
    }
}
