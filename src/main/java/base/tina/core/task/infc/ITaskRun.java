package base.tina.core.task.infc;

public interface ITaskRun {
	/** WAKE_UP delivers the committed result at once; NO_WAKE_UP with the service's next round. */
	enum CommitAction {
		WAKE_UP, NO_WAKE_UP
	}

	void initTask();

	void run() throws Exception;
}
