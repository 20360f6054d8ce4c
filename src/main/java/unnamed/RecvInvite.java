package unnamed;

public final class RecvInvite extends EcpRequest {
	public static final int SERIAL_NUM =56;
	private InviteMessageParser payload;

	private InviteMessageParser getPayload() {
		return payload;
	}

	public RecvInvite() {
		super();
	}


	@Override
	public final String encode() {
		// No body is sent. encode only resets the buffer, sets the ids and returns null.
		buffer.setLength(0);
		requestId = EcpCmdIds.ECP_CMD_RECVINVITE.getId();
		action = EcpAction.ECP_CMD_RECVINVITE.getAction();
		return null;
	}

	@Override
	public final void decode(String inputString) {

		payload = null;
		// Each decode replaces payload with a fresh parse of the whole input.
		this.payload = new InviteMessageParser();
		XmlUtil.parseInvite(this.payload, inputString);
	}

	@Override
	public final int getSerialNum() {
		return RecvInvite.SERIAL_NUM;
	}
}
