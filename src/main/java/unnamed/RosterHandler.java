/*
 * Fetches contact and profile information with RosterInfo requests and routes each reply by the
 * form of its request id. Callers store the request bundle in AppSession.callLogMap under
 * "INFO:"+id before sending. ioHandle, on serial 119, removes that bundle and dispatches the
 * reply. Ids containing "reCommEnd" go to FriendRecommendTask. Ids with "_" go to BuddyInfoTask,
 * and ids with "@" go to ContactAddTask. Any other id either goes to UserSyncTask for the user's
 * own account or is answered directly on code 226. The task results return as serials 65551, 65577
 * and 65587 and are forwarded to client codes 9 or 61.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.util.Util;

public final class RosterHandler extends ServiceTask {
 

    public RosterHandler(KernelService svc) {
		super(svc);

	}

	/**
	 * Registers five serials. 65621 has no case in ioHandle, so results on it return false.
	 */
	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(
				119, this);
		((KernelService) service).ioSessionManager.register(
				65551, this);
		((KernelService) service).ioSessionManager.register(
				65577, this);
		((KernelService) service).ioSessionManager.register(
				65587, this);
		((KernelService) service).ioSessionManager.register(
				65621, this);
	}
 
	
	@Override
	public final boolean ioHandle(ITaskResult res, TaskService mTaskService) {
		final boolean ok;
		switch (res.getSerialNum()) {
	 
		case 119:
			final RosterInfo roster = (RosterInfo) res;
			// Removal consumes the pending entry, so a second reply with the same id finds null.
			Bundle bundleOfRequest = (Bundle) AppSession.callLogMap
					.remove("INFO:"+roster.id);
			if (roster.success) {
				// The recommend test comes first, so a "reCommEnd"+account id is routed here even
				// if the account contains "_" or "@". This path uses the bundle cached at
				// sparseCache key 358, not bundleOfRequest.
				if (Util.NullToString(roster.id).indexOf("reCommEnd") >=0) {
					Bundle  info = (Bundle) AppSession.sparseCache
							.get(358);
					AppLog.logTertiary("reCommEnd"+roster.rosterInfo.contact.account);
					((KernelService) service).mAService
							.requestService(new FriendRecommendTask(((KernelService) service), roster,
									info), getBindSerial());
				} else if(roster.rosterInfo.contact != null && bundleOfRequest != null) {
					// indexOf > 0 needs the marker after the first character. For example, "a_b"
					// goes to BuddyInfoTask, while "_b" falls through. queueInfoDelayed builds "_"
					// ids, queueInfo builds "@" ids, and handleResult strips both, so its ids
					// reach the final branch.
					if (Util.NullToString(roster.id).indexOf("_") > 0) {
						((KernelService) service).mAService
								.requestService(new BuddyInfoTask(((KernelService) service), roster,
										bundleOfRequest), getBindSerial());
					} else if (Util.NullToString(roster.id).indexOf("@") > 0) {//加好友
						((KernelService) service).mAService
								.requestService(new ContactAddTask(((KernelService) service), roster,
										bundleOfRequest), getBindSerial());
					} else {
						
					 
						//个人信息更新
						String account=bundleOfRequest.getString("account");
						String ecp_account=bundleOfRequest.getString("ecp_account");
						// When the requested account is the user's own ecp_account, the profile
						// goes through UserSyncTask, whose result returns as serial 65551 and
						// reaches client code 9. Any other contact is answered on code 226 with
						// the fields copied into the request bundle.
						if(Util.NullToString(account).equals(Util.NullToString(ecp_account))){
						 
							((KernelService) service).mAService
									.requestService(new UserSyncTask(((KernelService) service), roster,
											bundleOfRequest), getBindSerial());	
						}else{
							 
							bundleOfRequest.putBoolean("ok", roster.success);
							bundleOfRequest.putString("sex", roster.rosterInfo.contact.sex);
                            bundleOfRequest.putString("remark", roster.rosterInfo.contact.remark);
							bundleOfRequest.putString("nickname", roster.rosterInfo.contact.nickname);
							// filename is added only when the contact has a photo with a non-empty
							// file name.
							if (roster.rosterInfo.contact.photo != null && Util.isNotEmpty(roster.rosterInfo.contact.photo.fileName)) {
					        	bundleOfRequest.putString("filename", roster.rosterInfo.contact.photo.fileName);
					        }
							((KernelService) service).updateClient(226,
									bundleOfRequest);
						}
					
					}
				}
			} else {
				
				// A failed reply with no pending request bundle is acknowledged without notifying
				// the client.
				if (bundleOfRequest == null) {
					ok = true;
					break;
				}
				String account=bundleOfRequest.getString("account");
				String ecp_account=bundleOfRequest.getString("ecp_account");
				bundleOfRequest.putBoolean("ok", roster.success);
				bundleOfRequest.putString("code", roster.errorCode);
				//个人信息更新
				
				if(Util.NullToString(account).equals(Util.NullToString(ecp_account))){
					((KernelService) service).updateClient(9 ,
							bundleOfRequest);
					
				}else{
					((KernelService) service).updateClient(226,
							bundleOfRequest);
				}
			}
			ok = true;
			break;
		case 65551:
			AppLog.logDebugTagged("dddd", "-------------------处理个人信息完毕！-------------------");
			Bundle bundle2=  ((UserSyncResult) res).data;
			((KernelService) service).updateClient(9, bundle2);
			ok = true;
			break;
		case 65577:

			Bundle bundle1 =  ((BuddyInfoResult) res).data;
			((KernelService) service).updateClient(61, bundle1);
			ok = true;
			break;
		// Contact-add results go to the same client code 61 as buddy info results.
		case 65587:

			Bundle bundle3 =  ((ContactAddResult) res).data;
			((KernelService) service).updateClient(61, bundle3);
			ok = true;
			break;
		default:
			ok = false;
			break;
		}
		return ok;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult res,
			TaskService mTaskService) {
		final boolean ok;
	 
		ok = false;
		 
		return ok;
	}

	@Override
	public final void handleResult(Object params) {

		if (AppSession.loginReady) {
				if (params instanceof Bundle) {
			Bundle b = (Bundle) params;
			String ecpAccount = b.getString("ecp_account");
			b.getString("account");
			// Removing "@" and "_" keeps this id out of the BuddyInfoTask and ContactAddTask
			// branches, so the reply takes the own-profile or direct-reply path.
			String id = IdGenerator.randomHexId().replaceAll("@", "")
					.replaceAll("_","");
			AppSession.callLogMap.put("INFO:"+id, b);
			((KernelService) service).ioService.requestService(
					((KernelService) service).ioSession,((KernelService) service).ioFilter,
					new RosterInfo(id, ecpAccount, "0"));
		 }
		 
		}
	}

	/**
	 * Builds the id as ecp_account+"_"+account so the reply goes to BuddyInfoTask. An existing
	 * pending bundle for the same id is kept, not replaced. The request is delayed by delay*1000
	 * ms.
	 */
	public final void queueInfoDelayed(Object params, int delay) {

		if (AppSession.loginReady) {
				if (params instanceof Bundle) {
			Bundle b = (Bundle) params;
			String ecpAccount = b.getString("ecp_account");
			String eTag = b.getString("etag");
			String account = b.getString("account");
			String id = ecpAccount +"_"+account;
			if(AppSession.callLogMap.get("INFO:"+id) == null) {
				AppSession.callLogMap.put("INFO:"+id, b);
			}
			((KernelService) service).ioService.requestService(
					((KernelService) service).ioSession,((KernelService) service).ioFilter,
					new RosterInfo(id, ecpAccount, eTag),delay*1000L);
		 }
		 
		}
	}
	
	/**
	 * Builds the id as ecp_account+"@"+account so the reply goes to ContactAddTask, and sends it
	 * immediately. An existing pending bundle is kept.
	 */
	public final void queueInfo(Object params) {

		if (AppSession.loginReady) {
				if (params instanceof Bundle) {
			Bundle b = (Bundle) params;
			String ecpAccount = b.getString("ecp_account");
			String eTag = b.getString("etag");
			String account = b.getString("account");
			String id = ecpAccount +"@"+account;
			if(AppSession.callLogMap.get("INFO:"+id) == null) {
				AppSession.callLogMap.put("INFO:"+id, b);
			}
			((KernelService) service).ioService.requestService(
					((KernelService) service).ioSession,((KernelService) service).ioFilter,
					new RosterInfo(id, ecpAccount, eTag));
		 }
		 
		}
	}
	
	/**
	 * Sends one RosterInfo per account in account_array. All requests share the id
	 * "reCommEnd"+account and are each delayed 100 ms, so three accounts give three requests with
	 * one id. The bundle is also stored at sparseCache key 358, where ioHandle reads it for
	 * FriendRecommendTask. A missing account_array makes the loop throw a NullPointerException.
	 */
	public final void queueRecommendBatch(Object params, int delay) {

		if (AppSession.loginReady) {
				if (params instanceof Bundle) {
			Bundle b = (Bundle) params;
			ArrayList<String> accountArray = b.getStringArrayList("account_array");
			String eTag = b.getString("etag");
			String account = b.getString("account");
			String id = "reCommEnd" +account;
			if(AppSession.callLogMap.get("INFO:"+id) == null) {
				AppSession.callLogMap.put("INFO:"+id, b);
			}
			 
			AppSession.sparseCache.put(
					358, b);
			for (String recommendAccount : accountArray) {
				((KernelService) service).ioService.requestService(
						((KernelService) service).ioSession,((KernelService) service).ioFilter,
						new RosterInfo(id, recommendAccount, eTag),100L);
			}
		 }
		 
		}
	}
}
