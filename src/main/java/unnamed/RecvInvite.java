/*
 * Receives an invite. buildRequest resets the shared buffer and sets commandId and action, then
 * returns null. parseResponse replaces payload with a new InviteMessageParser filled by
 * XmlUtil.parse from the whole input.
 */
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
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_RECVINVITE.getValue();
		action = EcpAction.ECP_CMD_RECVINVITE.getValue();
		return null;
	}

	@Override
	public final void parseResponse(String inputString) {

		payload = null;
		this.payload = new InviteMessageParser();
		XmlUtil.parse(this.payload, inputString);
	}

	@Override
	public final int getSerialNum() {
		return RecvInvite.SERIAL_NUM;
	}
}
