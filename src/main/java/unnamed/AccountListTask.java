/*
 * Turns recommended-friend lists into account-name batches that are handed to other tasks on
 * KernelService. handleResult parks the caller's Bundle in AppSession.sparseCache under key 9999
 * and sends a RecommendNewFriendsRequest with the service's timeout listener. ioHandle's 158
 * branch takes that Bundle back, adds account_array and etag, and passes it to
 * rosterInfoSimpleSync. The 157 branch builds a fresh Bundle from the session account and queues
 * it on contactInfoTask. The cache slot is the only link between a request and its reply, so a
 * second request made before the first reply is answered with the newer Bundle.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

/**
 * Serial 158: asks for recommended friends and passes their accounts to accountSync; event 157
 * (recommended friends pushed by the server) has their details fetched.
 */
public final class AccountListTask extends ServiceTask {
	public AccountListTask(KernelService service) {
		super(service);
	}

	private ArrayList accountList;

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(158, this);
		((KernelService) service).ioSessionManager.register(157, this);
	}

	@Override
	public final void handleResult(Object o) {
		if (AppSession.loginReady) {
			if(o instanceof Bundle)
			{
				Bundle bundle = (Bundle)o; 
				String account = bundle.getString("account");
				String ecp_number = bundle.getString("ecp_number");
				AppSession.sparseCache.put(9999, bundle);
				RecommendNewFriendsRequest request = new RecommendNewFriendsRequest(account
						,ecp_number);
				((KernelService) service).ioService.requestService(
						((KernelService) service).ioSession,
						((KernelService) service).ioFilter,
						request,
						true, 20, ((KernelService) service).timeoutListener);
			}
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {

		// Stays false for any serial other than 157 and 158. A failed 158 request is still marked
		// handled.
		boolean handled = false;
		switch (result.getSerialNum()) {
		// the server's recommendations: each one's details reach the client as 358
		case 157:
			RecommendFriendsEvent event = (RecommendFriendsEvent) result;
			// Rebuilt on each event, in entry order; for example, three entries give a
			// three-element account_array.
			accountList = new ArrayList();
			for (int i = 0; i < event.recommend.entries.size(); i++)
				accountList.add(((AccountEntry) event.recommend.entries.get(i)).account);
			Bundle recommended = new Bundle();
			recommended.putString("account", AppSession.getSessionBundle().getString("account"));
			recommended.putStringArrayList("account_array", accountList);
			// The etag is fixed at "0" here and in the 158 branch.
			recommended.putString("etag", "0");
			((KernelService) service).contactInfoTask.queueRecommendBatch(recommended, 0);
			handled = true;
			break;
		case 158:
			RecommendNewFriendsRequest req = (RecommendNewFriendsRequest) result;
			if(req.success){
				accountList = new ArrayList();
				Bundle bundle = (Bundle) AppSession.sparseCache.get(9999);
				// If no Bundle was parked by handleResult, a minimal Bundle holding only the
				// session account is used instead.
				if(null==bundle){
					bundle = new Bundle();
					bundle.putString("account", AppSession.getSessionBundle().getString("account"));
				}
				for(int i=0;i<req.friends.size();i++){
					accountList.add(((AccountEntry) req.friends.get(i)).account);
				}
				bundle.putStringArrayList("account_array", accountList);
				bundle.putString("etag", "0");
				((KernelService) service).rosterInfoSimpleSync.handleResult(bundle);
			}
			handled = true;
			break;
		}
		return handled;
	}

}
