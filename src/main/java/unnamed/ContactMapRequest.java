package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Updates an enterprise contact (eba_contact_update): each map entry becomes an element of the
 * ContactInfo.
 */
public final class ContactMapRequest extends EcpRequest {
	public static final int SERIAL_NUM = 111;
	private HashMap contactInfo;

	public ContactMapRequest() {
	}

	public ContactMapRequest(HashMap contactInfo) {
		this.contactInfo = contactInfo;
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_EBA_CONTACT_UPDATE.getValue();
		action = EcpAction.ECP_CMD_EBA_CONTACT_UPDATE.getValue();
		buffer.append("<ContactInfo>");
		if (contactInfo != null)
			for (Object o : contactInfo.entrySet()) {
				Map.Entry e = (Map.Entry) o;
				XmlUtil.appendTag(buffer, String.valueOf(e.getKey()), XmlUtil.escape(String.valueOf(e.getValue())));
			}
		buffer.append("</ContactInfo>");
		return wrapRequest(buffer.toString());
	}

	@Override
	public final void parseResponse(String xml) {
		if (XmlUtil.getAttribute(xml, "result").equals("ok"))
			success = true;
		else
			errorCode = XmlUtil.getTagValue(xml, "code");
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
