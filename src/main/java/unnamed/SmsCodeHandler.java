/*
 * Submits an SMS code for an account as a BusinessActivateRequest and reports the result.
 * handleResult caches the request Bundle under key 62 and sends the request. On serial 62,
 * ioHandle adds "ok" to that cached Bundle and, on success, the server code and description. It
 * then stores the mapped business status for the session account, sends the Bundle to the client
 * under 111 and stops.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class SmsCodeHandler extends ServiceTask{

	public SmsCodeHandler(KernelService kernelService) {
		super(kernelService);
	}

	@Override
	public final void init() {
		((KernelService) this.service).ioSessionManager.register(62, this);
	}

	@Override
	public final void handleResult(Object data) {
		// 判断账号是否登录
		if (!AppSession.loginReady) {
			return;
		}

		// 判断需要更新的数据
		Bundle bundle = null;
		String username = null;
		String sms = null;
		if (data instanceof Bundle) {
			bundle = ((Bundle) data);
			username = bundle.getString("account");
			sms = bundle.getString("sms");
			// Cached so the reply can return the caller's own Bundle to the client.
			AppSession.sparseCache.put(62, bundle);
		} else {
			return;
		}

		// 任务通信
		BusinessActivateRequest smsCodeTask = new BusinessActivateRequest(username, sms);
		((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, ((KernelService) this.service).ioFilter, smsCodeTask);
	}

	@Override
	public final boolean exceptionCaught(final ITaskResult iTaskResult, TaskService taskService) {
		boolean retval = true;
		switch (iTaskResult.getSerialNum()) {
			default:
				retval = false;
		}
		return retval;
	}

	@Override
	public final boolean ioHandle(final ITaskResult iTaskResult, TaskService taskService) {
		boolean retval = true;
		switch (iTaskResult.getSerialNum()) {
			case 62:
				final BusinessActivateRequest task = (BusinessActivateRequest)iTaskResult;
				// Requires that handleResult has run first, since the cached Bundle is written to
				// directly.
				Bundle bundle = (Bundle)AppSession.sparseCache.get(62);
				bundle.putBoolean("ok", task.success);
				if (task.success) {
					bundle.putString("code",task.getCode());
					bundle.putString("desc",task.getDesc());
					// The account is read from the session Bundle rather than the cached request.
					new UserDao2(this.service).updateBusinessStatus(AppSession.getSessionBundle().getString("account"), BusinessStatus.fromCode(task.getCode()).getCode());
				}



				((KernelService) this.service).updateClient(111, bundle);
				// stop() runs after every 62 reply, success or failure.
				stop();
				break;
	
			default:
				retval = false;
				break;
		}
		return retval;
	}
}
