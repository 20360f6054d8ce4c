/*
 * Sends a request to move a roster entry from one group to another. handleResult, when logged in
 * and given a Bundle, reads the current and new group id, name and index id, and queues a
 * MoveRosterRequest. ioHandle stops this task once serial 48 arrives. Nothing is stored locally
 * and the client gets no reply from here.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class GroupTransferHandler extends ServiceTask {
	public GroupTransferHandler(KernelService local) {
		super(local);
	}

	@Override
	public void init() {
		((KernelService) service).ioSessionManager.register(48, this);
	}

	@Override
	public void handleResult(Object raw) {
		if ((!AppSession.loginReady)
				|| !(raw instanceof Bundle)) {
			return;
		}

		Bundle b = (Bundle)raw;
		String currentGid = b.getString("currentGid");
		String currentName = b.getString("currentName");
		String currentIndexid = b.getString("currentIndexid");
		String newGid = b.getString("newGid");
		String newName = b.getString("newName");
		String newIndexid = b.getString("newIndexid");

		MoveRosterRequest muq = new MoveRosterRequest(currentGid, currentName,
				currentIndexid, newGid, newName, newIndexid);

		((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
				((KernelService) service).ioFilter, muq);
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService service) {
		return false;
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		boolean consumed = true;

		switch (result.getSerialNum()) {
		case 48:
			// The reply's content is not read; any serial-48 result ends the task, whether it
			// succeeded or not.
			stop();
			break;

		default:
			consumed = false;
			break;
		}

		return consumed;
	}
}
