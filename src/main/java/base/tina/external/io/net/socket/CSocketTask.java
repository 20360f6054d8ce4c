package base.tina.external.io.net.socket;

import java.io.IOException;
import java.nio.ByteBuffer;

import base.tina.core.task.infc.ITaskResult;
import base.tina.core.task.infc.ITaskRun;
import base.tina.external.io.IoFilter;
import base.tina.external.io.IoSession;

/**
 * Connects a SocketFeture (a blocking task) and then reads the session until it closes,
 * committing each ITaskResult the filter chain decodes.
 */
public class CSocketTask extends base.tina.core.task.Task {
	static final int CONNECT_TIMEOUT = 15000;
	final SocketFeture feture;
	final IoFilter filter;

	public CSocketTask(SocketFeture feture, IoFilter filter) {
		super(0);
		this.feture = feture;
		this.filter = filter;
	}

	@Override
	public void initTask() {
		isBloker = true;
	}

	@Override
	public void run() {
		IoSession session;
		try {
			session = IoSession.open(feture.address, CONNECT_TIMEOUT);
		} catch (IOException e) {
			feture.ioService.removeListener(feture.getBindSerial());
			feture.onConnnectFaild(this);
			return;
		}
		feture.session = session;
		feture.onConnected(session);
		byte[] bytes = new byte[8192];
		try {
			for (int n; (n = session.read(bytes)) >= 0;) {
				ByteBuffer in = ByteBuffer.wrap(bytes, 0, n);
				while (in.hasRemaining()) {
					int from = in.position();
					Object result = IoFilter.decodeChain(filter, this, session, in);
					if (result instanceof ITaskResult) commitResult((ITaskResult) result, ITaskRun.CommitAction.WAKE_UP);
					else if (in.position() == from) break;
				}
			}
		} catch (IOException e) {
		}
		session.close();
		feture.ioService.removeListener(feture.getBindSerial());
		if (!feture.closing) feture.onConnectionReset(session);
	}
}
