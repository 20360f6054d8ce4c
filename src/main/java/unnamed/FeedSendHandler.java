/*
 * Requests an SmsUp exchange and forwards the outcome to client code 107. handleResult queues the
 * request at once when logged in. ioHandle, registered for serial 127, builds a result bundle; on
 * success it includes the SMS server as receiver and a "prefix@sessionId:" string as content.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class FeedSendHandler extends ServiceTask {
 
	public FeedSendHandler(KernelService svc) {
		super(svc);

	}
 
	/**
	 * idle is in seconds. A value of zero or less queues the request immediately; otherwise it is
	 * delayed by idle*1000 ms, so 5 gives 5000 ms. The 1000L keeps the multiplication in long.
	 */
	private void submitRequest(int idle) {

		SmsUp smsUp = new SmsUp();
		if (idle <= 0) {
			((KernelService) service).ioService.requestService(
					((KernelService) service).ioSession, ((KernelService) service).ioFilter,
					smsUp);
		} else {
			((KernelService) service).ioService.requestService(
					((KernelService) service).ioSession, ((KernelService) service).ioFilter,
					smsUp, idle * 1000L);
		}
	}

	private void submitRequestIfEnabled(Object urlAccess, int idle) {
		 
		if (AppSession.loginReady)
			submitRequest(idle);
	}


	
	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(
				127, this);

	}

	@Override
	public final boolean ioHandle(ITaskResult res, TaskService mTaskService) {
		final boolean ok;
		switch (res.getSerialNum()) {
		 
		case 127:
			final SmsUp smsUp = (SmsUp) res;

			Bundle param = new Bundle();
			if (smsUp.success) {
				// For example, prefix "p" and session "s1" give "p@s1:". On failure, the bundle
				// holds only ok and code.
				String url = smsUp.prefix + "@" + smsUp.sessionId + ":";

				param.putString("receiver", smsUp.smsServer);
				param.putString("content", url);
			}
			param.putBoolean("ok", smsUp.success);
			param.putString("code", smsUp.errorCode);
			((KernelService) service).updateClient(107, param);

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
		// Every exception result returns false.
		ok = false;

		return ok;
	}

	@Override
	public final void handleResult(Object params) {
		if (AppSession.loginReady)
			submitRequest(0);
	}

}
