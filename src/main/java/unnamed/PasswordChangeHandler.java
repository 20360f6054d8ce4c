/*
 * Changes the account password. handleResult caches the request Bundle in sparseCache under key
 * 110 and sends a ModifyPasswordRequest with account, ecpnumber and newPasswd. ioHandle, on serial
 * 37, reads that Bundle back. On success it stores the new password locally, copies it into the
 * session user and clears the saved login credentials. In every case it then replies under code
 * 186 with ok and code added to the Bundle.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;

public final class PasswordChangeHandler extends ServiceTask{
	/**
	 * Field initializers run after super(s) returns, so this reads service as the superclass
	 * constructor left it.
	 */
	final UserDao2 passwordDao = new UserDao2(service);

	public PasswordChangeHandler(KernelService s) {
		super(s);
	}

	@Override
	public void init() {
		((KernelService) service).ioSessionManager.register(37, this);
	}

	@Override
	public void handleResult(Object raw) {
		// When not logged in, the client gets a not-connected reply under 186 and no request is
		// sent.
		if(AppSession.loginReady == false){
			replyNotConnected(186, null);
			return;
		}

		if (raw instanceof Bundle) {
			Bundle b = (Bundle)raw;
			AppLog.logTertiary("修改密码START");
			String passwd = b.getString("newPasswd");
			String uid = b.getString("account");
			String ecp = b.getString("ecpnumber");

			AppSession.sparseCache.put(110, b);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
					((KernelService) service).ioFilter,
					new ModifyPasswordRequest(uid, ecp, passwd), true, 20, ((KernelService) service).timeoutListener);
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
		case 37:
			{
				ModifyPasswordRequest resp = (ModifyPasswordRequest)result;

				Bundle b = (Bundle) AppSession.sparseCache.get(110);
				if (resp.success) {
					String uid = b.getString("account");
					String passwd = b.getString("newPasswd");
					boolean isUpdate = passwordDao.updatePasswd(uid, passwd);
					AppLog.logTertiary("数据库修改密码成功否" + isUpdate);

					User u = new User();
					u.passwd = passwd;
					AppSession.copyUserToSession(u);
					LoginTask.clearCredentials();
				}

				b.putBoolean("ok", resp.success);
				b.putString("code", resp.errorCode);

				((KernelService) this.service).updateClient(186, b);
			}
			break;

		default:
			consumed = false;
			break;
		}

		return consumed;
	}

}
