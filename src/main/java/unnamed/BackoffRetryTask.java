/*
 * Queues a BatchSendTask through the kernel service's task queue, either at once or after a delay,
 * and binds it to this task's serial. A static counter, retryDelaySeconds, sets the delay:
 * handleResult resets it to 0, scheduleRetry sets it to 30, and increaseRetryDelay adds 3 before
 * each scheduling. ioHandle claims only results with serial 65573.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class BackoffRetryTask extends ServiceTask {
	private static final int RETRY_STEP_SECONDS = 3;
	/**
	 * Static, so every instance shares it. For example, scheduleRetry followed by two
	 * increaseRetryDelay calls gives delays of 30, 33 and then 36 seconds.
	 */
	public static int retryDelaySeconds = 0;

	public BackoffRetryTask(KernelService kernelService) {
		super(kernelService);
	}

	@Override
	public final void init() {
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService manager) {
		boolean ret = false;
		int serial = result.getSerialNum();
		switch (serial) {
		case 65573:
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public void handleResult(Object resultObject) {
		// Anything that is not a Bundle, null included, becomes a null extra for the batch send.
		Bundle extra = (resultObject == null || !(resultObject instanceof Bundle)) ? null
				: (Bundle) resultObject;

		// Resetting here means the next increaseRetryDelay starts again from 3 seconds.
		retryDelaySeconds = 0;

		((KernelService) service).mAService.requestService(
				new BatchSendTask(((KernelService) service), extra),
				this.getBindSerial());
	}

	public final void scheduleRetry(Object extra, int delaySeconds) {

		retryDelaySeconds = 30;

		((KernelService) service).mAService.requestService(new BatchSendTask(
				(KernelService) service, null),
				retryDelaySeconds * 1000L, this.getBindSerial());
	}

	public final void increaseRetryDelay(Object details) {
		// The delay is multiplied by 1000L, so 33 seconds becomes 33000 ms as a long.
		retryDelaySeconds += RETRY_STEP_SECONDS;

		((KernelService) service).mAService.requestService(new BatchSendTask(
				(KernelService) service, null),
				retryDelaySeconds * 1000L, this.getBindSerial());
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService manager) {
		return false;
	}
}
