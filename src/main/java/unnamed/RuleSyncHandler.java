/*
 * Fetches a named reply rule with ImReplyRule and tells the client, on code 350, that the lookup
 * finished. handleResult saves user_id and contact_id in fields, fills a new ruleTask from account
 * and ruleName, and queues it. ioHandle on serial 154 sends those saved ids to the client only on
 * success; a failure is only printed. The fields keep only the most recent request, so overlapping
 * requests all report the last ids.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * Handles rule-fetch replies (ImReplyRule, serial 154) and returns false for all others.
 */
public final class RuleSyncHandler extends ServiceTask {

  /**
   * Set by handleResult and read by ioHandle when the reply arrives; it holds the last request's
   * value.
   */
  private String userId;
  private String contactId;
  private void setUserId(String userId) {	 
		this.userId = userId;
	}
	
	private void setContactId(String contactId) {
		this.contactId = contactId;
	}
	
	private String getUserId() {
		 return this.userId;
	}
	
	private String getContactId() {
		return this.contactId;
	}
	

	/**
	 * Replaced with a new instance for each Bundle request, so fields from an earlier rule request
	 * do not carry over.
	 */
	public ImReplyRule ruleTask = new ImReplyRule();
  
	public RuleSyncHandler(KernelService svc) {
		super(svc);
		store = new EcpContactProvider(svc);
	}

	EcpContactProvider store;
	@Override
	public final void init() {
		 ((KernelService)service).ioSessionManager.register(154, this);
	}

	@Override
	public final boolean ioHandle(ITaskResult res, TaskService mTaskService) {
		final boolean ok;
		switch (res.getSerialNum()) {
		case 154:
			ImReplyRule rosterInfoResult = (ImReplyRule) res;
			if (rosterInfoResult.success) {
		        System.out.println("==获取返回===");
		        Bundle b=new Bundle();
		        b.putBoolean("localDBOk", true);
		        b.putString("user_id", userId);
		        b.putString("contact_id", contactId);
		        System.out.println("jdoe:"+rosterInfoResult.getResult());
				((KernelService) service).updateClient(350, b);
		        System.out.println("jdoe:updateClient"); 
			} else { 
		        System.out.println("jdoe:send cmd ioHandle");
			} 
			ok = true;
			break;
		default:
			ok = false;
			break;
		}
		return ok;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult res, TaskService mTaskService) {
		final boolean ok;
	 
		// Every exception result returns false.
		ok = false;
		 
		return ok;
	}

	@Override
	public final void handleResult(Object  params) {

		if (AppSession.loginReady) {
      
			// The request below sits outside this check, so a non-Bundle param resends the
			// previous ruleTask with the previously saved ids.
			if (params instanceof Bundle) {
				ruleTask=new ImReplyRule();
		        System.out.println("====开始获取========");
				Bundle b = (Bundle) params;
				String eCPAccount = b.getString("account");
				userId=b.getString("user_id");
				contactId=b.getString("contact_id");
				String ruleName = b.getString("ruleName");
				ruleTask.setPubId(eCPAccount);  
				ruleTask.setName(ruleName);
			}
			((KernelService) service).ioService.requestService(
					((KernelService) service).ioSession, ((KernelService)service).ioFilter,
					ruleTask);
		}
	}

}
