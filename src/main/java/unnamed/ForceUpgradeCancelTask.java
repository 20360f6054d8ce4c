/*
 * Starts a CancelForceUpgradeWorker with the given bundle and passes itself as the owner. When the
 * 65584 result comes back, it logs and notifies clients with code 169 and no data.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 取消强制更新action的初始化任务
 */
public final class ForceUpgradeCancelTask extends ServiceTask {

	public ForceUpgradeCancelTask(KernelService s) {
		super(s);
	}

	/**
	 * 初始方法
	 */
	@Override
	public final void init() {
	}

	@Override
	public final boolean ioHandle(ITaskResult taskResult, TaskService manager) {
		boolean ret = false;
		int serialNum = taskResult.getSerialNum();
		switch (serialNum) {
		case 65584:
			AppLog.logQuaternary("+++++++++++强制升级action++++++++++++");
			((KernelService) service).updateClient(
					169, null);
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
		boolean ret = false;
		int serialNum = result.getSerialNum();

		switch (serialNum) {

		default:
			break;
		}

		return ret;
	}

	@Override
	public void handleResult(Object resultObject) {
		Bundle b = null;
		if (resultObject != null) {
			AppLog.logQuaternary("+++++++++++取消强制升级action IN++++++++++++");
			// Callers must pass a Bundle, because only null is screened before this cast.
			b = (Bundle) resultObject;

			((KernelService) service).mAService.requestService(
					new CancelForceUpgradeWorker(this, service, b), this.getBindSerial());
		}
	}
}
