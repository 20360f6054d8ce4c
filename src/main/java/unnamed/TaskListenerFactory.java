package unnamed;

import base.tina.core.task.infc.ITaskListener;

/** Builds the binary message of a packet type, marked with the listener registered for it. */
public interface TaskListenerFactory {
	BinaryMessage createListener(int type);

	void registerListener(int serialNum, ITaskListener taskListener);
}
