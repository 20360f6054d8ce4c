package base.tina.core.task.timer;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

/**
 * A task run again every period seconds on its TaskService until invalid is set. When
 * doTimeMethod() returns true the timer also commits itself as a result to its bound listener.
 */
public abstract class TimerTask extends Task {
	protected volatile boolean invalid;
	private final int period;

	public TimerTask(int periodSeconds) {
		super(0);
		this.period = periodSeconds;
	}

	protected abstract boolean doTimeMethod();

	@Override
	public void run() {
		if (doTimeMethod()) commitResult(this, ITaskRun.CommitAction.WAKE_UP);
		if (!invalid) scheduleService.requestService(this, period * 1000L, getListenSerial());
	}
}
