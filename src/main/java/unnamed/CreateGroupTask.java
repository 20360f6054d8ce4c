package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * Stores the group the user was invited into for the session account and commits the invite as a
 * client bundle (gid, gname, type, gowner, gownername, ok).
 */
public final class CreateGroupTask extends Task {
	public static final int SERIAL_NUM = -65591;

	private ClusterGroupStore groupStore;
	private Bundle args;

	public CreateGroupTask(KernelService service, String groupId, String groupName, String type,
			String ownerId, String ownerName) {
		super(SERIAL_NUM);
		this.groupStore = new ClusterGroupStore(service);
		args = new Bundle();
		args.putString("gid", groupId);
		args.putString("gname", groupName);
		args.putString("type", type);
		args.putString("gowner", ownerId);
		args.putString("gownername", ownerName);
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() {
		boolean ok = false;
		String account = AppSession.getSessionBundle() == null ? null : AppSession.getSessionBundle().getString("account");
		if (Util.isNotEmpty(account)) {
			GroupInfo3 group = new GroupInfo3();
			group.userId = account;
			group.groupId = args.getString("gid");
			group.groupName = args.getString("gname");
			group.groupType = args.getString("type");
			group.ownerId = args.getString("gowner");
			group.ownerName = args.getString("gownername");
			ok = groupStore.getGroup(account, group.groupId) == null ? groupStore.insertGroup(group)
					: groupStore.updateGroup(account, group.groupId, group);
		}
		args.putBoolean("ok", ok);
		commitResult(new CreateGroupResult(this, args), ITaskRun.CommitAction.WAKE_UP);
	}
}
