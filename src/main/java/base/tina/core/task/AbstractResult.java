package base.tina.core.task;

import base.tina.core.task.infc.IDisposable;
import base.tina.core.task.infc.ITaskResult;

/** Base of results handed to listeners; error is null unless set by a failure. */
public abstract class AbstractResult implements ITaskResult, IDisposable {
	Exception error;

	@Override
	public Exception getError() {
		return error;
	}

	@Override
	public boolean isDisposable() {
		return true;
	}

	@Override
	public void dispose() {
	}
}
