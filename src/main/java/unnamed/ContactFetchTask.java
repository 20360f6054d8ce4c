/*
 * Downloads system public-account items under serial 156 and replaces the locally stored set for
 * an account. handleResult records user_id and contact_id in fields, parks the caller's Bundle in
 * AppSession.sparseCache under key 352, and sends the one GetSysPreferedRequest created in the
 * constructor. For a 156 reply, ioHandle pulls that Bundle back and answers the client with code
 * 352 either way. On success it first saves req.items through
 * PublicAccountDao.replacePublicAccounts for the Bundle's account. On failure ok is false.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

public final class ContactFetchTask extends ServiceTask {
	/**
	 * The same request object is sent on every handleResult call; it is never rebuilt.
	 */
	public GetSysPreferedRequest request;
	private PublicAccountDao	contactDao;
	public ContactFetchTask(KernelService service) {
		super(service);
		request = new GetSysPreferedRequest();
		contactDao = new PublicAccountDao(service);
	}

	private String userId;
	private String contactId;

	private void setUserId(String account) {
		this.userId = account;
	}

	private void setContactId(String contactId) {
		this.contactId = contactId;
	}
	
	private String getUserId() {
		return userId;
	}

	private String getContactId() {
		return contactId;
	}
	
	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(156, this);
	}

	@Override
	public final void handleResult(Object o) {
		if (AppSession.loginReady) {
			
			if(o instanceof Bundle)
			{
				System.out.println("====开始获取========");
				Bundle bundle = (Bundle)o; 
				bundle.getString("account");
				userId = bundle.getString("user_id");
				contactId = bundle.getString("contact_id");
				// ioHandle reads this slot back for the reply, and the key matches the update code
				// sent to the client.
				AppSession.sparseCache.put(352, bundle);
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
		switch (result.getSerialNum()) {
		case 156:
			GetSysPreferedRequest req = (GetSysPreferedRequest) result;
			// Fetched before the success check because both branches reply with this Bundle.
			Bundle bundle = (Bundle) AppSession.sparseCache.get(352);
			if(req.success)
			{
				String account = bundle.getString("account");
				boolean  ok = contactDao.replacePublicAccounts(req.items, account);
				bundle.putBoolean("ok", ok);
				// The final ok follows the item count: for example, two items give true and an
				// empty list gives false, whatever replacePublicAccounts returned.
				if(req.items!=null && req.items.size()>0){
					bundle.putBoolean("ok", true);
				}else{
					bundle.putBoolean("ok", false);
				}
				new ArrayList<>().addAll(req.items);
				((KernelService) service).updateClient(352, bundle);
			}else{
				System.out.println("zhousq:send cmd ioHandle");
				bundle.putBoolean("ok", false);
				((KernelService) service).updateClient(352, bundle);
			}
			break;
		}
		return false;
	}

}
