package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * Fetches a group's details and members (GroupInfo, serial 79) for the bundle's "account" and
 * "groupId", and stores them: the group row is updated, or inserted when new, and the member list
 * replaced.
 */
public final class GroupInfoAction extends ServiceTask {
	final ClusterGroupStore groupStore;
	final GroupMemberDao memberDao;

	public GroupInfoAction(KernelService service) {
		super(service);
		groupStore = new ClusterGroupStore(service);
		memberDao = new GroupMemberDao(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(79, this);
	}

	@Override
	public final void handleResult(Object data) {
		if (AppSession.loginReady && data instanceof Bundle) {
			Bundle bundle = (Bundle) data;
			String groupId = bundle.getString("groupId");
			// the reply names the group, which gives back the account it was asked for
			AppSession.callLogMap.put("groupInfo" + groupId, bundle.getString("account"));
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
					((KernelService) service).ioFilter, new GroupInfo(groupId));
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		if (result.getSerialNum() != 79) {
			return false;
		}
		GroupInfo info = (GroupInfo) result;
		GroupInfo3 group = info.groupDetail.group;
		String account = (String) AppSession.callLogMap.remove("groupInfo" + group.groupId);
		if (info.success && account != null) {
			group.userId = account;
			if (groupStore.getGroup(account, group.groupId) == null) {
				groupStore.insertGroup(group);
			} else {
				groupStore.updateGroup(account, group.groupId, group);
			}
			memberDao.replaceMembers(account, group.groupId, info.groupDetail.users);
		}
		return true;
	}
}
