package base.tina.core.task.infc;

/** What a TaskService hands to its listeners: a committed result, or a failed Task. */
public interface ITaskResult {
	int getSerialNum();

	/** What made the task fail, or null. */
	Exception getError();
}
