/*
 * Keeps one ResendMessageTask, created in init, and requeues it 10 seconds after each
 * handleResult, bound to this task. Result 65552 marks the resend flow finished and is claimed.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.concurrent.TimeUnit;

/**
 * IM重发流程
 * 
 */
public final class ImMessageRetryTask extends ServiceTask {

	/**
	 * IM重发任务
	 */
	ResendMessageTask imTask;

	public ImMessageRetryTask(KernelService que) {
		super(que);
	}

	@Override
	public final void init() {
		// init must run before handleResult, because scheduleImTask uses imTask without a null
		// check.
		imTask = new ResendMessageTask(((KernelService) service));
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService manager) {
		boolean ret = false;
		int serial = result.getSerialNum();
		switch (serial) {
		// IM重发流程结束
		case 65552:
			AppLog.logDebugTagged("RRRR",
					"-------------------处理未发送IM完毕！-------------------");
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
		return false;
	}

	@Override
	public void handleResult(Object resultObject) {
		// The delay is 10 seconds, which TimeUnit.SECONDS.toMillis turns into 10000 ms.
		scheduleImTask(
				null,
				10,
				TimeUnit.SECONDS);
	}

	/**
	 * 执行IM重发任务
	 */
	private void scheduleImTask(Object param, long timeDelay,
			TimeUnit timeUnit) {
		// The same task object is reused, so a finished one is reset with retry() before it is
		// queued again.
		if (imTask.isDone()) {
			imTask.retry();
		}

		// A zero or negative delay queues the task immediately, without a delay argument.
		if (timeDelay > 0) {
			((KernelService) service).mAService.requestService(imTask, timeUnit
					.toMillis(timeDelay), this.getBindSerial());
		} else {
			((KernelService) service).mAService
					.requestService(imTask, this.getBindSerial());
		}
	}

}
