/*
 * Fetches message history pages for an account and pushes the outcome to the client. handleResult
 * reads ecp_account, type, vol, page, start and flag from the bundle, caches the bundle in
 * sparseCache slot 56 and sends a FetchImHistoryRequest. The reply under serial 141 is marked with
 * ok and code, then either handed to a MessageSyncTask on mAService or, on failure, sent straight
 * to the client. The sync task's result arrives as serial 65612, and its bundle goes to the client
 * under slot 56.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class BookReadAction extends ServiceTask{
	public BookReadAction(KernelService service) {
		super(service);
	}
	/**
	 * Same as handleResult, but the request is scheduled after a delay; a delaySeconds of 3
	 * becomes 3000 ms.
	 */
	private void requestDelayed(Object parseBussiness, int delaySeconds) {
		if (!AppSession.loginReady)
			return;
		if(parseBussiness != null && (parseBussiness instanceof Bundle)) {
			Bundle bundle = (Bundle)parseBussiness;
			final String account = bundle.getString("account");
			String ecp_account= bundle.getString("ecp_account");
			String type= bundle.getString("type");
			String vol= bundle.getString("vol");
			String page= bundle.getString("page");
			String start= bundle.getString("start");
			String flag= bundle.getString("flag");
			AppSession.sparseCache.put(56, bundle);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, new FetchImHistoryRequest(ecp_account, type, vol, page, start, flag),delaySeconds *  1000L);
		}
	}

	@Override
	public void init() {
		((KernelService) service).ioSessionManager.register(141, this);
	}
	@Override
	public void handleResult(Object parseBussiness) {
		if (!AppSession.loginReady)
			return;
		if(parseBussiness != null && (parseBussiness instanceof Bundle)) {
			Bundle bundle = (Bundle)parseBussiness;
			final String account = bundle.getString("account");
			String ecp_account= bundle.getString("ecp_account");
			String type= bundle.getString("type");
			String vol= bundle.getString("vol");
			String page= bundle.getString("page");
			String start= bundle.getString("start");
			String flag= bundle.getString("flag");
			// ioHandle reads this bundle back to report results, so a second call before the reply
			// arrives replaces it.
			AppSession.sparseCache.put(56, bundle);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, new FetchImHistoryRequest(ecp_account, type, vol, page, start, flag));
		}
	}

	@Override
	public boolean exceptionCaught(ITaskResult arg0, TaskService arg1) {
		return false;
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		switch (result.getSerialNum()) {
		case 141: {
			FetchImHistoryRequest request = (FetchImHistoryRequest)result;

			Bundle bundle=(Bundle) AppSession.sparseCache.get(56);
			bundle.putBoolean("ok", request.success);
			bundle.putString("code", request.errorCode);
			// The sync task gets the bundle already marked with ok and code, so the client sees
			// them together with the task's result.
			if(request.success) {
				((KernelService) this.service).mAService.requestService(new MessageSyncTask((KernelService) this.service, request, bundle), getBindSerial());
			}
			else {
				((KernelService) this.service).updateClient(56, bundle);
			}
			return true;
		}
		case 65612: {
			MessageSyncResult result2 = (MessageSyncResult) result;
			((KernelService) this.service).updateClient(56, result2.bundle);
			return true;
		}
		default:
			return false;
		}
	}

}
