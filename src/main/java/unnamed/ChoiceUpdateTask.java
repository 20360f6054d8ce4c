/*
 * Queues a NoopTask2 with any Bundle passed to handleResult. When a result with serial 65585
 * returns, its data goes to clients under code 168. Input that is not a Bundle, null included,
 * queues nothing.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 检查客户端是否有更多选择更新的启动runtask
 */
public final class ChoiceUpdateTask extends ServiceTask {

	public ChoiceUpdateTask(KernelService s) {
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
		case 65585:
			// The cast relies on every result with serial 65585 being a NoopResult.
			NoopResult rtresult = (NoopResult) taskResult;
			((KernelService) service).updateClient(
					168, rtresult.data);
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
		if (resultObject != null && resultObject instanceof Bundle) {
			b = (Bundle) resultObject;

			((KernelService) service).mAService.requestService(
					new NoopTask2(service, b), this.getBindSerial());
		}
	}
}
