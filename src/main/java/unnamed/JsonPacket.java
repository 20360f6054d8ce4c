package unnamed;

import base.tina.external.io.IoUtil;

import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Type 9 layout: 4-byte serial, 2-byte unsigned text length, then that many text bytes, which are
 * also parsed as JSON.
 */
public final class JsonPacket extends BinaryMessage {
	public static final int TYPE = 9;

	public String text;

	public JSONObject json;

	public int serial;

	public JsonPacket() {
		super(JsonPacket.TYPE);
	}

	private JsonPacket(int serial, String text) {
		super(JsonPacket.TYPE);
		this.text = text;

		this.serial = serial;
	}

	@Override
	public final void decode(byte[] data) {
		ByteBuffer buffer = ByteBuffer.wrap(data);
		this.serial = buffer.getInt();

		// Masking keeps the length unsigned, so 0xFFFF reads as 65535 instead of -1.
		final int length = buffer.getShort() & 0xffff;
		data = new byte[length];
		buffer.get(data);
		// Invalid JSON is swallowed. text is kept, and json keeps its previous value (null on a
		// fresh packet).
		try {
			this.text = new String(data);
			// json 解析
			this.json = new JSONObject(this.text);
		} catch (final JSONException e) {
		}
	}

	@Override
	public final byte[] encode() {
		final byte[] textBuf = this.text.getBytes();
		byte[] data = new byte[6 + textBuf.length];
		int offset = 0;
		offset += IoUtil.writeInt(this.serial, data, offset);
		// Only two bytes hold the length, so the encoded text must be at most 65535 bytes long.
		offset += IoUtil.writeShort(textBuf.length, data, offset);
		offset += IoUtil.write(textBuf, 0, data, offset, textBuf.length);
		return data;
	}

	@Override
	public final void dispose() {
		this.text = null;
		this.json = null;
		super.dispose();
	}

}
