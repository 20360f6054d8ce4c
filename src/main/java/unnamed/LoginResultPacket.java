package unnamed;

/**
 * Type 4 layout: a single code byte whose high nibble decides the result.
 */
public final class LoginResultPacket extends BinaryMessage {
	public static final int TYPE = 4;

	public byte code;
	public AuthResult result;

	public LoginResultPacket() {
		super(LoginResultPacket.TYPE);
	}

	private LoginResultPacket(byte code) {
		super(LoginResultPacket.TYPE);
		this.code = code;
	}

	@Override
	public final void decode(byte[] data) {
		this.code = data[0];
		// The low nibble is ignored, so 0x10 and 0x1F both mean SUCCESS. 0x00 and anything from
		// 0x50 up mean UNKNOW_ERROR.
		switch (this.code & 0xf0) {
		case 0x10:
			this.result = AuthResult.SUCCESS;
			break;
		case 0x20:
			this.result = AuthResult.NUM_NOTMATCH_ERROR;
			break;
		case 0x30:
			this.result = AuthResult.FINGER_NOTMATCH_ERROR;
			break;
		case 0x40:
			this.result = AuthResult.NET_ERROR;
			break;
		default:
			this.result = AuthResult.UNKNOW_ERROR;
			break;
		}
	}

	@Override
	public final byte[] encode() {
		return new byte[] { this.code };
	}

	@Override
	public final void dispose() {
		this.result = null;
		super.dispose();
	}

}
