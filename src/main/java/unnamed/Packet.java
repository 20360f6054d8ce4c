package unnamed;

/** A raw binary frame: the command byte and its payload bytes. */
public final class Packet {
	public byte command;
	public byte[] payload;

	public void setPayload(byte[] payload) {
		this.payload = payload;
	}
}
