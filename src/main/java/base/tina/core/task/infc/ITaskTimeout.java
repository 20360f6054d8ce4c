package base.tina.core.task.infc;

import base.tina.core.task.Task;

/** Watches a task that waits for an answer; times are in milliseconds. */
public interface ITaskTimeout {
	boolean isEnabled();

	boolean isTimeout(long now, Task task);

	/** Milliseconds left before the task times out. */
	long toWait(long now, Task task);

	void doTimeout(Task task);

	/** The task can no longer be answered (its session closed). */
	void onInvalid(Task task);
}
