/*
 * Background task that checks the "packname" from its start bundle against one fixed package name.
 * On a match it overwrites the stored update settings with placeholder values and sets the
 * auto-update key to "0". It then commits a ForceUpgradeCancelResult to wake its owning
 * ForceUpgradeCancelTask.
 */
package unnamed;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.Bundle;
import android.os.RemoteException;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

final class CancelForceUpgradeWorker extends Task {
	public static final int CANCEL_FORCE_UPGRADE_SERIAL = -65584;
	ConfigStore dataStore;
	Bundle params;
	final ForceUpgradeCancelTask owner;

	public CancelForceUpgradeWorker(ForceUpgradeCancelTask owner,
			Context context, Bundle startExtras) {
		super(0);
		this.owner = owner;
		dataStore = new ConfigStore(context);
		this.params = startExtras;
	}

	@Override
	public final int getSerialNum() {
		// Fixed serial, so every instance reports under the same identifier.
		return CANCEL_FORCE_UPGRADE_SERIAL;
	}

	public void run() {
		Bundle b = null;
		ForceUpgradeCancelResult result = new ForceUpgradeCancelResult(owner);

		String packname = params.getString("packname");
		// The constant is on the left, so a missing or null "packname" skips the write instead of
		// throwing.
		if ("com.quavivex.android.ecptest".equals(packname)) {
			b = new Bundle();
			b.putString("title", "0");
			b.putString("download", "0");
			b.putString("update_version_notice", "0");
			b.putString("is_compel_update", "0");
			b.putString("download_type", "1");
			b.putString("packname", "0");
			try {
				dataStore.save(b);

				dataStore.save(AutoUpdateKey.auto_update_propnum, "0");
				// A save failure is only printed, and the code still goes on to commit.
				AppLog.logQuaternary("+++++++++++取消强制升级task++++++更新数据库++++++");
			} catch (RemoteException e) {
				e.printStackTrace();
			} catch (OperationApplicationException e) {
				e.printStackTrace();
			}
		}

		// Runs whether or not the package matched or the save failed, so the owner is always
		// woken.
		commitResult(result, ITaskRun.CommitAction.WAKE_UP);
	}

}
