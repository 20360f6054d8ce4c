/*
 * cleanUnusedData first queues a DataResetTask. It then looks up ids in AppSession.contactMap for
 * the share types ShareType.Media_TYPE and ShareType.Weibo_TYPE. A missing id passes the upload
 * handler a primary or secondary bundle, and if either id is present postLoginHandler runs.
 * handleResult does nothing, and result 65553 is logged and claimed.
 */
package unnamed;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * 清理无用数据
 * 
 */
public final class UnusedDataCleanupTask extends ServiceTask {

	public UnusedDataCleanupTask(KernelService s) {
		super(s);
	}

	@Override
	public final void init() {
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService manager) {
		boolean ret = false;
		int serialNum = result.getSerialNum();
		switch (serialNum) {
		default:
			break;
		}
		return ret;
	}

	@Override
	public final boolean ioHandle(ITaskResult taskResult, TaskService manager) {
		boolean ret = false;
		int taskSerialNum = taskResult.getSerialNum();
		switch (taskSerialNum) {
		// 清理无用数据流程结束
		case 65553:
			AppLog.logDebugTagged("dddd", "-------------------清理无用数据完毕！-------------------");
			ret = true;
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public void handleResult(Object resultObject) {

	}

	/**
	 * 
	 * 无用数据清理流程
	 */
	public final void cleanUnusedData(Object details, int timeDelaySecs) {
		((KernelService) service).mAService.requestService(new DataResetTask(
				((KernelService) service)), this.getBindSerial());
		// Becomes true when at least one of the two share types already has an id in contactMap.
		boolean flag = false;

		// 媒体类型无用资源清理
		String ccIdForPoiUcc = (String) AppSession.contactMap
				.get(ShareType.Media_TYPE.getValue());
		// When the id is absent, the upload handler gets the primary bundle built by
		// buildPrimaryUploadBundle.
		if (Util.isEmpty(ccIdForPoiUcc)) {
			((KernelService) service).uploadRequestHandler
					.handleResult(UploadRequestHandler
							.buildPrimaryUploadBundle(service));
		} else {
			flag = true;
		}

		// 微博类型无用资源清理
		String ccIdForPhoto = (String) AppSession.contactMap
				.get(ShareType.Weibo_TYPE.getValue());
		// Same check as above for the second type, using buildSecondaryUploadBundle.
		if (Util.isEmpty(ccIdForPhoto)) {
			((KernelService) service).uploadRequestHandler
					.handleResult(UploadRequestHandler
							.buildSecondaryUploadBundle(service));
		} else {
			flag = true;
		}

		// 任一类型已有记录时，执行后续清理
		if (flag) {
			((KernelService) service).postLoginHandler.handleResult(null);
		}
	}
}
