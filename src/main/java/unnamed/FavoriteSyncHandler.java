/*
 * Sends a BuildRelationRequest built from the "account", "ecpnumber", "nickName" and "phone"
 * entries of a request Bundle, once AppSession.loginReady is set. The Bundle is cached under key
 * 64 before sending, and the reply returns to ioHandle under serial 64. ioHandle claims only
 * serial 64, and exceptionCaught claims none.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

public final class FavoriteSyncHandler extends ServiceTask {
	public FavoriteSyncHandler(KernelService kernelService) {
		super(kernelService);
	}

	@Override
	public final void init() {
		((KernelService) this.service).ioSessionManager.register(64, this);
	}

	@Override
	public final void handleResult(Object data) {
		if (!AppSession.loginReady) {
			return;
		}

		Bundle bundle = null;
		String username = null;
		String ecpnumber = null;
		String nickname = null;
		// Raw ArrayList as returned by getParcelableArrayList; its element type is not checked
		// here.
		ArrayList phone = null;
		if (data instanceof Bundle) {
			bundle = ((Bundle) data);
			username = bundle.getString("account");
			ecpnumber = bundle.getString("ecpnumber");
			nickname = bundle.getString("nickName");
			// Missing keys come through as null and are passed on to the request unchanged.
			phone = bundle.getParcelableArrayList("phone");
			AppSession.sparseCache.put(64, bundle);
		} else {
			return;
		}

		BuildRelationRequest mycollectionTask = new BuildRelationRequest(username, ecpnumber, nickname, phone);
		((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, ((KernelService) this.service).ioFilter, mycollectionTask);
	}

	@Override
	public final boolean exceptionCaught(ITaskResult iTaskResult, TaskService taskService) {
		boolean retval = true;
		// Only a default branch exists, so every serial yields false.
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
		// Serial 64 returns true whatever the task reports; nothing is sent to the client.
		case 64:
			final BuildRelationRequest task = (BuildRelationRequest) iTaskResult;
			if (task.success) {
				AppSession.sparseCache.get(64);
				task.getResults();
			}
			break;
		default:
			retval = false;
		}
		return retval;
	}
}
