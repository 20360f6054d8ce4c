/*
 * Requests upload addresses for the store and photo share types and reports the outcome to the
 * client as code 99. A successful GetAddressRequest reply (serial 135) with at least one URL is
 * passed to an UploadAddressTask on mAService, together with a Bundle holding ok and code. That
 * task's UploadAddressResult arrives as serial 65605 and has its data forwarded to the client. A
 * failure or an empty URL list sends the ok/code Bundle straight back instead.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class StoreListTask extends ServiceTask {

	public StoreListTask(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(135, this);
		((KernelService) service).ioSessionManager.register(-65605, this);
	}

	@Override
	public final void handleResult(Object o) {
		// The argument is ignored, so any object, even null, triggers the request once logged in.
		if (AppSession.loginReady) {
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, new GetAddressRequest(new String[] { ShareType.Store_TYPE.getValue() ,ShareType.Photo_TYPE.getValue()}, null));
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
		case 135:
			GetAddressRequest address_request = (GetAddressRequest) result;
			Bundle bundle = new Bundle();
			bundle.putBoolean("ok", address_request.success);
			bundle.putString("code", address_request.errorCode);
			// success is checked first, so the URL list is only examined on a successful reply.
			if (address_request.success && !address_request.address.urls.isEmpty()) {
				((KernelService) service).mAService.requestService(new UploadAddressTask((KernelService) service, address_request, bundle), getBindSerial());
			}else{
				((KernelService) service).updateClient(99, bundle);
			}
			
			handled = true;
			break;
		case 65605:
			UploadAddressResult uar = (UploadAddressResult) result;
			((KernelService) service).updateClient(99, uar.data);
			handled = true;
			break;
		}
		return handled;
	}
}
