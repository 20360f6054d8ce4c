package unnamed;

import base.tina.core.task.infc.ITaskListener;

/** Builds the command of an inbound XML message, marked with the listener bound for it. */
public interface CommandFactory {
	EcpRequest parseCommand(String data);

	void bindListener(int serialNum, ITaskListener taskListener);
}
