/*
 * Sets up a multi-party call. It sends a chairman element with the SMS-response flag, reply phone,
 * name and text, followed by one member element per participant, with the name as an attribute and
 * the phone as the body. The constructors normalise their inputs so buildRequest can append names
 * without null checks. buildRequest strips a leading +86 from each member phone.
 */
package unnamed;

public final class CtcRequest extends EcpRequest {
	public static final int SERIAL_NUM = 106;
	private String smsResp;
	private String chairmanName;
	private String chairmanPhone;
	private String chairmanText;
	private String[] memberNames;
	private String[] memberPhones;

	public CtcRequest() {
	}

	public CtcRequest(String phone, String name, String text,
			String[] memberNames, String[] memberPhones) {
		// Convenience form that asks for no SMS response.
		this(false, phone, name, text, memberNames, memberPhones);
	}

	public CtcRequest(boolean smsResp, String chairmanPhone,
			String chairmanName, String chairmanText, String[] memberNames,
			String[] memberPhones) {
		// true is sent as "1" and false as "0".
		if (smsResp) {
			this.smsResp = "1";
		} else {
			this.smsResp = "0";
		}
		if (chairmanName != null) {
			this.chairmanName = chairmanName;
		} else {
			this.chairmanName = "";
		}
		this.chairmanPhone = chairmanPhone;
		this.chairmanText = chairmanText;
		// Null entries are replaced with "" in the caller's own array, not in a copy.
		if (memberNames != null) {
			this.memberNames = memberNames;
			for (int i = 0; i < this.memberNames.length; i++) {
				if (this.memberNames[i] == null) {
					this.memberNames[i] = "";
				}
			}
		} else {
			// With no names given, an array of empty strings as long as memberPhones is built, so
			// names and phones pair up by index.
			this.memberNames = new String[memberPhones.length];
			for (int i = 0; i < this.memberNames.length; i++) {
				this.memberNames[i] = "";
			}
		}
		this.memberPhones = memberPhones;
	}

	private String buildXml() {
		buffer.append("<chairman smsresp=\"").append(this.smsResp)
			.append("\" respphone=\"").append(this.chairmanPhone)
			.append("\" name=\"").append(this.chairmanName)
			.append("\">").append(this.chairmanText).append("</chairman>");
		for (int i = 0; i < this.memberNames.length; i++) {
			buffer.append("<member name=\"").append(this.memberNames[i]).append("\">");
			String phone = this.memberPhones[i];
			if (phone.startsWith("+86")) {
				phone = phone.substring(3);
			}
			buffer.append(phone).append("</member>");
		}
		return wrapRequest(buffer.toString());
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_CTC.getValue();
		action = EcpAction.ECP_CMD_CTC.getValue();
		buffer.append("<chairman smsresp=\"").append(this.smsResp)
			.append("\" respphone=\"").append(this.chairmanPhone)
			.append("\" name=\"").append(this.chairmanName)
			.append("\">").append(this.chairmanText).append("</chairman>");
		// Iterates over memberNames, so memberPhones needs at least as many entries; name i is
		// paired with phone i.
		for (int i = 0; i < this.memberNames.length; i++) {
			buffer.append("<member name=\"").append(this.memberNames[i]).append("\">");
			String phone = this.memberPhones[i];
			// Example: "+86123" is sent as "123"; numbers without that exact prefix are sent
			// unchanged.
			if (phone.startsWith("+86")) {
				phone = phone.substring(3);
			}
			buffer.append(phone).append("</member>");
		}
		return wrapRequest(buffer.toString());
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
