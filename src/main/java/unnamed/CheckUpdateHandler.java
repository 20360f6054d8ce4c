/*
 * Checks the server for a newer app version with an AutoUpdateRequest. With a null argument the
 * check is automatic: it is skipped when the last successful check, stored in CommonInfoStore, is
 * under a day old, and the account comes from the last logged-in user. With a Bundle, the account
 * and the "morechoiceupdate" flag come from the Bundle. A successful reply on serial 134 records
 * the current time. Only when an update is available is a Bundle with its details sent to the
 * client under 109.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;
import logic.util.Util;

public final class CheckUpdateHandler extends ServiceTask {
    /**
     * 24 × 60 × 60 × 1000 ms. A stored time 3,600,000 ms old falls inside it, so that check is
     * skipped.
     */
    private static final long ONE_DAY_MILLIS = 86400000;
    final CommonInfoStore cacheStore;
	final UserDao2 userStore;

	/**
	 * Kept from the last Bundle request and echoed to the client with the reply. A null-argument
	 * call leaves the earlier value in place.
	 */
	private boolean moreChoiceUpdate = false;
	
	public CheckUpdateHandler(KernelService kernelService) {
		super(kernelService);
		this.cacheStore = new CommonInfoStore(kernelService);
		this.userStore = new UserDao2(kernelService);
	}

	@Override
	public final void init() {
		((KernelService) this.service).ioSessionManager.register(134, this);
	}

	@Override
	public final void handleResult(Object data) {
		String username = null;
		
		if (data == null) {
			// 一天内已检查过更新则不再检查
			String lastTimeStr = this.cacheStore.getValue(null, CommonInfoKey.CHECKUPDATE);
			// A missing or non-numeric stored value fails this test, so the check goes ahead.
			if (Util.isNotEmpty(lastTimeStr) && Util.isNumeric(lastTimeStr)) {
				long lastTime = Long.parseLong(lastTimeStr);
				long currentTime = System.currentTimeMillis();
				if (currentTime - lastTime < ONE_DAY_MILLIS) {
					return;
				} 
			}
		
			User user = this.userStore.getLastLoginUser();
			if (user != null)
				username = user.user_id;
		} 
		else if (data instanceof Bundle) {
			
			username = ((Bundle) data).getString("account");
			moreChoiceUpdate = ((Bundle)data).getBoolean("morechoiceupdate");
		}

		// When not logged in, replyNotConnected is called with 109 at once. When logged in but the
		// account is empty, nothing is sent at all.
		if (AppSession.loginReady) {
			if (Util.isNotEmpty(username))
				((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, ((KernelService) this.service).ioFilter, new AutoUpdateRequest(username));
		}
		else {
			this.replyNotConnected(109, null);
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult iTaskResult, TaskService taskService) {
		boolean retval = true;
		switch (iTaskResult.getSerialNum()) {
		default:
			retval = false;
		}
		return retval;
	}

	@Override
	public final boolean ioHandle(ITaskResult iTaskResult, TaskService taskService) {
		boolean retval = true;
		switch (iTaskResult.getSerialNum()) {
		case 134:
			final AutoUpdateRequest userCheckUpdateTaskResult = (AutoUpdateRequest) iTaskResult;

			if (userCheckUpdateTaskResult.success) {
				// The time is recorded on any successful reply, so the next automatic check waits
				// a day even when no update was found.
				cacheStore.setValue(CommonInfoKey.CHECKUPDATE, null, String.valueOf(System.currentTimeMillis()));

				if (userCheckUpdateTaskResult.updateAvailable) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("ok", userCheckUpdateTaskResult.success);
					bundle.putString("update_url", userCheckUpdateTaskResult.url);
					bundle.putString("update_flag", userCheckUpdateTaskResult.updateFlag);
					bundle.putString("update_version", userCheckUpdateTaskResult.version);
					bundle.putString("update_version_notice", userCheckUpdateTaskResult.versionNotice);

					bundle.putString("is_compel_update", userCheckUpdateTaskResult.compelUpdate);
					bundle.putBoolean("morechoiceupdate", moreChoiceUpdate);	
						

					bundle.putBoolean("isHaveUpdate", true);
					((KernelService) this.service).updateClient(109, bundle);
				}
			}
			return retval;
		default:
			retval = false;
		}
		return retval;
	}
}
