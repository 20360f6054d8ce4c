package base.tina.core.task.infc;

public interface ITaskProgress {
	enum TaskProgressType {
		cancel, complete, error, horizontal, percent
	}

	void createProgress(TaskProgressType type, int max);

	void updateProgress(TaskProgressType type, int value);

	void finishProgress(TaskProgressType type);
}
