/*
 * Task that stores a context and an argument bundle. Its run does nothing, so it commits no
 * result.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import base.tina.core.task.Task;

public final class NoopTask2 extends Task {
	public static final int TASK_ID = -65585;
	Context context;
	Bundle args;

	public NoopTask2(Context context_, Bundle args_) {
		super(0);
		this.context = context_;
		this.args = args_;
	}

	@Override
	public final int getSerialNum() {
		return TASK_ID;
	}

	@Override
	public final void run() {
	}
}
