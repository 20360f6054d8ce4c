package unnamed;

import base.tina.external.io.IoUtil;

import java.nio.ByteBuffer;

/**
 * Type 6 layout: one code byte. Codes 0x01 and 0x03 are followed by a 4-byte delay in
 * milliseconds.
 */
public final class AckPacket extends BinaryMessage {
	public static final int TYPE = 6;

	public byte code;
	public ActionResult result;
	public int delayMillis;

	public AckPacket() {
		super(AckPacket.TYPE);
	}

	private AckPacket(byte code, int delayMillis) {
		super(AckPacket.TYPE);
		this.code = code;
		this.delayMillis = delayMillis;
	}

	@Override
	public final void decode(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		this.code = buffer.get();
		// delayMillis is read only for 0x01 and 0x03 and otherwise keeps its previous value.
		// Unlisted codes map to UNKNOW_ERROR.
		switch (this.code & 0xff) {
		case 0x00:
			this.result = ActionResult.SUCCESS;
			break;
		case 0x01:
			this.result = ActionResult.DELAYED_SUCCESS;
			this.delayMillis = buffer.getInt();
			break;
		case 0x02:
			this.result = ActionResult.ACTION_REFUSE;
			break;
		case 0x03:
			this.result = ActionResult.LINK_SHUT;
			this.delayMillis = buffer.getInt();
			break;
		case 0x04:
			this.result = ActionResult.NET_ERROR;
			break;
		default:
			this.result = ActionResult.UNKNOW_ERROR;
			break;
		}
	}

	@Override
	public final byte[] encode() {
		byte[] data;
		// Output size follows code alone: 5 bytes for 0x01 and 0x03, 1 byte otherwise. result is
		// never consulted.
		switch (this.code & 0xff) {
		case 0x01:
			data = new byte[5];
			data[0] = this.code;
			IoUtil.writeInt(this.delayMillis, data, 1);
			break;
		case 0x03:
			data = new byte[5];
			data[0] = this.code;
			IoUtil.writeInt(this.delayMillis, data, 1);
			break;
		default:
			data = new byte[] { this.code };
			break;
		}
		return data;
	}

	@Override
	public final void dispose() {
		this.result = null;
		super.dispose();
	}

}
