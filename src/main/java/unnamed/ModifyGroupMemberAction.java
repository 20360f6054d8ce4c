/*
 * Sends a group member update. init registers serial 98 with the kernel's session manager. Once
 * logged in, handleResult turns a Bundle's gid, gowner, rosterid, dispname and type into an
 * UpdateMemberResult request. ioHandle claims the serial-98 reply by calling stop() and sends
 * nothing to the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class ModifyGroupMemberAction extends ServiceTask {

	public ModifyGroupMemberAction(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(98, this);
	}

	@Override
	public final void handleResult(Object args) {
		// A call made before login, or with a non-Bundle argument, sends nothing.
		if (!AppSession.loginReady || !(args instanceof Bundle)) {
			return;
		}
		Bundle bundle = (Bundle) args;
		String gid = bundle.getString("gid");
		String gowner = bundle.getString("gowner");
		String rosterid = bundle.getString("rosterid");
		String dispname = bundle.getString("dispname");
		String type = bundle.getString("type");
		((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
				((KernelService) service).ioFilter,
				new UpdateMemberResult(gid, gowner, rosterid, dispname, type));
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService service) {
		switch (result.getSerialNum()) {
		case 98:
			stop();
			return true;
		default:
			break;
		}
		return false;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService service) {
		return false;
	}
}
