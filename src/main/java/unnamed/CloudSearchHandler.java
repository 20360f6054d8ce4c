/*
 * Runs a cloud search for the client and returns its results under key 29. handleResult builds a
 * CloudSearchRequest from the Bundle's "conditionName", "searchString" and optional "regionCode".
 * It stores the Bundle in AppSession.sparseCache slot 29 and sends the request. ioHandle picks the
 * Bundle back up when serial 108 returns, fills in the outcome and pushes it to the client.
 */
package unnamed;

import android.os.Bundle;
import android.util.SparseArray;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

public final class CloudSearchHandler extends ServiceTask {

  /**
   * Holds the list from the latest successful search; it is replaced on each success and cleared
   * in dispose.
   */
  ArrayList cloudResults;

  public CloudSearchHandler(KernelService kernelservice) {
    super(kernelservice);
    cloudResults = new ArrayList();
  }

  @Override
  public final void init() {
    KernelService kernelService = (KernelService) service;
    kernelService.ioSessionManager.register(108, this);
  }

  @Override
  public final void handleResult(Object obj) {
    if (AppSession.loginReady) {
      if (obj instanceof Bundle) {
        Bundle bundle = (Bundle) obj;
        String conditionName = bundle.getString("conditionName");
        String searchString = bundle.getString("searchString");
        String regionCode = bundle.getString("regionCode");
        CloudSearchRequest cloudsearchrequest;
        // A null region selects the two-argument constructor instead of passing null through.
        if (regionCode == null) {
          cloudsearchrequest = new CloudSearchRequest(conditionName, searchString);
        } else {
          cloudsearchrequest = new CloudSearchRequest(conditionName, searchString, regionCode);
        }
        SparseArray sparsearray = AppSession.sparseCache;
        int i = 29;
        sparsearray.put(i, bundle);
        KernelService requestService = (KernelService) service;
        requestService.requestService(cloudsearchrequest, 0);
      }
    } else {
      // Unlike the Bundle check above, a call made before login is ready still gets a reply on key
      // 29, with a null Bundle.
      replyNotConnected(29, null);
    }
  }

  @Override
  public final void dispose() {
    cloudResults.clear();
    super.dispose();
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
    case 108:
      CloudSearchRequest cloudsearchrequest = (CloudSearchRequest) itaskresult;
      Bundle bundle = (Bundle) AppSession.sparseCache
          .get(29);
      bundle.putBoolean("ok", cloudsearchrequest.success);
      if (cloudsearchrequest.success) {
        // On failure the previous list is kept and only "code" is added, so "cloud_result" is
        // present in the Bundle only after a successful search.
        cloudResults = cloudsearchrequest.results;
        bundle.putParcelableArrayList("cloud_result", cloudResults);
      } else {
        bundle.putString("code", cloudsearchrequest.errorCode);
      }
      KernelService kernelservice = (KernelService) service;
      int i = 29;
      kernelservice.updateClient(i, bundle);
      handled = true;
      break;
    }
    return handled;
  }
}
