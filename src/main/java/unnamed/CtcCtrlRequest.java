/*
 * Sends a control command identified by an integer seq, with an optional phone, as one type
 * element, and reports success or the reply's code. buildRequest resets the shared buffer, sets
 * the command id and action, writes the element, passes it to wrapRequest and returns the buffer
 * content.
 */
package unnamed;

public final class CtcCtrlRequest extends EcpRequest {
	public static final int SERIAL_NUM = 107;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_4 = 4;
	public static final int TYPE_5 = 5;
	public static final int TYPE_6 = 6;
	public static final int TYPE_7 = 7;
	private int seq;
	private String phone;

	public CtcCtrlRequest() {
	}

	public CtcCtrlRequest(int seq) {
		// The single-argument form passes an empty phone, so the element carries an empty phone
		// attribute.
		this(seq, "");
	}

	public CtcCtrlRequest(int seq, String phone) {
		this.seq = seq;
		this.phone = phone;
	}

	private String buildXml() {
		buffer.append("<type seq=\"").append(this.seq)
			.append("\" phone=\"").append(this.phone)
			.append("\"></type>");
		return wrapRequest(buffer.toString());
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_CTC_CTRL.getValue();
		action = EcpAction.ECP_CMD_CTC_CTRL.getValue();
		buffer.append("<type seq=\"").append(this.seq)
			.append("\" phone=\"").append(this.phone)
			.append("\"></type>");
		wrapRequest(buffer.toString());
		return buffer.toString();
	}

	@Override
	public final void parseResponse(String response) {
		if (XmlUtil.getAttribute(response, "result").equals("ok")) {
			success = true;
		} else {
			errorCode = XmlUtil.getTagValue(response, "code");
		}
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
