package unnamed;

/**
 * Fetches one enterprise contact (eba_contact_get).
 */
public final class ContactInfoRequest extends EcpRequest {
	public static final int SERIAL_NUM = 110;
	private String orgId;
	private String contactId;

	public ContactInfoRequest() {
	}

	public ContactInfoRequest(String orgId, String contactId) {
		this.orgId = orgId;
		this.contactId = contactId;
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_EBA_CONTACT_GET.getValue();
		action = EcpAction.ECP_CMD_EBA_CONTACT_GET.getValue();
		return wrapRequest(XmlUtil.wrapTag("OrgID", XmlUtil.escape(orgId))
				+ XmlUtil.wrapTag("ContactID", XmlUtil.escape(contactId)));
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
