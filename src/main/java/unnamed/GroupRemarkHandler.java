/*
 * Changes the current user's own display name in a group. handleResult, when logged in, caches the
 * caller's Bundle in AppSession.sparseCache under key 134. It then sends a NameInGroupRequest with
 * a timeout of 20 and the kernel's timeout listener. ioHandle, on serial 148, reads that cached
 * Bundle back, updates the local stores on success and replies with code 337. The cache holds a
 * single slot, so each request replaces the last, and a reply is paired with whichever Bundle was
 * cached most recently.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import logic.extenal.android.bean.Message_History;

public final class GroupRemarkHandler extends ServiceTask {

	private GroupMemberDao memberDao;
	private MessageHistoryDao2 messageDao;
	private MessageHistoryViewDao historyDao;
	private ClusterGroupStore groupDao;

	public GroupRemarkHandler(KernelService s) {
		super(s);
		this.memberDao = new GroupMemberDao(s);
		this.messageDao = new MessageHistoryDao2(s);
		this.historyDao = new MessageHistoryViewDao(s);
		this.groupDao = new ClusterGroupStore(s);
	}

	@Override
	public void init() {
		((KernelService) service).ioSessionManager.register(148, this);
	}

	@Override
	public void handleResult(Object raw) {
		// When not logged in, the client gets a not-connected reply under 337 at once and nothing
		// is sent.
		if(AppSession.loginReady == false){
			replyNotConnected(337, null);
			return;
		}

		if (raw instanceof Bundle) {
			Bundle b = (Bundle)raw;

			String gid = b.getString("gid");
			String gowner = b.getString("gowner");
			String nameInGroup = b.getString("nameInGroup");
			// The Bundle is cached before sending so that the reply handler can recover gid,
			// gowner, nameInGroup and account. As read here, the reply itself gives only success
			// and errorCode.
			AppSession.sparseCache.put(134, b);

			NameInGroupRequest niq = new NameInGroupRequest(gid, gowner, nameInGroup);

			((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
					((KernelService) service).ioFilter,
					niq, true, 20, ((KernelService) service).timeoutListener);
		}
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService service) {
		return false;
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		boolean consumed = true;

		switch (result.getSerialNum()) {
		case 148:
			{
				NameInGroupRequest resp = (NameInGroupRequest)result;
				Bundle b = (Bundle) AppSession.sparseCache.get(134);
				if (resp.success) {
					//本地数据库修改自己的备注名
					String uid = b.getString("account");
					String gid = b.getString("gid");
					String nameInGroup = b.getString("nameInGroup");
					String gowner = b.getString("gowner");
					boolean updateRst = memberDao.updateNameInGroup(uid, gid, uid, nameInGroup);

					String except = null;
					if (Boolean.TRUE ==  updateRst) {//若为true，则修改在数据库内的备注名
						String destNumber = null;
						String strAcc = PhoneUtil.formatPhone(uid);
						destNumber = PhoneUtil.reversePhone(strAcc);
						except = destNumber;

						messageDao.updateDestName(uid, gid, destNumber, nameInGroup);

						Message_History latestMessage = historyDao.getLatestMessage(uid, gid, null);
						if (null != latestMessage) {
							strAcc = PhoneUtil.formatPhone(latestMessage.destId);
							// 比较结果未被使用
							if (PhoneUtil.reversePhone(strAcc).equals(except)) { }
						}

						// When the user owns the group, the group record's owner name is updated
						// too. Only ownerName is set on the update object.
						if (gowner.equals(uid)) {//群主是自己时，同时更新群信息
							GroupInfo3 check = new GroupInfo3();
							check.ownerName = nameInGroup;
							groupDao.updateGroup(uid, gid, check);
						}
					}

					AppLog.logTertiary("修改自己的备注名本地数据库操作成功否="+updateRst);
				}

				// The cached Bundle itself gets ok and code and is sent back, so the client
				// receives its own request fields plus the outcome, even on failure.
				b.putBoolean("ok", resp.success);
				b.putString("code", resp.errorCode);

				((KernelService) this.service).updateClient(337, b);
			}
			break;

		default:
			consumed = false;
			break;
		}

		return consumed;
	}

}
