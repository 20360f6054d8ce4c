/*
 * Deletes one mobile address-book contact with a 103 command that wraps its ContactID in
 * PabContactInfo. It takes only the base plumbing from PabAddRequest, ignores replies, and reports
 * its own serial number, 23.
 */
package unnamed;

public final class PabMobileDeleteRequest extends PabAddRequest {
    public static final int SERIAL_NUM2 = 23;

	public PabMobileDeleteRequest() {
	}

	public PabMobileDeleteRequest(String contactId) {
		this.contactId2 = contactId;
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_PABMOBILEDEL.getValue();
		action = EcpAction.ECP_CMD_PABMOBILEDELETE.getValue();
		return buildCommand("103", XmlUtil.wrapTag("PabContactInfo",
				XmlUtil.wrapTag("ContactID", contactId2)));
	}

	@Override
	public final void parseResponse(String content) {
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM2;
	}

	private String contactId2;
}
