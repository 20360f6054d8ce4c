/*
 * Reads the saved last call-log id from ConfigStore and commits it in a LastCallLogResult, waking
 * the waiting side.
 */
package unnamed;

import android.content.Context;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class LastCallLogTask extends Task {

	public LastCallLogTask(KernelService service) {
		super(0);
		this.context = service;
		this.configStore = new ConfigStore(context);
	}

	public final static int LastCallLogAction_SERIAL = -65602;

	private Context context;
	private ConfigStore configStore;

	@Override
	public final void run() {
		LastCallLogResult result = new LastCallLogResult(this);
		String idStr = configStore.getProp(AutoUpdateKey.last_calllogId);

		// A missing or empty property gives -1. A stored value that is not a decimal integer makes
		// parseInt throw, so then no result is committed.
		if (Util.isNotEmpty(idStr)) {
			result.lastCallLogId = Integer.parseInt(idStr);
		} else {
			result.lastCallLogId = -1;
		}
		commitResult(result, ITaskRun.CommitAction.WAKE_UP);
	}

	@Override
	public final int getSerialNum() {
		return LastCallLogAction_SERIAL;
	}

}
