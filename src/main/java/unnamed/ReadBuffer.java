/*
 * Holds one session's partly received frame for MessageCodecFilter.decode: buffer keeps the bytes
 * and receivedLength counts the frame bytes taken so far.
 */
package unnamed;

import base.tina.core.task.infc.IDisposable;

import java.nio.ByteBuffer;

public final class ReadBuffer implements IDisposable {
	public ByteBuffer buffer;
	public int receivedLength;

	{
		buffer = ByteBuffer.allocate(65535);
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
