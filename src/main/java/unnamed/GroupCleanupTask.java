/*
 * Applies a received group detail to local storage, but only for a group with a pending entry
 * under "GROUP:" plus its id in AppSession.callLogMap, whose Bundle supplies the account. An empty
 * member list clears the group's stored members and removes the pending entry. Otherwise the group
 * record is updated and, only if that succeeds, its members are replaced. A GroupCleanupResult is
 * committed whenever a detail is present, matched or not.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

public final class GroupCleanupTask extends Task {

	public GroupCleanupTask(KernelService service, GroupInfo groupInfo) {
		super(TASK_SERIAL_NUM);
		groupDao = new GroupMemberDao(service);
		groupMemberDao = new ClusterGroupStore(service);
		// Only the detail part of the GroupInfo is kept; when it is null, run commits no result at
		// all.
		this.groupInfo = groupInfo.groupDetail;
	}

	private GroupMemberDao groupDao;
	private ClusterGroupStore groupMemberDao;
	private GroupHandler groupInfo;

	@Override
	public void dispose() {
		if (groupInfo != null) {
			groupInfo.users.clear();
		}
		super.dispose();
	}

	@Override
	public final  int getSerialNum() {
		return TASK_SERIAL_NUM;
	}

	@Override
	public void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public void run() {
		// 任务的实际执行操作
		boolean updateContante = false;
		if (groupInfo != null) {
			String groupId = "";
			int GroupUsers = 0;
			boolean updateResult = false;
			// With no group object the id stays "", so the lookup key is just "GROUP:" and the
			// logged user count is 0.
			if (groupInfo.group != null) {
				groupId = groupInfo.group.groupId;
				GroupUsers = groupInfo.users.size();
			}
			Object temp = AppSession.callLogMap.get("GROUP:" + groupId);
			AppLog.logDebugTagged("TTTT", "群信息:" + groupId + " ----  --- " + temp + " " + GroupUsers);
			if (temp != null) {
				String account = ((Bundle) temp).getString("account");
				// Only this branch removes the pending entry; the update branch leaves it in the
				// map.
				if (groupInfo.users.size() == 0) {
					AppLog.logDebugTagged("TTTT", "群信息(清理):" + groupId + " ----  --- ");
					AppSession.callLogMap.remove("GROUP:" + groupId);
					// 群成员为空，清理该群成员
					groupDao.clearMembers(account, groupId, 0);

				} else {
					updateContante = groupMemberDao
							.updateGroup(account, groupId, groupInfo.group);
					AppLog.logDebugTagged("TTTT", "@@@1@@+" + account + " " + updateContante);
					if (updateContante) {
						updateResult = groupDao.replaceMembers(account, groupId,
								groupInfo.users);
						AppLog.logDebugTagged("TTTT", "@@@2@@+" + account + " " + updateResult
								+ " mHandler" + groupInfo.users.size());
					}
				}
			}
			AppLog.logDebugTagged("TTTT", "commitResult");
			String groupType = groupInfo.group != null ? groupInfo.group.groupType : null;
			commitResult(new GroupCleanupResult(this, updateResult, groupId, groupType), ITaskRun.CommitAction.WAKE_UP);
		}
	}

	public static final int TASK_SERIAL_NUM = -65560;
}
