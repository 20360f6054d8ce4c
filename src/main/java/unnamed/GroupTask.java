/*
 * Edits a group's name, subject, bulletin and display name. handleResult caches the request bundle
 * under key 133 and sends ModGroup with the arguments true, 20 and the service's timeoutListener.
 * On serial 87, ioHandle reads the bundle back. If the server accepted the edit, it writes the new
 * fields to the local group store and copies the stored group type into the bundle. The bundle,
 * with ok added, goes to the client as update 45.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class GroupTask extends ServiceTask {
	/**
	 * Local group store; ioHandle writes accepted edits here and reads back the group type.
	 */
	final ClusterGroupStore groupDao;

	public GroupTask(KernelService service) {
		super(service);
		groupDao = new ClusterGroupStore(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(87, this);
	}

	@Override
	public final void handleResult(Object params) {
		if (!AppSession.loginReady) {
			// Replies at once with update 45 when no session is ready, and caches nothing.
			replyNotConnected(45, null);
			return;
		}
		if (params instanceof Bundle) {
			Bundle bd = (Bundle) params;
			bd.getString("account");
			String groupId = bd.getString("gid");
			String groupName = bd.getString("gname");
			String bulletin = bd.getString("bulletin");
			String subject = bd.getString("subject");
			String displayName = bd.getString("dispname");

			AppSession.sparseCache.put(133, bd);

			ModGroup modGroup = new ModGroup(groupId, groupName, bulletin, subject, displayName);
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
					((KernelService) service).ioFilter, modGroup, true, 20, ((KernelService) service).timeoutListener);
		}
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		switch (result.getSerialNum()) {
		default:
			return false;
		case 87: {
			ModGroup modGroup = (ModGroup) result;

			Bundle bd = (Bundle) AppSession.sparseCache.get(133);

			String account = bd.getString("account");
			String groupId = bd.getString("gid");

			// Example: success with account "a" and gid "" skips the store entirely, yet the
			// client still receives ok true below.
			if (modGroup.success && Util.isNotEmpty(account) && Util.isNotEmpty(groupId)) {
				GroupInfo3 gi = new GroupInfo3();
				gi.groupName = bd.getString("gname");
				gi.subject = bd.getString("subject");
				gi.bulletin = bd.getString("bulletin");
				gi.displayName = bd.getString("dispname");

				groupDao.updateGroup(account, groupId, gi);

				// The type is read from the stored row, because the gi object built above never
				// sets groupType.
				GroupInfo3 groupInfo = groupDao.getGroup(account, groupId);
				if (groupInfo != null && Util.isNotEmpty(groupInfo.groupType))
					bd.putString("type", groupInfo.groupType);
			}

			bd.putBoolean("ok", modGroup.success);

			((KernelService) service).updateClient(45, bd);

			return true;
		}
		}
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		return false;
	}
}
