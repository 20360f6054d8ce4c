/*
 * Per-connection decode progress: a 65538-byte buffer plus counters, flags and message bounds for
 * the frame being read. reset clears every counter and flag except version and messageCount.
 * setExpectedLength restarts bytesRead at zero. dispose drops the buffer, which leaves the object
 * unable to hold input.
 */
package unnamed;

import base.tina.core.task.infc.IDisposable;

import java.nio.ByteBuffer;

public final class DecodeState implements IDisposable {
	public static final int STATE_IDLE = 0;
	public static final int STATE_READING = 1;
	public ByteBuffer buffer = ByteBuffer.allocate(65538);
	public int version;
	public int frameLength;
	public int expectedLength;
	public int bytesRead;
	public int messageCount;
	public int fieldIndex;
	public boolean headerParsed;
	public boolean closed;
	public int messageStart;
	public int messageEnd;

	private void reset() {
		frameLength = 0;
		bytesRead = 0;
		expectedLength = 0;
		fieldIndex = 0;
		headerParsed = false;
		closed = false;
		messageStart = 0;
		messageEnd = 0;
	}

	private void setExpectedLength(int length) {
		expectedLength = length;
		bytesRead = 0;
	}

	@Override
	public final boolean isDisposable() {
		return true;
	}

	@Override
	public final void dispose() {
		buffer = null;
	}
}
