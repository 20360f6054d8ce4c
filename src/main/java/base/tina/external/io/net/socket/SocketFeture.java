package base.tina.external.io.net.socket;

import base.tina.core.task.AbstractListener;
import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskListener;
import base.tina.core.task.infc.ITaskResult;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoSession;

/**
 * A connection to one "socket://host:port/" address on a TaskService. connect() starts a
 * CSocketTask; what it decodes goes first to the given listener. The hooks tell how the
 * connection went; getNextDelay() (seconds) and single() steer ConnectTimer.
 */
public abstract class SocketFeture extends AbstractListener {
	public IoSession session;
	final String address;
	final TaskService ioService;
	volatile boolean closing;

	public SocketFeture(String address, TaskService ioService) {
		this.address = address;
		this.ioService = ioService;
	}

	public void connect(IoFilter ioFilter, ITaskListener listener) {
		ioService.addListener(this);
		ioService.requestService(new CSocketTask(this, ioFilter), false, listener.getBindSerial());
	}

	/** Closes the session without onConnectionReset. */
	public void disconnect() {
		closing = true;
		if (session != null) session.close();
	}

	public abstract void onConnected(IoSession session);

	public abstract void onConnectionReset(IoSession session);

	public abstract void onConnnectFaild(CSocketTask task);

	/** Seconds ConnectTimer waits before connecting. */
	public abstract int getNextDelay();

	/** True when no connection is to be made (one is already there or no longer wanted). */
	public abstract boolean single();

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		return false;
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService service) {
		return false;
	}
}
