/*
 * Applies server pushes registered under serial 126 that change a group: either one member's
 * display name inside it, or its name, subject and bulletin. ioHandle casts each push to
 * ModGroupEvent and picks a branch by its cmd. Both branches read the current account from the
 * AppSession bundle, write to the local stores, and then report to the client through
 * updateClient: code 338 for the member-name case and 45 for group details. Nothing is written and
 * nothing is sent when there is no session bundle.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

public final class GroupNameHandler extends ServiceTask{
	final ClusterGroupStore groupDao;
	final GroupMemberDao rosterDao;
	/**
	 * Despite its name, this store is used here to rewrite the display name held on message
	 * history rows for one destination in a group.
	 */
	final MessageHistoryDao2 nameDao;
	final MessageHistoryViewDao historyDao;

	public GroupNameHandler(KernelService s) {
		super(s);
		groupDao = new ClusterGroupStore(s);
		rosterDao = new GroupMemberDao(s);
		nameDao = new MessageHistoryDao2(s);
		historyDao = new MessageHistoryViewDao(s);
	}

	/**
	 * The history rows are rewritten only when the member-table update returned true. The client
	 * is told either way, with ok carrying that result and the new name echoed back.
	 */
	private void updateGroupName(NameInGroupEvent evt) {
		if (null != AppSession.getSessionBundle()) {
			String uid = AppSession.getSessionBundle().getString("account");
			boolean updateRst = rosterDao.updateNameInGroup(uid, evt.groupId, evt.rosterId, evt.dispName);

			String except = null;
			if (Boolean.TRUE ==  updateRst) {
				String destNumber = null;
				// History rows are matched on the reversed form of the formatted roster id, not on
				// the raw roster id.
				String strAcc = PhoneUtil.formatPhone(evt.rosterId);
				destNumber = PhoneUtil.reversePhone(strAcc);
				except = destNumber;

				nameDao.updateDestName(uid, evt.groupId, destNumber, evt.dispName);

				Message_History latestMessage = historyDao.getLatestMessage(uid, evt.groupId, null);
				if (null != latestMessage) {
					strAcc = PhoneUtil.formatPhone(latestMessage.destId);
					// 比较结果未被使用
					if (PhoneUtil.reversePhone(strAcc).equals(except)) { }
				}
			}
			//反馈给ui修改结果
			Bundle theBundle = new Bundle();
			theBundle.putString("gid", evt.groupId);
			theBundle.putBoolean("ok", updateRst);
			theBundle.putString("rosterid", evt.rosterId);
			theBundle.putString("nameInGroup", evt.dispName);
			((KernelService) service).updateClient(338, theBundle);
		}
	}

	@Override
	public void init() {
		((KernelService) service).ioSessionManager.register(126, this);
	}

	@Override
	public void handleResult(Object raw) {
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService service) {
		return false;
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		boolean consumed = true;

		switch (result.getSerialNum()) {
		case 126:
			{
				ModGroupEvent me = (ModGroupEvent)result;
				AppLog.logPrimary("ioHandle=========" + me.groupId + "=========");
				// A cmd other than name_in_group, after Util.NullToString, takes the group-details
				// branch.
				if(Util.NullToString(me.cmd).equals("name_in_group")){
					updateGroupName(me.nameInGroup);
				}else{
					// Group details are written only when groupId is non-empty and a session
					// exists. Otherwise the push is still consumed, but nothing is stored or sent.
					if (Util.isNotEmpty(me.groupId) && null != AppSession.getSessionBundle()){
						String uid = AppSession.getSessionBundle().getString("account");
						GroupInfo3 check = new GroupInfo3();
						check.groupId = me.groupId;
						check.groupName = me.groupName;
						check.bulletin = me.bulletin;
						check.subject = me.subject;
						// Only id, name, bulletin and subject are set on the update object. The
						// group is read back afterwards so the reply can carry its stored
						// groupType.
						groupDao.updateGroup(uid, me.groupId, check);

						GroupInfo3 updateGroup = groupDao.getGroup(uid, me.groupId);
						Bundle b = new Bundle();
						// type is left out of the reply when the stored group is missing or has an
						// empty type.
						if (null != updateGroup && Util.isNotEmpty(updateGroup.groupType)) {
							b.putString("type", updateGroup.groupType);
						}
						b.putBoolean("ok", true);
						b.putString("account", uid);
						b.putString("gid", me.groupId);
						b.putString("gname", me.groupName);
						b.putString("subject", me.subject);
						b.putString("bulletin", me.bulletin);
						((KernelService) this.service).updateClient(45, b);
					}
				}
			}
			break;

		// Returning false reports the result as not handled by this task.
		default:
			consumed = false;
			break;
		}

		return consumed;
	}

}
