/*
 * Fetches mixed group data for a list of group ids and fans the reply out to other refresh
 * actions. handleResult caches the bundle in sparseCache slot 235 and sends a GetMixGroupRequest
 * with the etag and "groupIdArray". The reply on serial 74 may trigger pabRefreshAction and
 * contactRefreshAction, and in every case starts a SyncGroupRosterTask on mAService. That task's
 * result arrives as serial 65617, and its args go to the client under slot 235.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.List;

public final class GroupContactsAction extends ServiceTask {
	
	public GroupContactsAction(KernelService service) {
		super(service);
	}

	@Override
	public void init() {
		((KernelService) service).ioSessionManager.register(74, this);
	}

	@Override
	public void handleResult(Object parseBussiness) {
		if (!AppSession.loginReady)
			return;
		if(parseBussiness instanceof Bundle) {
			Bundle bundle = (Bundle)parseBussiness;
			String account = bundle.getString("account");
			String etag = bundle.getString("etag");
			ArrayList<String> groupidarray = bundle.getStringArrayList("groupIdArray");
			AppSession.sparseCache.put(235, bundle);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, new GetMixGroupRequest(etag,groupidarray));
		}
	}
	/**
	 * Sends the same request as handleResult, scheduled 1000 ms later.
	 */
	public void requestDelayed(Object com, int waitTime) {
		if (!AppSession.loginReady)
			return;
		if(com instanceof Bundle) {
			Bundle bundle = (Bundle)com;
			String account = bundle.getString("account");
			String etag = bundle.getString("etag");
			ArrayList<String> groupidarray = bundle.getStringArrayList("groupIdArray");
			AppSession.sparseCache.put(235, bundle);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, new GetMixGroupRequest(etag,groupidarray),1000l);
		}
	}

	@Override
	public boolean exceptionCaught(ITaskResult arg0, TaskService arg1) {
		return false;
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		switch (result.getSerialNum()) {
			case 74: {
				GetMixGroupRequest request = (GetMixGroupRequest)result;
				Bundle bundle=(Bundle) AppSession.sparseCache.get(235);
				// The success test comes first, so mixGroups is read only on a successful reply;
				// addresses must also be non-empty to trigger a pab refresh for the account.
				if (request.success&&request.mixGroups.addresses!=null&&request.mixGroups.addresses.size()>0){
					String account =bundle.getString("account");
					Bundle bundle2=new Bundle();
					bundle2.putString("account", account);
					bundle2.putBoolean("isPabInCircleToRefresh", true);
					((KernelService) this.service).pabRefreshAction.handleResult(bundle2);
				}
				// Company ids are copied into a new ArrayList because putStringArrayList takes an
				// ArrayList; for example, companies ["a","b"] become contactIDs ["a","b"].
				if (request.success&&request.mixGroups.companies!=null&&request.mixGroups.companies.size()>0){
					String account =bundle.getString("account");
					Bundle bundle2=new Bundle();
					bundle2.putString("account", account);
					List<String> contactIDs = new ArrayList();
					contactIDs.addAll(request.mixGroups.companies);
					bundle2.putStringArrayList("contactIDs", (ArrayList<String>) contactIDs);
					((KernelService) this.service).contactRefreshAction.handleResult(bundle2);
				}
				// The roster task starts whether or not the request succeeded; only code is added
				// to the bundle here, not ok.
				bundle.putString("code", request.errorCode);
				((KernelService) this.service).mAService.requestService(new SyncGroupRosterTask((KernelService) this.service, request, bundle), getBindSerial());
				return true;
			}
			case 65617: {
				SyncGroupRosterResult result2 = (SyncGroupRosterResult) result;
				((KernelService) this.service).updateClient(235, result2.args);
				return true;
			}
			default:
				return false;
		}
	}

}
