/*
 * Fetches the user's permission string from the server and applies it locally. The request Bundle
 * is parked in AppSession.sparseCache under key 10 until the serial-5 reply comes back. On that
 * reply, the permission is stored in the bundle and persisted; a long enough value is also copied
 * into the session and feature list and can start a contact upload or an org sync. The bundle is
 * then sent to the client under code 10 with the ok flag and error code.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;
import logic.util.CommonUtil;
import logic.util.Util;

public final class PermissionSyncAction extends ServiceTask
{
    private static final int PERMISSION_SERIAL = 5;
    final UserDao2 permissionStore;
    /**
     * Retry counter, starting at zero.
     */
    private int retryCount = 0;

    public PermissionSyncAction(KernelService kernelService)
    {
        super(kernelService);
        this.permissionStore = new UserDao2(this.service);
    }

    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(5, this);
    }

    @Override
    public final void handleResult(Object data)
    {
        if ((AppSession.loginReady) && ((data instanceof Bundle)))
        {
            Bundle bundle = (Bundle)data;
            // sparseCache holds one bundle under key 10. A second call before the reply replaces
            // the first, and the reply is paired with whichever bundle is there.
            AppSession.sparseCache.put(10, bundle);
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new PermissionQueryRequest());
        }
    }

    /**
     * Deferred variant of handleResult; delay is in seconds, so 2 becomes 2000 ms.
     */
    public final void loadAfterDelay(Object data, int delay)
    {
        if ((AppSession.loginReady) && ((data instanceof Bundle)))
        {
            Bundle bundle = (Bundle)data;
            AppSession.sparseCache.put(10, bundle);
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new PermissionQueryRequest(), delay * 1000L);
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService taskService)
    {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService taskService)
    {
        boolean handled = false;
        switch (result.getSerialNum())
        {
        default:
            handled = false;
            break;
        case 5:
            PermissionQueryRequest request = (PermissionQueryRequest)result;
            // This reads back the bundle that handleResult or loadAfterDelay put under key 10.
            Bundle bundle = (Bundle)AppSession.sparseCache.get(10);
            try
            {
              String account = bundle.getString("account");
              boolean ok = request.success;
                // Persisting needs a successful reply and a non-empty account and value. Only then
                // does the bundle gain "permission" and the store get updated.
                if ((ok) && (!Util.isEmpty(account)) && (!Util.isEmpty(request.value)))
                {
                    bundle.putString("permission", request.value);
                    this.permissionStore.updatePermission(account, request.value);
                }
                // This block does not check request.success. It runs when the account is non-empty
                // and the value is longer than 10 characters: an 11-character value passes, a
                // 10-character one does not.
                if ((!Util.isEmpty(account)) && (Util.isNotEmpty(request.value)) && (request.value.length() > 10))
                {
                    User user = new User();
                    user.permission = request.value;
                    AppSession.copyUserToSession(user);
                    AppSession.recentList = FeatureSwitch.parse(request.value);
                    // The contact upload is started when either permission check passes. It runs
                    // through contactUploadHandler with only the account and updateClient=true.
                    if ((CommonUtil.isHaveCtcPermission()) || (CommonUtil.isGlobalEyePermission()))
                    {
                        Bundle uploadArgs = new Bundle();
                        uploadArgs.putString("account", account);
                        uploadArgs.putBoolean("updateClient", true);
                        ((KernelService)this.service).contactUploadHandler.handleResult(uploadArgs);
                    }
                    // A missing "flag" reads as false, so the org sync runs only when the caller
                    // asked for it.
                    if ((bundle != null) && (bundle.getBoolean("flag", false)))
                    {
                        OrgSyncTask2 orgSyncTask = new OrgSyncTask2((KernelService)this.service, account);
                        ((KernelService)this.service).mAService.requestService(orgSyncTask, getBindSerial());
                    }
                }
            }
            catch (Exception e)
            {
                // An exception inside the try is logged and does not stop the reply. The ok flag
                // and code below are still sent.
                AppLog.logThrowable("\u83b7\u53d6\u6743\u9650", e);
            }
            bundle.putBoolean("ok", request.success);
            bundle.putString("code", request.errorCode);
            ((KernelService)this.service).updateClient(10, bundle);
            handled = true;
        }
        return handled;
    }
}
