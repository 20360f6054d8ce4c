package unnamed;

import base.tina.external.io.IoUtil;

import java.nio.ByteBuffer;

/**
 * Type 5 layout: a code byte, then 4 text bytes for code 0x00 or 16 for code 0x01, then the ints
 * number and count.
 */
public final class TokenPacket extends BinaryMessage {
	public static final int TYPE = 5;

	public String text;
	public byte code;
	public int number;
	public int count;

	public TokenPacket() {
		super(TokenPacket.TYPE);
	}

	private TokenPacket(byte code, String text, int number, int count) {
		super(TokenPacket.TYPE);
		this.text = text;
		this.code = code;
		this.number = number;
		this.count = count;
	}

	@Override
	public final void decode(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		this.code = buffer.get();
		// Any other code sets text to null and reads nothing further, so number and count keep
		// their earlier values.
		switch (this.code & 0xff) {
		case 0x00:
			byte[] ip = new byte[4];
			buffer.get(ip);
			this.text = new String(ip);
			this.number = buffer.getInt();
			this.count = buffer.getInt();
			break;
		case 0x01:
			byte[] ip6 = new byte[16];
			buffer.get(ip6);
			this.text = new String(ip6);
			this.number = buffer.getInt();
			this.count = buffer.getInt();
			break;
		default:
			this.text = null;
			break;
		}
	}

	@Override
	public final byte[] encode() {
		final byte[] textBuf = this.text.getBytes();
		// 9 is the code byte plus two 4-byte ints. For example, 4 text bytes give a 13-byte
		// packet.
		byte[] data = new byte[9 + textBuf.length];
		data[0] = this.code;
		int offset = 1;
		offset += IoUtil.write(textBuf, 0, data, offset, textBuf.length);
		offset += IoUtil.writeInt(this.number, data, offset);
		offset += IoUtil.writeInt(this.count, data, offset);
		return data;
	}

	@Override
	public final void dispose() {
		this.text = null;
		super.dispose();
	}

}
