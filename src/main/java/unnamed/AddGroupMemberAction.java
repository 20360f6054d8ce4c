/*
 * Adds a member to a group in two halves joined by serial number 90. handleResult caches the
 * request Bundle under key 84 in AppSession.sparseCache and sends an AddMemberResult through the
 * kernel's ioService. ioHandle receives the reply, refreshes group info on success and reports the
 * outcome to the client under 84. init must run first so the session manager routes serial-90
 * replies here. The cache holds one pending bundle, so a second request sent before the reply
 * replaces the first.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class AddGroupMemberAction extends ServiceTask {

    public AddGroupMemberAction(KernelService service) {
        super(service);
    }

    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager.register(90,
                this);
    }

    @Override
    public final void handleResult(Object args) {
        // A request made before login, or with anything other than a Bundle, is dropped and the
        // client gets no reply.
        if ((AppSession.loginReady) && (args instanceof Bundle)) {
            Bundle bundle = (Bundle) args;
            bundle.getString("groupId");
            String gid = bundle.getString("gid");
            String gowner = bundle.getString("gowner");
            String rosterid = bundle.getString("rosterid");
            String dispname = bundle.getString("dispname");
            String type = bundle.getString("type");

            // 缓存操作
            AppSession.sparseCache.put(84, bundle);

            // 请求服务器端操作
            ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter,
                    new AddMemberResult(gid, gowner, rosterid, dispname, type));
        }
    }

    @Override
    public final boolean exceptionCaught(ITaskResult result, TaskService service) {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult result, TaskService service) {
        switch (result.getSerialNum()) {
            case 90:
                AddMemberResult r = (AddMemberResult) result;
                Bundle bundle = (Bundle) AppSession.sparseCache.get(84);
                // On success groupInfoService gets a new Bundle built from the cached one, with
                // the cached gid copied into groupId. If the cache entry is missing the refresh is
                // skipped, but the client still gets its ok/code reply.
                if (r.success) { // 请求服务器成功
                    AppLog.logTertiary("AndAddGmmberAction 使用异步处理好友 " + r.memberId);
                    if (bundle != null) {
                        Bundle g_info = new Bundle();
                        g_info.putString("account", bundle.getString("account"));
                        g_info.putString("groupId", bundle.getString("gid"));
                        ((KernelService) this.service).groupInfoService.handleResult(g_info);
                    }
                }
                // 将结果告知前台
                Bundle data = new Bundle();
                data.putBoolean("ok", r.success);
                data.putString("code", r.errorCode);
                ((KernelService) this.service).updateClient(84, data);
                return true;
            default:
                return false;
        }
    }

}
