/*
 * Sends a password reset or change request and, when the server accepts a new password, writes it
 * into the local user record. handleResult caches the request bundle in sparseCache slot 282 and
 * sends a FindPasswordRequest. ioHandle, registered for serial 101, reads that bundle back,
 * updates the local store through UserDao2, adds the server outcome to the bundle and passes it to
 * the client under 282.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;

public final class ChangePasswordAction extends ServiceTask
{
	private UserDao2 userDao;

	public ChangePasswordAction(KernelService kernelService) {
		super(kernelService);
		userDao = new UserDao2(kernelService);
	}

	@Override
	public void init() {
		((KernelService) this.service).ioSessionManager.register(101, this);
	}

	@Override
	public void handleResult(Object parseBussiness)
	{
		// When not logged in, the service is told the connection is offline instead of sending
		// anything.
		if (AppSession.loginReady == false) {
			((KernelService) this.service).updateNetInfo(ConnectionEvent.OffLine);
			return;
		}
		if(parseBussiness instanceof Bundle) {
			Bundle bundle = (Bundle)parseBussiness;
			String userName = bundle.getString("login");
			String newPwd = bundle.getString("passwd");
			String smscode = bundle.getString("smscode");
			AppSession.sparseCache.put(282, bundle);
			FindPasswordRequest request = null;
			// Without a new password only the login name is sent; with one, the password and SMS
			// code go along.
			if(newPwd == null){
				request = new FindPasswordRequest(userName);
			}else{
				request = new FindPasswordRequest(userName,newPwd,smscode);
			}
			((KernelService) service).ioService.requestService(
					((KernelService) service).ioSession,
					((KernelService) service).ioFilter, request);
		}

	}

	@Override
	public boolean exceptionCaught(ITaskResult arg0, TaskService arg1) {
		return false;
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService taskService)
	{
		switch (result.getSerialNum())
		{
		case 101:
			FindPasswordRequest request = (FindPasswordRequest)result;
			AppLog.logTertiary("服务器修改密码回来是否成功?"+request.success);

			//在这里从临时静态缓存中取出此次访问网络修改的用户新密码
			Bundle bundle=(Bundle) AppSession.sparseCache.get(282);

			//如果服务器修改密码成功，则开始修改本地库中的密码
			if (request.success&&!TextUtils.isEmpty(bundle.getString("passwd"))) {

				User userInfo = new User();
				userInfo.passwd = bundle.getString("passwd");
				AppLog.logTertiary("修改密码回来,本地修改是否成功?"+userDao.updateUser2(bundle.getString("login"), userInfo,false));
			}
			// smscode is overwritten with the reply's sendPhone value before the bundle returns to
			// the client.
			bundle.putString("smscode", request.sendPhone);
			bundle.putBoolean("ok", request.success);
			bundle.putString("code", request.errorCode);
			((KernelService) this.service).updateClient(282, bundle);
			return true;
		}
		return false;
	}
}
