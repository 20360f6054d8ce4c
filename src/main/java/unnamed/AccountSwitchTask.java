/*
 * Tears down the current login for an account switch: it clears the static credentials, flags the
 * change in config, drops caches and sets AppSession.pushEnabled. Using the pid and flags from the
 * request bundle, it then either sends a Logout over the live session or kills that pid at once.
 * The Logout result (serial 102) goes to the client as update 274, followed by request 8 on the
 * session. An exception on that request also kills the pid.
 */
package unnamed;

import android.os.Bundle;
import android.os.Process;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class AccountSwitchTask extends ServiceTask {

	private CommonInfoStore configStore;

	public AccountSwitchTask(KernelService service) {
		super(service);
		this.configStore = new CommonInfoStore(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(102, this);
	}

	@Override
	public final void handleResult(Object params) {

		LoginTask.clearCredentials();

		// LoginTask.refreshCredentials reloads the last user only while this key reads "false", so
		// writing "true" stops an automatic login as the old account.
		this.configStore.setValue(CommonInfoKey.ISCHANGELOGIN, null, "true");

		AppSession.clearCaches();

		// While this is set, LoginTask.login called without a bundle kills pid and this process,
		// and LoginTask drops an arriving Login result after sending request 8.
		AppSession.pushEnabled = true;

		Logout logout;
		Bundle logoutBundle;
		if (params instanceof Bundle && (logoutBundle = (Bundle) params) != null) {
			int loginType = logoutBundle.getInt("type");
			LoginTask.restartMain = logoutBundle.getBoolean("changeAccoutnRestartMain");
			LoginTask.pid = logoutBundle.getInt("pid", -1);
			// Logout is sent only over an open session that is already logged in; otherwise the
			// pid is killed without telling the server.
			if (((KernelService) service).ioSession != null && !((KernelService) service).ioSession.disconnect.get()) {
				if (AppSession.autoReconnect) {
					logout = new Logout(loginType);
					((KernelService) service).requestService(logout, 0);
					LoginTask.pid = logoutBundle.getInt("pid", -1);
				} else {
					Process.killProcess(LoginTask.pid);
				}

			} else {
				if (LoginTask.restartMain) {
					LoginTask.login(null, (KernelService) service);
				}
				Process.killProcess(LoginTask.pid);
			}

		}
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		boolean flag = false;
		switch (result.getSerialNum()) {
		case 102: {
			Logout logout = (Logout) result;
			Bundle logoutBundle = new Bundle();
			logoutBundle.putBoolean("ok", logout.success);
			((KernelService) service).updateClient(274, logoutBundle);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, 8, false, 0L);
			flag = true;
		}
			break;

		}
		return flag;
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		((KernelService) service).ioService.requestService(((KernelService) service).ioSession, 8, false, 0L);
		Process.killProcess(LoginTask.pid);

		return false;
	}

}
