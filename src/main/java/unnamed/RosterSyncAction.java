/*
 * Fetches the roster from the server and either hands it to a RosterSyncTask or reports the
 * failure, retrying once after 3000 ms when the error code is "500". handleResult and the private
 * scheduleRosterRetry both set AppSession.syncFlagTwo, cache the client Bundle under key 19 and
 * send a RosterListRequest; the retry adds a delay. On success, the serial 12 reply starts the
 * sync task with a new Bundle holding only "account". The task's RosterSyncResult (serial 65537)
 * reaches the client under code 19 only when its "showRoster" flag is true. When "finish" is also
 * true, callLogHandler is asked to refresh with "canLogin" set to -1.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class RosterSyncAction extends ServiceTask {

    
    public RosterSyncAction(KernelService service) {
        super(service);
    }

    /**
     * The delay passed to the IO service is a fixed 3000 ms whatever delaySeconds holds.
     */
    private void scheduleRosterRetry(Object data, int delaySeconds) {
        if (AppSession.loginReady) {
            if (data instanceof Bundle) {
                Bundle customerData = (Bundle) data;
                // The flag is set before each roster request here and in the other send paths of
                // this action.
                AppSession.syncFlagTwo = true;
                AppSession.sparseCache.put(19, customerData);
                ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                        ((KernelService) service).ioFilter, new RosterListRequest(), 3000L);
            }
        }
    }

    @Override
    public final void init() {
        ((KernelService) service).ioSessionManager.register(12, this);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult event, TaskService service2) {
        return false;
    }

    @Override
    public final void handleResult(Object data) {

        // While not logged in, the request is dropped and the client gets no reply.
        if (AppSession.loginReady) {

        } else {
            return;
        }

        if (data instanceof Bundle) {
            Bundle customerData = (Bundle) data;
            AppSession.syncFlagTwo = true;
            // ioHandle reads the account for the sync task and the client reply from this cached
            // Bundle.
            AppSession.sparseCache.put(19, customerData);
            ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                    ((KernelService) service).ioFilter, new RosterListRequest());
        }
    }

    @Override
    public final boolean ioHandle(ITaskResult event, TaskService service2) {
        boolean consumed = false;
        int sn = event.getSerialNum();
        switch (sn) {

            // 服务器返回好友列表拉取结果
            case 12: {
                consumed = true;

                RosterListRequest ackManager = (RosterListRequest) event;
                Bundle bundle4Client = (Bundle) AppSession.sparseCache.get(19);

                boolean success = ackManager.success;

                // On success, the client is not answered here; updates arrive later through the
                // 65537 case.
                if (success) {
                    Bundle bundle = new Bundle();
                    // Only the account is copied, so the sync task does not see any other keys the
                    // client sent.
                    bundle.putString("account", bundle4Client.getString("account"));
                    ((KernelService)this.service).mAService.requestService(
                            new RosterSyncTask((KernelService)this.service, bundle, ackManager), getBindSerial());
                } else {

                    // 服务器返回500时，3秒后重新拉取
                    if (Util.NullToString(ackManager.errorCode).equals("500")) {
                        Bundle accountBundle = new Bundle();
                        accountBundle.putString("account", bundle4Client.getString("account"));

                        // Login is checked again because the session may have ended since the
                        // original request.
                        if (AppSession.loginReady) {
                            AppSession.syncFlagTwo = true;
                            // This replaces the client's original cached Bundle, so the retried
                            // reply answers on a Bundle without its other keys.
                            AppSession.sparseCache.put(19, accountBundle);
                            ((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession,
                                    ((KernelService) this.service).ioFilter, new RosterListRequest(), 3000L);
                        }
                    }

                    // The client hears about the failure even when a retry has been scheduled.
                    bundle4Client.putBoolean("ok", success);
                    bundle4Client.putString("code", ackManager.errorCode);
                    ((KernelService) this.service).updateClient(19, bundle4Client);
                }

            }
            break;

            case 65537: {
                consumed = true;
                Bundle data2 = ((RosterSyncResult) event).bundle;
                // A missing "showRoster" key reads as false, and the result is then logged but not
                // forwarded.
                boolean isshow = data2.getBoolean("showRoster");
                

                AppLog.logDebugTagged("ROSTER", "-----------------通知更新好友-----" + isshow + "-----------------");
                if (isshow) {
                      ((KernelService) service).updateClient(19, data2);
                      // "finish" defaults to false, so the call-log refresh runs only when the
                      // sync marks itself complete.
                      if (data2.getBoolean("finish", false)) {
                          AppLog.logDebugTagged("ROSTER", "-----------------通知更新好友-@@@---------------------");
                          AppLog.logQuaternary("========= 翼友添加完后刷新常用联系人权值");
                          Bundle bundle = new Bundle();
                          bundle.putInt("canLogin", -1);
                          ((KernelService) service).callLogHandler.handleResult(bundle);
                      }
                }
            }
            break;
        }
        return consumed;
    }

}
