/*
 * Handles socket task timeouts according to the packet the task was writing. Some packet types are
 * retried while the task still allows retries. Others send a failure to clients through
 * notifyFailure with a code for each type, and Logout is ignored. notifyFailure reuses a bundle
 * cached under the same code in AppSession.sparseCache when there is one, and marks it as failed
 * by timeout. retryIfAllowed offers the same retry step to callers.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.external.io.net.socket.SocketTask;

import com.quavivex.android.ecp.KernelService;

/**
 * Socket任务超时处理器
 * 
 */
public final class SocketTimeoutHandler {
	protected KernelService kernelService;

	public SocketTimeoutHandler(KernelService kernelService) {
		this.kernelService = kernelService;
	}

	private void onTimeout(Task task) {
		boolean needRetry = false;
		// The task must be a SocketTask, or this cast throws.
		SocketTask st = (SocketTask) task;
		AppLog.logDebugTagged("dddd", "time out! " + st.getSerialNum() + " "
				+ st.getCurRetry() + " " + st.canRetry() + " "
				+ st.toWrite);

		// 根据要求发送的业务包类型来决定动作
		Object packet = st.toWrite;
		// With a null packet nothing is sent to clients and needRetry stays false, so no retry
		// happens either.
		if (packet != null) {

			// Only SendImPacket, GroupInfo, LoginRequest, FileStoreRequest and WapRequest set
			// needRetry. Every other listed type reports a failure instead.
			if (packet instanceof SendImPacket) {
				needRetry = true;
			} else if (packet instanceof GroupInfo) {
				needRetry = true;
			} else if (packet instanceof LoginRequest) {
				needRetry = true;
			} else if (packet instanceof FileStoreRequest) {
				needRetry = true;
			} else if (packet instanceof QueryKeyRequest) {
				notifyFailure(13, null);
			} else if (packet instanceof GetSmsRequest) {
				notifyFailure(153, null);
			} else if (packet instanceof FindPasswordRequest) {
				notifyFailure(282, null);
			} else if (packet instanceof WapRequest) {
				needRetry = true;
			} else if (packet instanceof Login) {
				notifyFailure(6, null);
			} else if (packet instanceof CreateUserRequest) {
				notifyFailure(14, null);
			} else if (packet instanceof ModifyUserRequest) {
				notifyFailure(185, null);
			} else if (packet instanceof PutUserPhotoRequest) {
				notifyFailure(38, null);
			} else if (packet instanceof QueryGroupMsgHistoryRequest) {
				notifyFailure(268, null);
			} else if (packet instanceof CloudSearchRequest) {
				notifyFailure(29, null);
			} else if (packet instanceof EabSyncRequest) {
				notifyFailure(158, null);
			} else if (packet instanceof MixGroupRequest) {
				// This type carries its own client code in requestId instead of using a fixed one.
				notifyFailure(((MixGroupRequest) packet).requestId, null);
			} else if (packet instanceof ModifyPasswordRequest) {
				notifyFailure(186, null);
			} else if (packet instanceof SearchRoster) {
				notifyFailure(105, null);
			} else if (packet instanceof AddRosterCommand) {
				notifyFailure(60, null);
			} else if (packet instanceof WebSmsPushRequest) {
				notifyFailure(51, null);
			} else if (packet instanceof CreateGroupResponse) {
				notifyFailure(42, null);
			} else if (packet instanceof AddGroupMembersCommand) {
				notifyFailure(43, null);
			} else if (packet instanceof DeleteGroupMemberRequest) {
				notifyFailure(49, null);
			} else if (packet instanceof ModGroup) {
				notifyFailure(45, null);
			} else if (packet instanceof DeletePresenceRulesRequest) {
				notifyFailure(189, null);
			} else if (packet instanceof RosterAttrSyncResult) {
				notifyFailure(189, null);
			} else if (packet instanceof Logout) {
				// 不做处理
			} else if (packet instanceof SearchFollowees) {
				notifyFailure(106, null);
			} else if (packet instanceof DeleteRosterRequest) {
				notifyFailure(147, null);
			} else if (packet instanceof NameInGroupRequest) {
				notifyFailure(337, null);
			} else if (packet instanceof VerificationRequest) {
				notifyFailure(342, null);
			} else if (packet instanceof SetConfigPacket) {
				// A packet type not listed in this chain gets neither a notification nor a retry.
				notifyFailure(348, null);
			}
		} 
		
		// Retry also needs canRetry(), so at the retry limit a retriable timeout is dropped
		// without notice.
		if (needRetry && st.canRetry()){
			st.retry();
			kernelService.mAService.requestServiceRetry(st, 24);
		}
	}

	private static void onInvalidTimeout(Task task) {
		SocketTask st = (SocketTask) task;
		AppLog.logDebugTagged("dddd", "time out onInvalid! " + st.getSerialNum()
				+ " " + st.getCurRetry() + " " + st.canRetry() + " "
				+ st.toWrite);

		if (st.toWrite != null) {
		}
	}

	public final void notifyFailure(int primaryTaskId, Bundle failCause) {
		// A cached bundle is changed in place, so its earlier keys stay and only these four are
		// overwritten. For example, notifyFailure(13, null) with no cache entry sends a new bundle
		// with ok=false and timeout=true under code 13.
		Bundle b = (Bundle) AppSession.sparseCache
				.get(primaryTaskId);
		if (b == null) {
			b = new Bundle();
		}
		b.putBoolean("ok", false);
		b.putString("code", "xxxxxxxxxx");
		b.putBoolean("apNotconnected", false);
		b.putBoolean("timeout", true);
		kernelService.updateClient(primaryTaskId, b);
	}

	/**
	 * The same retry step as at the end of onTimeout, but with no check of the packet type.
	 */
	public final void retryIfAllowed(SocketTask stask) {
		if (stask.canRetry()) {
			stask.retry();
			kernelService.mAService
					.requestServiceRetry(stask, 24);
		}
	}

}
