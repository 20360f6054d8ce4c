/*
 * Removes a member from a cluster group for the current session account and records a system
 * message about it. run looks up the group and the member's name, deletes the member, saves an
 * unread gpsystem Message_History entry, and commits a QuitGroupResult with type, ok=true and gid.
 * A result is committed only when the session bundle, account, group id, member id, group record
 * and member name are all present. In any other case run returns without committing anything.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.Date;

import logic.extenal.android.bean.Message_History;
import logic.extenal.android.bean.enums.Cluster_GroupType_enum;
import logic.util.Util;

public final class QuitGroupTask extends Task
{
	final ClusterGroupStore groupInfoDao;
	final GroupMemberDao groupMemberDao;
	final KernelService service;
	final MessageHistoryDao2 historyDao;
	private String memberId;
	private String groupId;
	public static final int QUIT_GROUP_SERIAL = -65589;

	public QuitGroupTask(KernelService service, String gid, String mid)
	{
		super(0);
		this.groupId = gid;
		this.memberId = mid;
		this.service = service;
		this.groupInfoDao = new ClusterGroupStore(service);
		this.groupMemberDao = new GroupMemberDao(service);
		this.historyDao = new MessageHistoryDao2(service);
	}

	@Override
	public final int getSerialNum()
	{
		return QUIT_GROUP_SERIAL;
	}

	@Override
	public final void initTask()
	{
		isBloker = true;
		super.initTask();
	}

	@Override
	public void run()
	{
		if (AppSession.getSessionBundle() != null && Util.isNotEmpty(groupId) && Util.isNotEmpty(memberId))
		{
			String account = AppSession.getSessionBundle().getString("account");
			if (Util.isNotEmpty(account))
			{
				GroupInfo3 gitem = groupInfoDao.getGroup(account, groupId);
				// The name is read before deleteMember because the message text still needs it
				// after the member row is removed.
				String name = groupMemberDao.getMemberName(account, groupId, memberId);
				if (gitem != null && Util.isNotEmpty(name))
				{
					groupMemberDao.deleteMember(account, groupId, memberId);
					Message_History mhist = new Message_History();
					mhist.userId = account;
					mhist.msgRecvId = IdGenerator.randomHexId();
					mhist.groupType = gitem.groupType;
					mhist.type = MessageType.gpsystem.getValue();
					mhist.createdTime = new Date();
					// The group is the message source and the member is the destination. The
					// direction is T, and msgRecvId is a fresh random hex id.
					mhist.sourceId = groupId;
					mhist.sourceName = gitem.groupName;
					mhist.direction = MessageDirection.T.getValue();
					mhist.destId = memberId;
					mhist.destName = name;
					String tip;
					if (Util.NullToString(gitem.groupType).equals(Cluster_GroupType_enum.TEMPORARY.getValue()))
					{
						tip = name + "(" + memberId + ")" + "退出群聊";
					}
					else
					{
						tip = name + "(" + memberId + ")" + "退出群聊";
					}
					mhist.content = tip;
					mhist.status = MessageStatus.unreaded.getValue();
					historyDao.saveMessage(mhist);
					// The result's type comes from the stored group record, not from the task's
					// inputs.
					Bundle bd = new Bundle();
					bd.putString("type", gitem.groupType);
					bd.putBoolean("ok", true);
					bd.putString("gid", groupId);
					super.commitResult(new QuitGroupResult(this, bd), ITaskRun.CommitAction.WAKE_UP);
				}

			}
		}

	}
}
