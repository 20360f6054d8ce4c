/*
 * Takes an SMS bundle with "sms_id", "sender", "content" and "time" and queues an ImagePathTask
 * for it. When the 65554 result returns with a non-empty path, the path goes to clients under code
 * 198 and a BatchDeleteTask is queued for that row id. Serials 65574 and 65578 are claimed with no
 * other action.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.util.Util;

/**
 * 
 * 短信接收入库完后的中转消息
 */
public final class SmsReceiveTask extends ServiceTask {
	public SmsReceiveTask(KernelService s) {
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
		case 65574:
			ret = true;
			break;

		case 65578:
			ret = true;
			break;

		case 65554:

			// The cast relies on every result with serial 65554 being an ImagePathResult.
			ImagePathResult imageResult = (ImagePathResult) result;
			int id = imageResult.contactId;
			String message = imageResult.imagePath;

			// An empty path sends no update and deletes nothing, yet the result is still claimed
			// below.
			if (Util.isNotEmpty(message)) {
				Bundle b = new Bundle();
				b.putBoolean("ok", true);
				b.putString("sms", message);
				((KernelService) service).updateClient(
						198, b);

				// 请求批量删除已处理的记录
				ArrayList<Integer> rowIds = new ArrayList<Integer>();
				// The list holds only the one row that was just delivered.
				rowIds.add(id);
				((KernelService) service).mAService.requestService(
						new BatchDeleteTask(((KernelService) service),
								rowIds), this.getBindSerial());
			}
			ret = true;
			break;

		default:
			break;
		}
		return ret;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result,
			TaskService manager) {
		// The switch has only a default branch, so exceptions are never claimed.
		boolean retBool = false;
		int serialNum = result.getSerialNum();

		switch (serialNum) {

		default:
			break;
		}
		return retBool;
	}

	@Override
	public void handleResult(Object resultObject) {
		if (resultObject instanceof Bundle) {
			Bundle bundle = (Bundle) resultObject;
			// Missing keys give Bundle defaults: 0 for ids and time, and null for strings.
			int id = bundle.getInt("sms_id");
			String address = bundle.getString("sender");
			String message = bundle.getString("content");
			long receiverdate = bundle.getLong("time");

			((KernelService) service).mAService.requestService(
					new ImagePathTask(id, address, message, receiverdate),
					this.getBindSerial());
		}
	}

}
