/*
 * Reconciles stored auto-update settings with an incoming update request. run reads the saved prop
 * number and version into an AutoUpdateResult, and resets both when the stored version differs
 * from args' update_version. It then saves the whole incoming bundle into the config store and
 * commits the result with WAKE_UP.
 */
package unnamed;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import logic.util.Util;

public final class AutoUpdateTask extends Task {
	public static final int TASK_ID = -65583;

	private ConfigStore settingsStore;

	private Bundle args;

	public AutoUpdateTask(Context context, Bundle args) {
		super(0);
		this.args = args;
		settingsStore = new ConfigStore(context);
	}

	@Override
	public final int getSerialNum() {
		return TASK_ID;
	}

	@Override
	public final void run() throws OperationApplicationException,
			RemoteException {

		final AutoUpdateResult result = new AutoUpdateResult(this);
		result.args = args;

		String pn = settingsStore.getProp(AutoUpdateKey.auto_update_propnum);
		// Only a non-empty numeric value is parsed. Anything else, including null, gives 0.
		if (Util.isNotEmpty(pn) && Util.isNumeric(pn)) {
			result.propNum = Integer.parseInt(pn);
		} else {
			result.propNum = 0;
		}

		result.updateVersion = settingsStore.getProp(AutoUpdateKey.auto_update_version);
		// A version mismatch, for example stored "3" against requested "4", zeroes propNum in the
		// result and stores "0" as the version. The result still reports the old stored version
		// string.
		if (!Util.NullToString(result.updateVersion).equals(args.getString("update_version"))) {
			result.propNum = 0;
			settingsStore.save(AutoUpdateKey.auto_update_version, "0");
		}
		AppLog.logQuaternary("++++Task++++" + (String) args.getString("update_version"));

		settingsStore.save(args);

		commitResult(result, ITaskRun.CommitAction.WAKE_UP);
	}

}
