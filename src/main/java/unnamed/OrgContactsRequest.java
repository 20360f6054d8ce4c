package unnamed;

import java.util.ArrayList;

/**
 * Downloads the enterprise contacts with the given ids (eba_contacts_get); groupIds holds the
 * ContactRecords of the reply.
 */
public final class OrgContactsRequest extends EcpRequest {
	public static final int SERIAL_NUM = 116;
	public ArrayList groupIds;
	private String account;
	private ArrayList contactIds;

	public OrgContactsRequest() {
	}

	public OrgContactsRequest(String account, ArrayList contactIds) {
		this.account = account;
		this.contactIds = contactIds;
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_EBA_CONTACTS_GET.getValue();
		action = EcpAction.ECP_CMD_EBA_CONTACTS_GET.getValue();
		buffer.append("<ContactList account=\"").append(account).append("\">");
		if (contactIds != null)
			for (Object id : contactIds)
				XmlUtil.appendTag(buffer, "ContactID", String.valueOf(id));
		buffer.append("</ContactList>");
		return wrapRequest(buffer.toString());
	}

	@Override
	public final void parseResponse(String xml) {
		if (XmlUtil.getAttribute(xml, "result").equals("ok")) {
			success = true;
			ContactInfoHandler handler = new ContactInfoHandler(account);
			XmlUtil.parse(handler, xml);
			groupIds = handler.contacts2;
		} else {
			errorCode = XmlUtil.getTagValue(xml, "code");
		}
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
