/*
 * Sends an OrgInfoRequest for the Bundle's "orgID" over the kernel's io session, and stops this
 * task when serial 112 returns. Calls made before login is ready, or with anything but a Bundle,
 * return early with no request and no reply.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class OrgInfoHandler extends ServiceTask {

  public OrgInfoHandler(KernelService kernelservice) {
      super(kernelservice);
  }

  @Override
  public final void init() {
      ((KernelService) service).ioSessionManager
              .register(112, this);
  }

  @Override
  public final void handleResult(Object obj) {
      if (!AppSession.loginReady) {
          return;
      }
      if (!(obj instanceof Bundle)) {
          return;
      } else {
          Bundle bundle = (Bundle) obj;
          String orgId = bundle.getString("orgID");
          OrgInfoRequest orginforequest = new OrgInfoRequest(orgId);
          ((KernelService) service).ioService
                  .requestService(
                          ((KernelService) service).ioSession,
                          ((KernelService) service).ioFilter,
                          orginforequest);
          return;
      }
  }

  @Override
  public final boolean exceptionCaught(ITaskResult itaskresult,
          TaskService taskservice) {
      return false;
  }

  @Override
  public final boolean ioHandle(ITaskResult itaskresult,
          TaskService taskservice) {
      boolean handled = false;
      switch (itaskresult.getSerialNum()) {
      default:
          break;

      case 112:
          // Success and failure alike end the task here.
          stop();
          handled = true;
          break;
      }
      return handled;
  }
}
