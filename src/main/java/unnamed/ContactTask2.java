/*
 * Changes a contact's display name. handleResult caches the request bundle under key 146 and sends
 * ModDisplayName. On serial 47, ioHandle reads that bundle back and adds ok and code. On success
 * it passes the bundle to SaveContactTask, whose result (serial 65609) reaches the client as
 * update 146; on failure the bundle goes straight to the client under the same update.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ContactTask2 extends ServiceTask {

	public ContactTask2(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(47, this);
		((KernelService) service).ioSessionManager.register(65609, this);
	}

	@Override
	public final void handleResult(Object params) {
		// Replies at once with update 146 and caches nothing, so no server reply follows.
		if (!AppSession.loginReady) {
			replyNotConnected(146, null);
			return;
		}


		if (params instanceof Bundle) {
			Bundle bd = (Bundle) params;
			int type = bd.getInt("mType");
			bd.getInt("contact_id");
			String account = bd.getString("mId");
			String displayName = bd.getString("displayname");
			bd.getString("account");

			AppSession.sparseCache.put(146, bd);

			((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
					((KernelService) service).ioFilter, new ModDisplayName(type, account, displayName));
		}
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
		default:
			return false;
		case 47: {
			ModDisplayName moddn = (ModDisplayName) result;

			// Assumes handleResult stored a bundle under 146 first; there is one slot, so a second
			// request before this reply replaces the first bundle.
			Bundle bd = (Bundle) AppSession.sparseCache.get(146);

			bd.putBoolean("ok", moddn.success);
			bd.putString("code", moddn.errorCode);

			if (moddn.success) {
				((KernelService) service).mAService.requestService(new SaveContactTask((KernelService) service, bd),
						getBindSerial());
			} else {
				((KernelService) service).updateClient(146, bd);
			}

			return true;
		}
		case 65609:
			((KernelService) service).updateClient(146, ((SaveContactResultTask) result).params);
			return true;

		}
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}
}
