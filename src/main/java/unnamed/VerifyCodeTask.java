/*
 * Asks the server for an SMS verification code and returns it to the client under code 153.
 * handleResult chooses a GetSmsRequest constructor by whether useWhich was given, parks the Bundle
 * in AppSession.sparseCache under key 153, and sends the request through
 * KernelService.requestService. When not logged in, it calls replyNotConnected instead. The serial
 * 3 reply adds ok and sms to the parked Bundle before sending it back.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class VerifyCodeTask extends ServiceTask {

	public VerifyCodeTask(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(3, this);
	}

	@Override
	public final void handleResult(Object o) {
		if (AppSession.loginReady) {
			if (o instanceof Bundle) {
				Bundle bundle = (Bundle) o;
				int useWhich = bundle.getInt("useWhich", -1);
				int type = bundle.getInt("type", -1);
				String phone = bundle.getString("phone");
				AppLog.logTertiary("向服务器请求验证码 useWhich=" + useWhich + " type=" + type + " phone=" + phone);
				GetSmsRequest request = null;
				// -1 is the getInt default, meaning the key was absent, so the two-argument
				// constructor is used; useWhich 2, for example, selects the three-argument form.
				if(useWhich == -1){
					request = new GetSmsRequest(type, phone);
				}else {
					request = new GetSmsRequest(useWhich, type, phone);
				}
				AppSession.sparseCache.put(153, bundle);
				((KernelService) service).requestService(request,0);
			}
		} else {
			replyNotConnected(153, null);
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
		case 3:
			GetSmsRequest smsReq = (GetSmsRequest) result;
			AppLog.logTertiary("向服务器请求验证码回来 成功否=" + smsReq.success);
			Bundle bundle = (Bundle) AppSession.sparseCache.get(153);
			bundle.putBoolean("ok", smsReq.success);
			bundle.putString("sms", smsReq.sms);
			// A true try flag in the original Bundle also clears key 153 from
			// AppSession.phoneCache.
			if (bundle.getBoolean("try", false)) {
				AppSession.phoneCache.remove(Integer.valueOf(153));
			}
			((KernelService) service).updateClient(153, bundle);
			handled = true;
			break;
		}
		return handled;
	}
}
