/*
 * Fetches public message data for an etag and ECP account and pushes the outcome to the client
 * under sparseCache slot 123. handleResult caches the bundle and sends a FetchImPubRequest.
 * ioHandle handles the reply as serial 143 and sets ok and code on the cached bundle. It then
 * either runs a PubImSyncTask on mAService or, on failure, sends the bundle to the client
 * directly. The task's result comes back as serial 65616, and its bundle is forwarded.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class EtagSyncAction extends ServiceTask {
	public EtagSyncAction(KernelService service) {
		super(service);
	}

	/**
	 * No serial is registered with ioSessionManager here.
	 */
	@Override
	public void init() {

	}


	/**
	 * Like handleResult but scheduled later; a delaySeconds of 5 gives 5000 ms.
	 */
	private void requestDelayed(Object parseBussiness, int delaySeconds) {
		if (!AppSession.loginReady)
			return;
		if(parseBussiness != null && (parseBussiness instanceof Bundle)) {
			Bundle bundle = (Bundle)parseBussiness;
			final String account = bundle.getString("account");
			String etag= bundle.getString("etag");
			String oaccount=bundle.getString("ecp_account");
			AppSession.sparseCache.put(123, bundle);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, new FetchImPubRequest(etag,oaccount),delaySeconds *  1000L);
		}
	}
	@Override
	public void handleResult(Object parseBussiness) {
		if (!AppSession.loginReady)
			return;
		if(parseBussiness != null && (parseBussiness instanceof Bundle)) {
			Bundle bundle = (Bundle)parseBussiness;
			final String account = bundle.getString("account");
			String etag= bundle.getString("etag");
			String oaccount=bundle.getString("ecp_account");
			AppSession.sparseCache.put(123, bundle);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, new FetchImPubRequest(etag,oaccount));
		}
	}

	@Override
	public boolean exceptionCaught(ITaskResult arg0, TaskService arg1) {
		return false;
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		switch (result.getSerialNum()) {
		case 143: {
			FetchImPubRequest request = (FetchImPubRequest)result;
			Bundle bundle=(Bundle) AppSession.sparseCache.get(123);
			bundle.putBoolean("ok", request.success);
			bundle.putString("code", request.errorCode);
			// On success the client hears nothing until the sync task reports back under 65616.
			if(request.success) {
				((KernelService) this.service).mAService.requestService(new PubImSyncTask((KernelService) this.service, request, bundle), getBindSerial());
			}
			else {
				((KernelService) this.service).updateClient(123, bundle);
			}
			return true;
		}
			case 65616: {
				PubImSyncResult result2 = (PubImSyncResult) result;
				((KernelService) this.service).updateClient(123, result2.bundle);
				return true;
			}
			default:
				return false;
		}
	}

}
