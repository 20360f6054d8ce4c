/*
 * Stores the two receive-mode strings from a Bundle in the local settings store, with no server
 * request. handleResult caches the Bundle under sparseCache key 41 and queues a
 * ReceiveModeUpdateTask holding the account and both modes. That task writes the setting and
 * commits a ReceiveModeResult. ioHandle matches the result by its serial, adds ok to the cached
 * Bundle, logs it and clears key 41. init registers nothing, and no reply is sent to the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 *
 * 是否接收ECP消息的业务处理类
 *
 */
public final class ReceiveModeHandler extends ServiceTask{

	SystemSettingDao settingsDao;

	public ReceiveModeHandler(KernelService s) {
		super(s);
		settingsDao = new SystemSettingDao(s);
	}

	@Override
	public void init() {

	}

	@Override
	public void handleResult(Object raw) {
		if (raw instanceof Bundle) {
			Bundle b = (Bundle)raw;

			String uid = b.getString("account");
			String recive_mode = b.getString("reciveMode");
			String recive_ecp_mode = b.getString("reciveECPMode");

			AppLog.logTertiary("Service更改退出后是否接收ECP消息usr_id="+uid+"  recive_mode_s="+recive_mode);
			AppSession.sparseCache.put(41, b);

			ReceiveModeUpdateTask uptask = new ReceiveModeUpdateTask(uid, recive_mode, recive_ecp_mode, settingsDao);
			((KernelService) service).mAService.requestService(uptask, false, getBindSerial());
		}
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService service) {
		return false;
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		boolean consumed = true;

		switch (result.getSerialNum()) {
		case ReceiveModeResult.SERIAL:

			ReceiveModeResult resp = (ReceiveModeResult)result;
			Bundle obj = (Bundle) AppSession.sparseCache.get(41);

			// A missing cache entry is replaced by an empty Bundle, so setting ok and logging
			// still work.
			if (obj == null) {
				obj = new Bundle();
			}

			obj.putBoolean("ok", resp.success);

			AppLog.logTertiary("Service更改退出后是否接收ECP消息usr_id="+obj.getString("account") +"  recive_ecp_mode="+obj.getString("reciveMode")+"是否成功"+resp.success);
			AppSession.sparseCache.delete(41);
			break;

		default:
			consumed = false;
			break;
		}

		return consumed;
	}

}
