package base.tina.core.task.infc;

import base.tina.core.task.TaskService;

/**
 * Receives the results of a TaskService. ioHandle/exceptionCaught return true when the listener
 * consumed the result, which stops its delivery to further listeners.
 */
public interface ITaskListener {
	int getBindSerial();

	void setBindSerial(int bindSerial);

	boolean isEnable();

	boolean ioHandle(ITaskResult result, TaskService service);

	boolean exceptionCaught(ITaskResult result, TaskService service);
}
