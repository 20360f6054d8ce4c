/*
 * Edits one mobile address-book contact. The contact is turned into XML with action code 102
 * inside a 102 command. The reply's action code and contact details are parsed through
 * PabAddRequest.parseContact into the inherited contact field.
 */
package unnamed;

public final class PabMobileEditRequest extends PabAddRequest {
    public static final int SERIAL_NUM3 = 21;

	public PabMobileEditRequest() {
	}

	public PabMobileEditRequest(ContactRecord contact) {
		contact2 = contact;
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_PABMOBILEEDIT.getValue();
		action = EcpAction.ECP_CMD_PABMOBILEEDIT.getValue();
		return buildCommand("102",
				AddressBundleReader.buildContactXml(contact2, "102"));
	}

	@Override
	public final void parseResponse(String content) {
		actionCode = XmlUtil.getTagValue(content, actionCode);
		super.parseContact(content);
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM3;
	}

	private ContactRecord contact2 = null;

}
