/*
 * Applies pushes under serial 149 that carry a member's display name in a group. ioHandle casts
 * the result to NameInGroupEvent and updates the member row for the current account. When that
 * update succeeds, it also rewrites the name on the message history rows for that member in the
 * group. Whenever a session bundle exists, the client gets code 338 with gid, ok and rosterid.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import logic.extenal.android.bean.Message_History;

public final class GroupQuitHandler extends ServiceTask {

	private GroupMemberDao memberDao;
	private MessageHistoryDao2 messageDao;
	private MessageHistoryViewDao historyDao;

	public GroupQuitHandler(KernelService s) {
		super(s);
		this.memberDao = new GroupMemberDao(s);
		this.messageDao = new MessageHistoryDao2(s);
		this.historyDao = new MessageHistoryViewDao(s);
	}

	@Override
	public void init() {
		((KernelService) service).ioSessionManager.register(149, this);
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
		case 149:
		{
			// With no session bundle the push is consumed but nothing is stored or sent. The cast
			// also happens only inside this check.
			if(null != AppSession.getSessionBundle()){
				NameInGroupEvent evt = (NameInGroupEvent)result;
				String uid = AppSession.getSessionBundle().getString("account");
				boolean updateRst = memberDao.updateNameInGroup(uid, evt.groupId, evt.rosterId, evt.dispName);

				String except = null;
				if (Boolean.TRUE ==  updateRst) {//若为true，则修改在数据库内的备注名
					String destNumber = null;
					// The history key is the roster id formatted and then reversed by PhoneUtil,
					// the same derivation GroupNameHandler uses.
					String strAcc = PhoneUtil.formatPhone(evt.rosterId);
					destNumber = PhoneUtil.reversePhone(strAcc);
					except = destNumber;

					messageDao.updateDestName(uid, evt.groupId, destNumber, evt.dispName);

					Message_History latestMessage = historyDao.getLatestMessage(uid, evt.groupId, null);
					if (null != latestMessage) {
						strAcc = PhoneUtil.formatPhone(latestMessage.destId);
						// 比较结果未被使用
						if (PhoneUtil.reversePhone(strAcc).equals(except)) { }
					}
				}
				Bundle b = new Bundle();
				b.putString("gid", evt.groupId);
				// ok carries the member-table result, so false also means the history rows were
				// left unchanged.
				b.putBoolean("ok", updateRst);
				b.putString("rosterid", evt.rosterId);
				((KernelService) this.service).updateClient(338, b);
			}

	}
	break;

	default:
		consumed = false;
		break;
	}

	return consumed;
}
}
