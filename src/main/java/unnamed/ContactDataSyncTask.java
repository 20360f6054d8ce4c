/*
 * Fetches a public account's menu under serial 152 and saves it into the local contact store.
 * handleResult builds a GetPubMenuRequest whose etag is the stored data1 signature column for the
 * account and contact. It parks the caller's Bundle in AppSession.sparseCache under key 145, then
 * sends the request. When a successful reply carries a non-empty response, ioHandle writes it into
 * column data0 and stores the reply's etag as the signature extra. It then sends the parked Bundle
 * to the client as code 349 with localDBOk set.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ContactDataSyncTask extends ServiceTask {
	EcpContactProvider   localDb ;
	public GetPubMenuRequest request;
	public ContactDataSyncTask(KernelService service) {
		super(service);
		localDb = new EcpContactProvider (service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(152, this);
	}

	@Override
	public final void handleResult(Object o) {
		if (AppSession.loginReady) {
			if(o instanceof Bundle)
			{
				Bundle bundle = (Bundle)o; 
				String ecp_account = bundle.getString("ecp_account");
				String contactId = bundle.getString("contact_id");
				String account = bundle.getString("account");
				request = new GetPubMenuRequest();
				request.setPubId(ecp_account);
				String pubMenuSig = localDb.getSignatureColumn(account, contactId, "data1");
				request.setEtag(pubMenuSig);
				AppSession.sparseCache.put(145, bundle);
			}
			((KernelService) service).ioService.requestService(
					((KernelService) service).ioSession,
					((KernelService) service).ioFilter,
					request);
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {

		boolean handled = false;
		switch (result.getSerialNum()) {
		case 152:
			GetPubMenuRequest req = (GetPubMenuRequest) result;
			if(req.success)
			{
				// A null or empty response leaves the database and the client untouched, though
				// the serial is still marked handled.
				if (req.getResponse()!=null && !req.getResponse().equals("")) {
					// Key 145 holds the Bundle from the most recent handleResult call, so the
					// reply is applied to that account and contact.
					Bundle bundle = (Bundle) AppSession.sparseCache.get(145);
					bundle.putBoolean("localDBOk", true);
					localDb.setSignatureColumn(bundle.getString("account"), bundle.getString("contact_id") , "data0", req.getResponse());
					localDb.setSignatureExtra(bundle.getString("account"), bundle.getString("contact_id") , req.getEtag());
					((KernelService) service).updateClient(349, bundle);
				}
				System.out.println("zhousq:updateClient");
			}else{
				System.out.println("zhousq:send cmd ioHandle");
			}
			handled = true;
			break;
		}
		return handled;
	}

}
