/*
 * Listens for activity status events pushed by the server, which come in as serial 45 after init
 * registers for it. When the status is pending or active and the session holds an account, the
 * activity is stored as a received roster entry through activityRecorder. The outcome of that
 * insert is then sent to the client on code 143 under the key ok. Events with any other status are
 * consumed and nothing else happens; handleResult is empty, so the task acts only on inbound
 * events.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * 校企互动：监听服务器端发送过来的活动状态变化事件，
 * 活动处于 pending 或 active 状态时记录该活动并通知客户端。
 */
public final class ActivityStatusTask extends ServiceTask {

    private final static String statusPending = "pending";
    private final static String statusActive = "active";
    private final static String statusTerminated = "terminated";

    final EcpContactStore activityStore ;
    final RosterDao activityRecorder ;

    public ActivityStatusTask(KernelService kernelService) {
        super(kernelService);
        // This runs after super(kernelService), so the inherited service field is already
        // available to both helpers.
        activityStore = new EcpContactStore(service);
        activityRecorder = new RosterDao(service);
    }

    @Override
    public void init() {
        ((KernelService) service).ioSessionManager.register(45, this);
    }

    @Override
    public void handleResult(Object object) {

    }

    /*
     * (non-Javadoc)
     *
     * @see
     * base.tina.core.task.infc.TaskListener#exceptionCaught(base.tina.core.task
     * .infc.ITaskResult, base.tina.core.task.TaskService)
     */
    @Override
    public boolean exceptionCaught(ITaskResult result,
            TaskService taskService) {
        // The serial number is read and then ignored, and returning false reports the exception as
        // not handled here.
        result.getSerialNum();
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * base.tina.core.task.infc.TaskListener#ioHandle(base.tina.core.task.infc
     * .ITaskResult, base.tina.core.task.TaskService)
     */
    @Override
    public boolean ioHandle(ITaskResult result, TaskService taskService) {
        boolean handled = false;
        switch (result.getSerialNum()) {

            case 45: {
                RecvPresence action = (RecvPresence) result;
                AppLog.logDebugTagged("dddd", "RecvarAction status=" + action.status + " arid=" + action.arId);

                // The literal is the receiver of equals, so a null status does not throw; it
                // simply matches neither value and is skipped.
                if (statusPending.equals(action.status) || statusActive.equals(action.status)) {
                    String userId = null;
                    // Checking the session bundle first avoids dereferencing null when no one is
                    // logged in; userId then stays null and the event is dropped.
                    if (AppSession.getSessionBundle() != null) {
                        userId = AppSession.getSessionBundle().getString("account");
                    }
                    if (Util.isNotEmpty(userId)) { // 更新ARForm活动的状态

                        ContactInfo3 entry = new ContactInfo3();
                        entry.arId = action.arId;
                        entry.title = action.displayName;//活动主题
                        entry.userId = userId;

                        // The entry carries the activity id, the display name as its title and the
                        // current account. re is the DAO's success flag and is passed on to the
                        // client unchanged.
                        boolean re = activityRecorder.addRosterEntry(entry, ActivityDirection.Recv);
                        AppLog.logDebugTagged("dddd", "RecvarAction status=" + action.status + " arid=" + action.arId
                                + " user_id=" + userId + " re=" + re);

                        Bundle bundle = new Bundle();
                        bundle.putBoolean("ok", re);
                        ((KernelService) service).updateClient(143, bundle);
                    }
                }
                // This is set for every serial-45 event, ignored statuses included, so the
                // dispatcher treats them all as consumed.
                handled = true;
            }
            break;
        }

        return handled;
    }

}
