/*
 * Sends a group rename request and then waits for its reply. handleResult, given a Bundle while
 * logged in, keeps gid and name in fields and queues a ModGroupName request on the kernel's
 * session. ioHandle stops this task on serial 50 whatever the reply's success flag, and the client
 * gets no reply from here.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class GroupNameRequestHandler extends ServiceTask {
	/**
	 * Set on each handleResult call, so a second call before the reply overwrites the first
	 * request's values.
	 */
	String groupId;
	String groupName;
	GroupRepository groupInfoDao;

	public GroupNameRequestHandler(KernelService local) {
		super(local);
		groupInfoDao = new GroupRepository(local);
	}

	@Override
	public void init() {
		((KernelService) service).ioSessionManager.register(50, this);
	}

	@Override
	public void handleResult(Object raw) {
		// Calls made before login, or with anything other than a Bundle, are dropped without a
		// client reply.
		if ((!AppSession.loginReady)
				|| !(raw instanceof Bundle)) {
			return;
		}

		Bundle b = (Bundle)raw;
		groupId = b.getString("gid");
		groupName = b.getString("name");

		((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
				((KernelService) service).ioFilter, new ModGroupName(groupId, groupName));
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService service) {
		return false;
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		boolean consumed = true;

		switch (result.getSerialNum()) {
		case 50:
			{
				ModGroupName mg = (ModGroupName)result;
				if (mg.success) {
					String uid = AppSession.getSessionBundle().getString("account");
				}
				stop();
			}
			break;

		default:
			consumed = false;
			break;
		}

		return consumed;
	}
}
