/*
 * Writes one user's two receive-mode strings to the settings store, then commits a
 * ReceiveModeResult holding whether the write succeeded, using WAKE_UP.
 */
package unnamed;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

final class ReceiveModeUpdateTask  extends Task {

	public static final int SERIAL = -0x00020012;

	String receiveMode;
	String userId;
	String ecpMode;

	SystemSettingDao settingsDao;

	public ReceiveModeUpdateTask(String user_id, String recive_mode, String recive_ecp_mode, SystemSettingDao settings) {
		super(0);
		receiveMode = recive_mode;
		userId = user_id;
		ecpMode = recive_ecp_mode;
		settingsDao = settings;
	}

	@Override
	public int getSerialNum() {
		return SERIAL;
	}

	@Override
	public void initTask() {
		// The flag is set before super.initTask() runs, so the base setup already sees it.
		isBloker = true;
		super.initTask();
	}

	@Override
	public void run() {
		AppLog.logTertiary("Service更改退出后是否接收ECP消息UpdateTask start() user_id="+userId+"  recive_ecp_mode="+receiveMode);
		ReceiveModeResult result = new ReceiveModeResult();

		SystemSetting sets = new SystemSetting();
		sets.userId = userId;
		sets.receiverLocalMsg = receiveMode;
		sets.receiverEcpMsg = ecpMode;

		// The whole SystemSetting is built from the three fields, and the store's boolean becomes
		// the result's success.
		result.success = settingsDao.updateSetting(sets);

		commitResult(result, ITaskRun.CommitAction.WAKE_UP);
	}

}
