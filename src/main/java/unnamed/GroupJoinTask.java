/*
 * Handles group join requests. handleResult sends a GroupJoin built from a Bundle's gid, gname,
 * rosterid and dispname. A serial 97 reply becomes an unread, incoming system Message_History from
 * the group to the applicant, saved through a PendingMessageTask on mAService. A TaskOwnedResult
 * with serial 65561 is reported to the client as code 87 with ok and message_id. Serial 96 is only
 * logged.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.Date;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

public final class GroupJoinTask extends ServiceTask{
	
	public GroupJoinTask(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(97, this);
	}

	@Override
	public final void handleResult(Object o) {
		if(AppSession.loginReady){
			if(o instanceof Bundle){
				Bundle bundle = ((Bundle)o);
				String mGroupId = bundle.getString("gid");
				String mGroupName = bundle.getString("gname");
				String mRosterId = bundle.getString("rosterid");
				String mDisplayName = bundle.getString("dispname");
				((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter,new GroupJoin(mGroupName,mRosterId,mDisplayName,mGroupId));
			}
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result,
			TaskService taskService) {
		return  false;
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		boolean handled = false;
		switch (result.getSerialNum()) {
		case 96:
			AppLog.logDebugTagged("dddd", "---------ECP_AddIntoGm-----------");
			handled = true;
			break;
		case 97:
			GroupJoin join = (GroupJoin)result;
            AppLog.logDebugTagged("dddd", "---------ECP_GmJoin-----------");             
            // With no session Bundle, or with an empty session account, no message is stored, yet
            // the reply still counts as handled.
            if(AppSession.getSessionBundle() != null){
            	String mAccount = AppSession.getSessionBundle().getString("account");
            	if (Util.isNotEmpty(mAccount)) {
                    Message_History mh = new Message_History();
                    mh.userId = mAccount;
                    mh.msgRecvId = IdGenerator.randomHexId();
                    mh.type = MessageType.system.getValue();
                    mh.createdTime = new Date();
                    // The source fields hold the group, and the destination fields hold the roster
                    // entry that asked to join.
                    mh.sourceId = join.groupId;
                    mh.sourceName = join.groupName;
                    mh.direction = MessageDirection.I.getValue();
                    mh.destId = join.rosterId;
                    mh.destName = join.displayName;
                    // The prompt asks the user whether to let displayName join groupName.
                    mh.content = join.displayName + "申请加入："+join.groupName+" 群，是否同意？";
                    mh.status = MessageStatus.unreaded.getValue();
                    ((KernelService) service).mAService.requestService(
                            new PendingMessageTask((KernelService) service,mh)
                            , getBindSerial()
                    );
                }
            }
			handled = true;
			break;
		case 65561:
			TaskOwnedResult oresult = (TaskOwnedResult) result;
			Bundle joinResult = new Bundle();
			// message_id is filled from the result's count field.
			joinResult.putBoolean("ok", oresult.done);
			joinResult.putInt("message_id", oresult.count);
			((KernelService) service).updateClient(87, joinResult);
			handled = true;
			break;
		}
		return handled;
	}

}
