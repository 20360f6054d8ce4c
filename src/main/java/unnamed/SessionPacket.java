package unnamed;

import base.tina.external.io.IoUtil;

import java.nio.ByteBuffer;

/**
 * Type 8 layout: exactly 12 bytes, a 4-byte key followed by an 8-byte timestamp.
 */
public final class SessionPacket extends BinaryMessage {
	public static final int TYPE = 8;

	public int key;

	public long timestamp;

	private SessionPacket(int key, long timestamp) {
		super(SessionPacket.TYPE);

		this.key = key;
		this.timestamp = timestamp;
	}

	@Override
	public final void decode(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		this.key = buffer.getInt();
		this.timestamp = buffer.getLong();
	}

	@Override
	public final byte[] encode() {
		// 12 = 4 for the int key plus 8 for the long timestamp.
		byte[] data = new byte[12];
		int offset = 0;
		offset += IoUtil.writeInt(this.key, data, offset);
		offset += IoUtil.writeLong(this.timestamp, data, offset);
		return data;
	}

}
