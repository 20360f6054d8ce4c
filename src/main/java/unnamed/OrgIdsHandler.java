/*
 * Sends an OrgIdsRequest built from the Bundle's "orgIDs" string array over the kernel's io
 * session, and stops this task when serial 115 returns. No result is passed to the client. Calls
 * made before login is ready, or with anything but a Bundle, are ignored.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class OrgIdsHandler extends ServiceTask {

  public OrgIdsHandler(KernelService kernelservice) {
      super(kernelservice);
  }

  @Override
  public final void init() {
      ((KernelService) service).ioSessionManager
              .register(115, this);
  }

  @Override
  public final void handleResult(Object obj) {
      if (AppSession.loginReady && (obj instanceof Bundle)) {
         Bundle bundle = (Bundle) obj;
          // A missing key yields null, which is handed to the request unchanged.
          String orgIds[] = bundle.getStringArray("orgIDs");
          OrgIdsRequest orgidsrequest = new OrgIdsRequest(orgIds);
          KernelService kernelservice = (KernelService) service;
          kernelservice.ioService.requestService(kernelservice.ioSession,
                  kernelservice.ioFilter, orgidsrequest);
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

      case 115:
          // The reply's content is not read; the serial alone ends the task.
          stop();
          handled = true;
          break;
      }
      return handled;
  }
}
