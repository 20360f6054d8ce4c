/*
 * Updates the user's profile on the server and then locally. handleResult, when logged in, caches
 * the Bundle in sparseCache under key 185 and sends a ModifyUserRequest built from its fields,
 * with a timeout of 20 and the kernel's timeout listener. On serial 36 the cached Bundle is read
 * back. On success its fields are copied into a User and written through updateUserInfo. The
 * client always gets code 185 with ok and code added to that Bundle.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;

public final class ProfileUpdateHandler extends ServiceTask {
	final UserDao2 profileDao = new UserDao2(service);

	public ProfileUpdateHandler(KernelService s) {
		super(s);
	}

	@Override
	public void init() {
		((KernelService) service).ioSessionManager.register(36, this);
	}

	@Override
	public void handleResult(Object raw) {
		// When not logged in, the client gets a not-connected reply under 185 and no request is
		// sent.
		if(AppSession.loginReady == false){
			replyNotConnected(185, null);
			return;
		}

		if (raw instanceof Bundle) {
			Bundle b = (Bundle)raw;
			String nickName = b.getString("nickName");
			String remark = b.getString("remark");
			String mobileTel = b.getString("mobileTel");
			String secondMobileTel = b.getString("secondMobileTel");
			String email = b.getString("email");
			String sex = b.getString("sex");
			String uid = b.getString("account");
			String ecp = b.getString("ecpnumber");

			// This is a single slot, so a newer request replaces the Bundle that an older reply
			// will read.
			AppSession.sparseCache.put(185, b);

			ModifyUserRequest muq = new ModifyUserRequest(nickName, remark, mobileTel, secondMobileTel,
					email, sex, uid, ecp);

			((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
					((KernelService) service).ioFilter,
					muq, true, 20, ((KernelService) service).timeoutListener);
		}
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService service) {
		return false;
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		boolean consumed = true;

		switch (result.getSerialNum()) {
		case 36:
			{
				ModifyUserRequest resp = (ModifyUserRequest)result;
				Bundle b = (Bundle) AppSession.sparseCache.get(185);
				if (resp.success) {
					String uid = b.getString("account");

					// Only the fields taken from the Bundle are set; the User's other fields keep
					// their defaults when passed to updateUserInfo.
					User u = new User();
					u.nickname = b.getString("nickName");
					u.remark = b.getString("remark");
					u.mobile = b.getString("mobileTel");
					u.second_mobile = b.getString("secondMobileTel");
					u.email = b.getString("email");
					u.sex = b.getString("sex");
					u.remark = b.getString("remark");
					boolean isUpdate = profileDao.updateUserInfo(uid, u);
					AppLog.logTertiary("本地数据库修改user  "+u.nickname + " "+u.sex +" "+ u.email+"成功否="+isUpdate);
				}

				b.putBoolean("ok", resp.success);
				b.putString("code", resp.errorCode);

				((KernelService) this.service).updateClient(185, b);
			}
			break;

		default:
			consumed = false;
			break;
		}

		return consumed;
	}
}
