/*
 * Keeps one AccountSyncTask, created in init, and queues it bound to this task. handleResult
 * queues it at once, and requestWithTimeout delays it when the delay is positive. A finished task
 * is reset first. This class claims no results or exceptions.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.concurrent.TimeUnit;

public final class TimedTaskScheduler extends ServiceTask {

	AccountSyncTask timeoutTask;

	public TimedTaskScheduler(KernelService que) {
		super(que);
	}

	@Override
	public final void init() {
		// init must run before any request, because requestWithTimeout uses timeoutTask without a
		// null check.
		timeoutTask = new AccountSyncTask(((KernelService) service));
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService manager) {
		return false;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService manager) {
		return false;
	}

	@Override
	public void handleResult(Object resultObject) {
		// A zero delay takes the immediate branch, so the null TimeUnit is never read.
		requestWithTimeout(null, 0, null);
	}

	/**
	 * 请求执行任务，delay大于0时延迟执行
	 * 
	 * @param param
	 * @param delay
	 * @param timeUnit
	 */
	public final void requestWithTimeout(Object param, long delay,
			TimeUnit timeUnit) {
		// Reuses the same task object, resetting it with retry() once it has finished.
		if (timeoutTask.isDone()) {
			timeoutTask.retry();
		}

		// timeUnit is read only when the delay is positive. For example, 2 with TimeUnit.SECONDS
		// becomes 2000 ms.
		if (delay > 0) {
			((KernelService) service).mAService.requestService(timeoutTask,
					timeUnit.toMillis(delay), this.getBindSerial());
		} else {
			((KernelService) service).mAService.requestService(timeoutTask,
					false, this.getBindSerial());
		}
	}
}
