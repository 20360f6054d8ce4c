package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * Client code 18: adds the bundle's members to a group (AddGroupMembersCommand, serial 88). On
 * success the group and its members are fetched again; the client is answered under 43.
 */
public final class AddGroupMembersAction extends ServiceTask {

	public AddGroupMembersAction(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(88, this);
	}

	@Override
	public final void handleResult(Object data) {
		if (!AppSession.loginReady) {
			replyNotConnected(43, null);
			return;
		}
		if (data instanceof Bundle) {
			Bundle bundle = (Bundle) data;
			AppSession.sparseCache.put(43, bundle);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
					((KernelService) service).ioFilter,
					new AddGroupMembersCommand(bundle.getString("gid"), bundle.getString("gname"),
							bundle.getStringArrayList("rosterid_array"), bundle.getStringArrayList("dispname_array")),
					true, 20, ((KernelService) service).timeoutListener);
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		if (result.getSerialNum() != 88) {
			return false;
		}
		AddGroupMembersCommand r = (AddGroupMembersCommand) result;
		Bundle bundle = (Bundle) AppSession.sparseCache.get(43);
		if (r.success) {
			Bundle info = new Bundle();
			info.putString("account", bundle.getString("account"));
			info.putString("groupId", bundle.getString("gid"));
			((KernelService) service).groupInfoService.handleResult(info);
		}
		bundle.putBoolean("ok", r.success);
		bundle.putString("code", r.errorCode);
		((KernelService) service).updateClient(43, bundle);
		return true;
	}
}
