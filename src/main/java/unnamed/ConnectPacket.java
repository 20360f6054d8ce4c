package unnamed;

/** Type 1 layout: no payload. */
public final class ConnectPacket extends BinaryMessage {
	public static final int TYPE = 1;

	public ConnectPacket() {
		super(ConnectPacket.TYPE);
	}

	@Override
	public final void decode(byte[] data) {
	}

	@Override
	public final byte[] encode() {
		return new byte[0];
	}
}
