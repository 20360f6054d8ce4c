/*
 * Handles socket tasks that time out or become invalid, using the service's timeoutHandler. On
 * timeout it looks at the object the task was writing: some request types are handed to
 * retryIfAllowed, most others report a fixed failure code through notifyFailure, and a Logout
 * payload or an unmatched type gets neither. Both entry points cast every task to SocketTask, so
 * they expect socket tasks only.
 */
package unnamed;

import base.tina.core.task.AbstractTimeOut;
import base.tina.core.task.Task;
import base.tina.external.io.net.socket.SocketTask;

import com.quavivex.android.ecp.KernelService;

public final class SocketTimeOutHandler extends AbstractTimeOut {

	public SocketTimeOutHandler(KernelService service) {
		super();
		this.kernelService = service;
	}

	final KernelService kernelService;

	// 部分请求超时后重发，其余请求直接通知失败
	private void handleTimeout(SocketTask task) {
		SocketTimeoutHandler socketHandler = kernelService.timeoutHandler;
		task = (SocketTask) task;
		AppLog.logDebugTagged("dddd", "time out! " + ((SocketTask) task).getSerialNum() + " " + ((SocketTask) task).getCurRetry() + " " + ((SocketTask) task).canRetry() + " " + ((SocketTask) task).toWrite);
		Object obj = ((SocketTask) task).toWrite;
		boolean willRetry = false;
		// A task with nothing to write gets neither a retry nor a failure notice.
		if (null == obj) {
			return;
		}
		// The checks run in this order and stop at the first matching type, so each payload gets
		// at most one outcome.
		if (obj instanceof SendImPacket) {
			willRetry = true;
		} else if (obj instanceof GroupInfo) {
			willRetry = true;
		} else if (obj instanceof LoginRequest) {
			willRetry = true;
		} else if (obj instanceof FileStoreRequest) {
			willRetry = true;
		} else if (obj instanceof QueryKeyRequest) {
			socketHandler.notifyFailure(0x0d, null);
		} else if (obj instanceof GetSmsRequest) {
			socketHandler.notifyFailure(0x99, null);
		} else if (obj instanceof FindPasswordRequest) {
			socketHandler.notifyFailure(0x11a, null);
		} else if (obj instanceof WapRequest) {
			willRetry = true;
		} else if (obj instanceof Login) {
			socketHandler.notifyFailure(0x06, null);
		} else if (obj instanceof CreateUserRequest) {
			socketHandler.notifyFailure(0x0e, null);
		} else if (obj instanceof ModifyUserRequest) {
			socketHandler.notifyFailure(0xb9, null);
		} else if (obj instanceof PutUserPhotoRequest) {
			socketHandler.notifyFailure(0x26, null);
		} else if (obj instanceof QueryGroupMsgHistoryRequest) {
			socketHandler.notifyFailure(0x10c, null);
		} else if (obj instanceof CloudSearchRequest) {
			socketHandler.notifyFailure(0x1d, null);
		} else if (obj instanceof EabSyncRequest) {
			socketHandler.notifyFailure(0x9e, null);
		} else if (obj instanceof MixGroupRequest) {
			// This type carries its own request id, which is reported as the failure code instead
			// of a fixed value.
			socketHandler.notifyFailure(((MixGroupRequest) obj).requestId, null);
		} else if (obj instanceof ModifyPasswordRequest) {
			socketHandler.notifyFailure(0xba, null);
		} else if (obj instanceof SearchRoster) {
			socketHandler.notifyFailure(0x69, null);
		} else if (obj instanceof AddRosterCommand) {
			socketHandler.notifyFailure(0x3c, null);
		} else if (obj instanceof WebSmsPushRequest) {
			socketHandler.notifyFailure(0x33, null);
		} else if (obj instanceof CreateGroupResponse) {
			socketHandler.notifyFailure(0x2a, null);
		} else if (obj instanceof AddGroupMembersCommand) {
			socketHandler.notifyFailure(0x2b, null);
		} else if (obj instanceof DeleteGroupMemberRequest) {
			socketHandler.notifyFailure(0x31, null);
		} else if (obj instanceof ModGroup) {
			socketHandler.notifyFailure(0x2d, null);
		} else if (obj instanceof DeletePresenceRulesRequest) {
			socketHandler.notifyFailure(0xbd, null);
		} else if (obj instanceof RosterAttrSyncResult) {
			socketHandler.notifyFailure(0xbd, null);
		} else if (obj instanceof Logout) {
		} else if (obj instanceof SearchFollowees) {
			socketHandler.notifyFailure(0x6a, null);
		} else if (obj instanceof DeleteRosterRequest) {
			socketHandler.notifyFailure(0x93, null);
		} else if (obj instanceof NameInGroupRequest) {
			socketHandler.notifyFailure(0x151, null);
		} else if (obj instanceof VerificationRequest) {
			socketHandler.notifyFailure(0x156, null);
		} else if (obj instanceof SetConfigPacket) {
			socketHandler.notifyFailure(0x15c, null);
		}
		// Only the payload types flagged above reach retryIfAllowed, and whether a retry really
		// happens is left to that method; the branches that report a failure code never retry.
		if (willRetry) {
			socketHandler.retryIfAllowed((SocketTask) task);
		}
	}

	/**
	 * Only logs the task's serial number, retry count, retry state and payload; no retry or
	 * failure notice is sent.
	 */
	private void handleInvalid(SocketTask task) {
		SocketTimeoutHandler socketHandler = kernelService.timeoutHandler;
		task = (SocketTask) task;
		AppLog.logDebugTagged("dddd", "time out onInvalid! " + ((SocketTask) task).getSerialNum() + " " + ((SocketTask) task).getCurRetry() + " " + ((SocketTask) task).canRetry() + " " + ((SocketTask) task).toWrite);
		Object obj = ((SocketTask) task).toWrite;
	}

	/**
	 * A task that is not a SocketTask makes the cast throw ClassCastException before any handling.
	 */
	@Override
	public final void doTimeout(Task task) {
		handleTimeout((SocketTask) task);
	}

	/**
	 * Routes invalidated tasks to handleInvalid, which only logs them.
	 */
	@Override
	public final void onInvalid(Task task) {
		handleInvalid((SocketTask) task);
	}

}
