/*
 * Reads "account", "batch_id" and "message_id" from a Bundle and queues a MessageResendTask bound
 * to this task. A result with serial 65562 is logged and claimed.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class GroupSendTask extends ServiceTask {
	public GroupSendTask(KernelService s) {
		super(s);
	}

	@Override
	public final void init() {
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService manager) {
		boolean ret = false;
		int serial = result.getSerialNum();
		switch (serial) {
		case 65562:
			AppLog.logDebugTagged("dddd", "-------------群发处理完毕！-------------");
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService manager) {
		return false;
	}

	@Override
	public void handleResult(Object resultObject) {
		Bundle bundle = null;
		// instanceof is false for null, so null input queues nothing.
		if (resultObject instanceof Bundle) {
			bundle = (Bundle) resultObject;
			String account = bundle.getString("account");

			// Bundle.getInt returns 0 when "message_id" is absent, so such a resend uses id 0.
			int id = bundle.getInt("message_id");
			String sbsid = bundle.getString("batch_id");

			((KernelService) service).mAService.requestService(
					new MessageResendTask(((KernelService) service), account,
							sbsid, id), this.getBindSerial());
		}
	}

}
