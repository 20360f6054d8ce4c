/*
 * Only Store and Photo entries are recorded, each as the chosen full URL under its type key and as
 * per-carrier host:port values under the type key plus a carrier suffix. The result is committed
 * with the original args after all entries are processed. dispose clears and drops the URL list.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.net.URL;
import java.util.ArrayList;

import logic.util.Util;

/**
 * Picks an upload host per entry from the network type and caches it in
 * AppSession.contactMap.
 */
public final class UploadAddressTask extends Task {

	public static final int TASK_ID = -65605;

	private KernelService kernelService;

	private UrlListHandler uploadUrls;

	private Bundle args;

	public UploadAddressTask(KernelService kernelService, GetAddressRequest resultSource, Bundle args) {
		super(TASK_ID);
		this.kernelService = kernelService;
		this.uploadUrls = resultSource.address;
		this.args = args;
	}

	@Override
	public final void dispose() {
		uploadUrls.clear();
		uploadUrls = null;
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return TASK_ID;
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() {

		// The network type is read once for all entries. Values other than 1, 10, 11 and 12 leave
		// every entry on its ctcUrl.
		byte combine_net = NetworkUtil2.getNetworkType(kernelService);
		String send_host = "";

		for (final UrlEntry entry : (ArrayList<UrlEntry>) uploadUrls.urls) {

			// ctcUrl is the default. cmccUrl (type 12) or unicomUrl (type 11) replaces it only
			// when non-empty, so type 12 with an empty cmccUrl still uses ctcUrl.
			send_host = entry.ctcUrl;
			// 连接方式改变
			if (combine_net == 10 || combine_net == 1) {
				send_host = entry.ctcUrl;
			} else if (combine_net == 12 && !Util.isEmpty(entry.cmccUrl)) {
				send_host = entry.cmccUrl;
			} else if (combine_net == 11 && !Util.isEmpty(entry.unicomUrl)) {
				send_host = entry.unicomUrl;
			}

			// Entries of any other type put no keys in contactMap. A later entry of the same type
			// overwrites the values of an earlier one.
			if (entry.type.equals(ShareType.Store_TYPE.getValue())) {// 文件地址

				recordUploadUrls(entry.type, entry);
				AppLog.logDebugTagged("dddd", "-11-文件上传地址:" + send_host + "------");
				// The chosen URL is stored whole, not reduced to host:port.
				AppSession.contactMap.put(entry.type, send_host);

			} else if (entry.type.equals(ShareType.Photo_TYPE.getValue())) {

				recordUploadUrls(entry.type, entry);
				AppLog.logDebugTagged("dddd", "-22-文件上传地址:" + send_host + "------");
				AppSession.contactMap.put(entry.type, send_host);

			}

		}

		commitResult(new UploadAddressResult(this, args), ITaskRun.CommitAction.WAKE_UP);
	}

	// Stores host:port of each carrier's upload address under the type key plus the carrier suffix.
	private static void recordUploadUrls(String prefs_id, UrlEntry entry) {

		// One try covers all three carriers. A malformed URL skips the remaining carriers for this
		// entry, keys already put stay, and the exception is only printed.
		try {

			if (!Util.isEmpty(entry.ctcUrl)) {
				URL url = new URL(entry.ctcUrl);
				String result = url.getHost() + ":" + (url.getPort() == -1 ? url.getDefaultPort() : url.getPort());
				AppSession.contactMap.put(prefs_id + ShareType.CTC_TYPE.getValue(), result);
				AppLog.logDebugTagged("dddd", "--电信上传地址:" + result + "------");
			}

			if (!Util.isEmpty(entry.cmccUrl)) {
				URL url1 = new URL(entry.cmccUrl);
				String result1 = url1.getHost() + ":" + (url1.getPort() == -1 ? url1.getDefaultPort() : url1.getPort());
				AppSession.contactMap.put(prefs_id + ShareType.CMCC_TYPE.getValue(), result1);
				AppLog.logDebugTagged("dddd", "--移动上传地址:" + result1 + "------");
			}

			if (!Util.isEmpty(entry.unicomUrl)) {
				URL url2 = new URL(entry.unicomUrl);
				String result2 = url2.getHost() + ":" + (url2.getPort() == -1 ? url2.getDefaultPort() : url2.getPort());
				AppSession.contactMap.put(prefs_id + ShareType.UNICOM_TYPE.getValue(), result2);
				AppLog.logDebugTagged("dddd", "--联通上传地址:" + result2 + "------");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
