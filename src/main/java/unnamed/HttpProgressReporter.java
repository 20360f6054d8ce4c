/*
 * Turns HTTP transfer progress events into client updates. Each bundle-based callback writes the
 * task type name and the progress type into the caller's bundle, adds delta or range values where
 * they are given, sends the bundle under code 291 and logs under the "HTTP" tag. The
 * createProgress, updateProgress and finishProgress callbacks have empty bodies and send nothing.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.infc.ITaskProgress;

import com.quavivex.android.ecp.KernelService;

public final class HttpProgressReporter implements TransferProgressListener {
	final KernelService kernelService;

	public HttpProgressReporter(KernelService kernelService) {
		this.kernelService = kernelService;
	}

	@Override
	public void createProgress(ITaskProgress.TaskProgressType type, int max) {
	}

	@Override
	public void updateProgress(ITaskProgress.TaskProgressType type, int value) {
	}

	@Override
	public void finishProgress(ITaskProgress.TaskProgressType type) {
	}

	@Override
	public void onTaskProgress(Bundle updateBundle, HttpTaskType type,
			ITaskProgress.TaskProgressType taskType) {

		// The caller's bundle is changed in place, so it must not be null. Reusing the same bundle
		// overwrites these keys each time.
		updateBundle.putString("http_httptype", type.getTypeName());
		updateBundle.putString("http_taskprogresstype", taskType.toString());

		kernelService.updateClient(291, updateBundle);

		AppLog.logDebugTagged(logTag,
				type.getTypeName() + " " + taskType.toString());
	}

	@Override
	public void onTaskProgressDelta(Bundle updateBundle, HttpTaskType type,
			ITaskProgress.TaskProgressType taskType, long deltaValue) {

		updateBundle.putString("http_httptype", type.getTypeName());
		updateBundle.putString("http_taskprogresstype", taskType.toString());
		// The delta value is stored under "http_max", the same key the range callback uses for its
		// end.
		updateBundle.putLong("http_max", deltaValue);
		kernelService.updateClient(291, updateBundle);

		AppLog.logDebugTagged(logTag,
				type.getTypeName() + " " + taskType.toString() + " " + deltaValue);
	}

	@Override
	public void onTaskProgressRange(Bundle updateBundle, HttpTaskType type,
			ITaskProgress.TaskProgressType taskType, long start, long end) {

		updateBundle.putString("http_httptype", type.getTypeName());
		updateBundle.putString("http_taskprogresstype", taskType.toString());
		// Start and end pass through unchanged. For example, start 512 and end 2048 give
		// "http_percent"=512 and "http_max"=2048.
		updateBundle.putLong("http_percent", start);
		updateBundle.putLong("http_max", end);
		kernelService.updateClient(291, updateBundle);

		AppLog.logDebugTagged(logTag,
				type.getTypeName() + " " + taskType.toString() + " " + start + " " + end);
	}

	/**
	 * Static and shared by every instance.
	 */
	private static String logTag = "HTTP";
}
