/*
 * Downloads a new logo by queuing an ImageDownloadTask for the "id" and "url" in a bundle.
 * handleResult queues it at once, and downloadLogoDelayed queues it after a delay. Both need the
 * network available, an SD card present and a non-empty id and url; otherwise nothing is queued.
 * Result 65599 prints the download bundle's "ok" and "code" values and is claimed.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.CommonUtil;
import logic.util.Util;

/**
 * 下载新logo
 * 
 */
public final class LogoDownloadTask extends ServiceTask {

	public LogoDownloadTask(KernelService s) {
		super(s);
	}

	@Override
	public final void init() {
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService manager) {
		boolean ret = false;
		int serialNum = result.getSerialNum();
		Bundle b = null;
		switch (serialNum) {
		case 65599:
			// The printout below reads this bundle without a null check.
			b = ((ImageDownloadResult) result).result;
			System.out.println("downlogo = " + b.getBoolean("ok") + " "
					+ b.getString("code"));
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
		Bundle b = null;

		if (resultObject != null && resultObject instanceof Bundle) {
			b = (Bundle) resultObject;

			String id = b.getString("id");
			String url = b.getString("url");
			// If any of the four checks fails, the request is dropped silently and no retry is
			// scheduled.
			if (NetworkUtil2.isNetworkAvailable(service) && CommonUtil.isSDcardExist()
					&& Util.isNotEmpty(id) && Util.isNotEmpty(url)) {
				// 开始请求
				((KernelService) service).mAService.requestService(
						new ImageDownloadTask(((KernelService) service), id,
								url), this.getBindSerial());
			}
		}
	}

	/**
	 * 延迟delaySeconds秒后下载新logo
	 */
	public final void downloadLogoDelayed(Object extra, int delaySeconds) {
		Bundle b = null;
		// Null or non-Bundle extras are ignored here, just as in handleResult.
		if (extra != null && extra instanceof Bundle) {
			b = (Bundle) extra;

			String id = b.getString("id");
			String url = b.getString("url");
			// The delay is multiplied by 1000L as a long, so 5 seconds becomes 5000 ms and large
			// values do not overflow an int.
			if (NetworkUtil2.isNetworkAvailable(service) && CommonUtil.isSDcardExist()
					&& Util.isNotEmpty(id) && Util.isNotEmpty(url)) {
				// 开始请求
				((KernelService) service).mAService.requestService(
						new ImageDownloadTask(((KernelService) service), id,
								url), delaySeconds * 1000L, this.getBindSerial());
			}
		}
	}
}
