/*
 * Fetches a preferred list for an account from the server under serial 155 and stores it locally.
 * handleResult copies account and contact_id from an incoming Bundle into fields, builds a fresh
 * GetPubPreferedRequest and sends it. ioHandle reads those same fields when the 155 reply arrives,
 * so a reply is tied to whichever Bundle was handled last. On success the list is written through
 * EcpContactProvider.replaceNote and the client is sent code 351 with user_id and contact_id.
 * Nothing happens while AppSession.loginReady is false.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

public final class AccountInfoTask extends ServiceTask {
	/**
	 * Created in the constructor so that a non-Bundle argument to handleResult still has a request
	 * to send; each Bundle call replaces it.
	 */
	public GetPubPreferedRequest request;
	EcpContactProvider   localDb ;
	public AccountInfoTask(KernelService service) {
		super(service);
		request = new GetPubPreferedRequest();
		localDb = new EcpContactProvider (service);
	}

	private ArrayList contactList;
	private String account;
	private String contactId;
	private boolean prefered;

	private void setAccount(String account) {
		this.account = account;
	}

	private void setPrefered(boolean prefered) {
		this.prefered = prefered;
	}

	private void setContactId(String contactId) {
		this.contactId = contactId;
	}

	private boolean isPrefered() {
		return prefered;
	}
	
	private String getAccount() {
		return account;
	}

	private String getContactId() {
		return contactId;
	}
	
	/**
	 * Registers this task with the session manager for serial 155, the only serial that ioHandle
	 * acts on.
	 */
	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(155, this);
	}

	@Override
	public final void handleResult(Object o) {
		if (AppSession.loginReady) {
			
			if(o instanceof Bundle)
			{
				System.out.println("====开始获取========");
				Bundle bundle = (Bundle)o; 
				// ecp_account goes into the request, while account and contact_id stay in fields
				// for the reply handler; a second call before the first reply overwrites them.
				String ecp_account = bundle.getString("ecp_account");
				account = bundle.getString("account");
				contactId = bundle.getString("contact_id");
				request = new GetPubPreferedRequest();
				prefered = "true".equals(bundle.getString("isAllinPrefered"));
				prefered = true;
				request.setFlag(prefered);
				request.setAccount(ecp_account);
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
		case 155:
			GetPubPreferedRequest req = (GetPubPreferedRequest) result;
			// On failure only a log line is printed and the client gets no 351 update.
			if(req.success)
			{
				System.out.println("==获取返回===");
				Bundle bundle = new Bundle();
				bundle.putBoolean("localDBOk", true);
				// The reply's user_id carries the value that handleResult read from the request
				// Bundle's account key.
				bundle.putString("user_id", account);
				bundle.putString("contact_id", contactId);
				System.out.println("zhousq:"+req.getList());
				localDb.replaceNote(account,contactId,req.getList());
				req.getList().split(",");
				contactList = new ArrayList();
				((KernelService) service).updateClient(351, bundle);
				System.out.println("zhousq:updateClient");
			}else{
				System.out.println("zhousq:send cmd ioHandle");
			}
			break;
		}
		// Returns false for every serial, including a processed 155 reply.
		return false;
	}

}
