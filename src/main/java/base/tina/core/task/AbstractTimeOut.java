package base.tina.core.task;

import base.tina.core.task.infc.ITaskTimeout;

/** Times a task out at the deadline its TaskService set when the task started waiting. */
public abstract class AbstractTimeOut implements ITaskTimeout {
	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isTimeout(long now, Task task) {
		return now >= task.deadline;
	}

	@Override
	public long toWait(long now, Task task) {
		return task.deadline - now;
	}
}
