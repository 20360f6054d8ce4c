/*
 * Fetches the current user's info from the server and saves it. handleResult caches the caller's
 * Bundle in sparseCache under key 9 and sends a MyInfoRequest. On serial 6, a successful reply
 * whose account is non-empty and equals the cached account starts SaveUserInfoTask. Any other
 * reply resends the request through requestPersonalInfoDelayed with a delay of 1 * 1000. When
 * SaveUserInfoTask finishes, serial 65559, its args go to the client under code 9.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class PersonalInfoHandler extends ServiceTask {
	final UserDao2 passwordDao = new UserDao2(service);
	final GroupRepository groupInfoDao = new GroupRepository(service);
	final ClusterGroupStore rosterDao = new ClusterGroupStore(service);

	public PersonalInfoHandler(KernelService s) {
		super(s);
	}

	@Override
	public void init() {
		((KernelService) service).ioSessionManager.register(6, this);
	}

	@Override
	public void handleResult(Object raw) {
		if ((!AppSession.loginReady)
				|| !(raw instanceof Bundle)) {
			return;
		}

		Bundle b = (Bundle)raw;
		AppSession.sparseCache.put(9, b);

		((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
				((KernelService) service).ioFilter, new MyInfoRequest());
	}


	// 业务，发送我的信息
		private void requestPersonalInfoDelayed(Object raw, int tsecond) {
			// The Bundle is cached again under key 9 before resending, so the next reply still
			// finds it. tsecond is multiplied by 1000 as a long.
			if ((!AppSession.loginReady)
					|| !(raw instanceof Bundle)) {
				return;
			}

			Bundle b = (Bundle)raw;
			AppSession.sparseCache.put(9, b);

			((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
					((KernelService) service).ioFilter, new MyInfoRequest(), tsecond * 1000l);
		}


	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService service) {
		return false;
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		boolean consumed = true;

		switch (result.getSerialNum()) {
		case 6:
			{
				MyInfoRequest mir = (MyInfoRequest)result;
				Bundle b = (Bundle) AppSession.sparseCache.get(9);
				// The cached Bundle's account is compared with the reply's, so a reply for a
				// different account counts as a failure and is retried.
				if (mir.success && !Util.isEmpty(mir.account)
						&& b.getString("account").equals(mir.account)) {
					SaveUserInfoTask task = new SaveUserInfoTask(((KernelService) this.service), b, mir);
					((KernelService) this.service).mAService.requestService(task, getBindSerial());
				}else{
					// Any other response sends the same request again a second later. No retry count
					// is kept.
					requestPersonalInfoDelayed(b, 1);
				}
			}
			break;

		case 65559:
			{
			AppLog.logDebugTagged("dddd","-------------------处理个人信息完毕！-------------------");
			SaveUserInfoResult resp0 = (SaveUserInfoResult)result;
			((KernelService) this.service).updateClient(9, resp0.args);
			}
			break;

		default:
			consumed = false;
			break;
		}

		return consumed;
	}
}
