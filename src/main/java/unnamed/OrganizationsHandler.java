/*
 * Sends an OrganizationsRequest built from the Bundle's "organizationInfos" parcelable array over
 * the kernel's io session, and stops this task when serial 113 returns. Nothing is relayed to the
 * client. Calls made before login is ready, or with anything but a Bundle, are ignored.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.OrganizationInfo;

public final class OrganizationsHandler extends ServiceTask {

  public OrganizationsHandler(KernelService kernelservice) {
      super(kernelservice);
  }

  @Override
  public final void init() {
      ((KernelService) service).ioSessionManager
              .register(113, this);
  }

  @Override
  public final void handleResult(Object obj) {
      if (AppSession.loginReady && (obj instanceof Bundle)) {
          Bundle bundle = (Bundle) obj;
          // Casting the Parcelable[] from getParcelableArray succeeds only if the array's runtime
          // type is OrganizationInfo[], and otherwise throws a ClassCastException. A missing key
          // gives null.
          OrganizationInfo organizationInfos[] = (OrganizationInfo[]) bundle
                  .getParcelableArray("organizationInfos");
          OrganizationsRequest organizationsrequest = new OrganizationsRequest(
                  organizationInfos);
          KernelService kernelservice = (KernelService) service;
          kernelservice.ioService
                  .requestService(kernelservice.ioSession,
                          kernelservice.ioFilter, organizationsrequest);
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

      case 113:
          // The serial alone ends the task; the reply is not inspected.
          stop();
          handled = true;
          break;
      }
      return handled;
  }
}
