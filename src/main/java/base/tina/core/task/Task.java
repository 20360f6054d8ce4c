package base.tina.core.task;

import base.tina.core.task.infc.ITaskResult;
import base.tina.core.task.infc.ITaskRun;

/**
 * A job run by a TaskService. initTask() runs when the task is requested (set isBloker there for
 * a job that blocks: it then gets its own thread); run() does the work and may commit results,
 * which go to the listener bound by the request. A run() that throws makes the task itself an
 * error result (its own serial) for exceptionCaught.
 */
public abstract class Task extends AbstractResult implements ITaskRun {
	protected boolean isBloker;
	/** The service the task was last requested on. */
	protected TaskService scheduleService;
	private final int serialNum;
	int bindSerial;
	long runAt, order, deadline;
	boolean queued, done;

	public Task(int serialNum) {
		this.serialNum = serialNum;
	}

	@Override
	public int getSerialNum() {
		return serialNum;
	}

	@Override
	public void initTask() {
	}

	/** Runs after run(), whether it ended or threw. */
	public void finishTask() {
	}

	/** The bind serial of the listener the task's results go to. */
	public int getListenSerial() {
		return bindSerial;
	}

	public boolean isDone() {
		return done;
	}

	/** Makes a finished task requestable again. */
	public void retry() {
		done = false;
		error = null;
	}

	public final void commitResult(ITaskResult result, ITaskRun.CommitAction action) {
		scheduleService.commit(result, bindSerial, false, action == ITaskRun.CommitAction.WAKE_UP);
	}
}
