package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;
import logic.util.CommonUtil;
import logic.util.Util;

/**
 * Queries the account's permission string, stores it, and pushes the derived feature switches into
 * the session. The caller's Bundle waits in sparseCache under key 10 until the serial-5 reply.
 */
public final class PermissionSyncAction extends ServiceTask
{
    /**
     * Same value as the literal 5 used for registration and in ioHandle.
     */
    private static final int PERMISSION_SERIAL = 5;
    final UserDao2 permissionStore;
    private int retryCount = 0;

    public PermissionSyncAction(KernelService paramKernelService)
    {
        super(paramKernelService);
        this.permissionStore = new UserDao2(this.service);
    }

    @Override
    public final void init()
    {
        ((KernelService)this.service).ioSessionManager.register(5, this);
    }

    @Override
    public final void handleResult(Object paramObject)
    {
        if ((AppSession.loginReady) && ((paramObject instanceof Bundle)))
        {
            Bundle localBundle = (Bundle)paramObject;
            // Stored before sending so the reply can find it. A second call before the reply
            // overwrites the entry.
            AppSession.sparseCache.put(10, localBundle);
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new PermissionQueryRequest());
        }
    }

    /**
     * Deferred variant of handleResult; paramInt is in seconds, so 2 becomes 2000 ms.
     */
    public final void loadAfterDelay(Object paramObject, int paramInt)
    {
        if ((AppSession.loginReady) && ((paramObject instanceof Bundle)))
        {
            Bundle localBundle = (Bundle)paramObject;
            AppSession.sparseCache.put(10, localBundle);
            ((KernelService)this.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new PermissionQueryRequest(), paramInt * 1000L);
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult paramITaskResult, TaskService paramTaskService)
    {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult paramITaskResult, TaskService paramTaskService)
    {
        boolean bool = false;
        switch (paramITaskResult.getSerialNum())
        {
        default:
            bool = false;
            break;
        case 5:
            PermissionQueryRequest localPermissionQueryRequest = (PermissionQueryRequest)paramITaskResult;
            Bundle localBundle1 = (Bundle)AppSession.sparseCache.get(10);
            try
            {
              String str1 = localBundle1.getString("account");
              boolean bool2 = localPermissionQueryRequest.success;
                // The permission is persisted only for a successful reply with a non-empty account
                // and value.
                if ((bool2) && (!Util.isEmpty(str1)) && (!Util.isEmpty(localPermissionQueryRequest.value)))
                {
                    localBundle1.putString("permission", localPermissionQueryRequest.value);
                    this.permissionStore.updatePermission(str1, localPermissionQueryRequest.value);
                }
                // This block does not check success. It runs for any value longer than 10
                // characters, so an 11-character value passes and a 10-character one does not.
                if ((!Util.isEmpty(str1)) && (Util.isNotEmpty(localPermissionQueryRequest.value)) && (localPermissionQueryRequest.value.length() > 10))
                {
                    User localUser = new User();
                    localUser.permission = localPermissionQueryRequest.value;
                    AppSession.copyUserToSession(localUser);
                    AppSession.recentList = FeatureSwitch.parse(localPermissionQueryRequest.value);
                    // The contact upload starts only if either permission check passes after the
                    // session update above.
                    if ((CommonUtil.isHaveCtcPermission()) || (CommonUtil.isGlobalEyePermission()))
                    {
                        Bundle localBundle3 = new Bundle();
                        localBundle3.putString("account", str1);
                        localBundle3.putBoolean("updateClient", true);
                        ((KernelService)this.service).contactUploadHandler.handleResult(localBundle3);
                    }
                    // Org sync runs only when the caller asked for it with flag=true.
                    if ((localBundle1 != null) && (localBundle1.getBoolean("flag", false)))
                    {
                        OrgSyncTask2 localOrgSyncTask2 = new OrgSyncTask2((KernelService)this.service, str1);
                        ((KernelService)this.service).mAService.requestService(localOrgSyncTask2, getBindSerial());
                    }
                }
            }
            catch (Exception localException)
            {
                // Any failure above is logged and swallowed, so the client below still receives ok
                // and code.
                AppLog.logThrowable("\u83b7\u53d6\u6743\u9650", localException);
            }
            // ok reflects only the server reply, not whether the local steps above succeeded.
            localBundle1.putBoolean("ok", localPermissionQueryRequest.success);
            localBundle1.putString("code", localPermissionQueryRequest.errorCode);
            ((KernelService)this.service).updateClient(10, localBundle1);
            bool = true;
        }
        return bool;
    }
}
