package unnamed;

/** Type 3 layout: no payload. */
public final class HeartbeatPacket extends BinaryMessage {
	public static final int TYPE = 3;

	public HeartbeatPacket() {
		super(HeartbeatPacket.TYPE);
	}

	@Override
	public final void decode(byte[] data) {
	}

	@Override
	public final byte[] encode() {
		return new byte[0];
	}
}
