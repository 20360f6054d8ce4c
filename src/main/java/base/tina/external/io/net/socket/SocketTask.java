package base.tina.external.io.net.socket;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskResult;
import base.tina.core.task.infc.ITaskTimeout;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoSession;

/**
 * Writes toWrite, encoded by the filter chain, to the session. Its serial is the serial of
 * toWrite (0 for other objects); a run without a session, or a failed write, fails the task.
 */
public class SocketTask extends Task {
	public static final byte MAX_RETRY = 3;
	public Object toWrite;
	public final IoSession session;
	final IoFilter filter;
	/** Seconds the answer is awaited (none when 0 or without timeoutListener). */
	public int timeout;
	public final ITaskTimeout timeoutListener;
	private final byte maxRetry;
	private int curRetry;

	public SocketTask(IoSession session, IoFilter filter, Object toWrite, int timeout, ITaskTimeout timeoutListener, byte maxRetry) {
		super(toWrite instanceof ITaskResult ? ((ITaskResult) toWrite).getSerialNum() : 0);
		this.session = session;
		this.filter = filter;
		this.toWrite = toWrite;
		this.timeout = timeout;
		this.timeoutListener = timeoutListener;
		this.maxRetry = maxRetry;
	}

	@Override
	public void run() throws Exception {
		if (session == null) throw new IllegalStateException("not connected");
		Object data = IoFilter.encodeChain(filter, this, session, toWrite);
		if (data != null) session.write(data);
	}

	public boolean canRetry() {
		return curRetry < maxRetry;
	}

	public int getCurRetry() {
		return curRetry;
	}

	@Override
	public void retry() {
		super.retry();
		curRetry++;
	}
}
