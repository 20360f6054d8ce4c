/*
 * Adds contacts to the personal address book. Each ContactRecord in contacts is turned into XML
 * with action code 101, and all of them are sent together as one 101 command. On an ok reply, the
 * returned contact id and spellings are packed into a new ContactRecord. PabMobileDeleteRequest
 * and PabMobileEditRequest extend this class, and PabMobileEditRequest reuses parseContact.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import logic.util.Util;

/**
 * Request 命令 ECP_CMD_PABADD
 */

 public class PabAddRequest extends EcpRequest {
    public static final int SERIAL_NUM = 18;

	public PabAddRequest() {
	}

	public PabAddRequest(String cmd, ContactRecord contact) {
		this.cmd = cmd;
		if (contacts != null) {
			contacts.add(contact);
		}
	}

	private PabAddRequest(ArrayList contacts) {
		this.contacts = contacts;
	}

	private String buildContactsXml() {
		// With an empty list no contact XML is built, and wrapRequest gets null instead of a 101
		// command.
		if (contacts.size() > 0) {
			buffer.setLength(0);

			ListIterator i = contacts.listIterator();
			while (i.hasNext()) {
				ContactRecord c = (ContactRecord) i.next();
				buffer.append(AddressBundleReader.buildContactXml(c, "101"));
			}

			return buildCommand("101", buffer.toString());

		} else {
			return wrapRequest(null);
		}
	}

	@Override
	public String buildRequest() {
		buffer.setLength(0);
		commandId = cmd;
		action = EcpAction.ECP_CMD_PABADD.getValue();
		
		return buildContactsXml();
	}

	@Override
	public void parseResponse(String content) {
		String result = XmlUtil.getTagValue(content, "result");
		// actionCode starts as the tag name ActionCode, so this lookup reads that tag and then
		// stores its value in the same field; contactId, spellFull and spellSimple follow the same
		// pattern in parseContact.
		actionCode = XmlUtil.getTagValue(content, actionCode);
		if (result.equals("ok")) {
			if (!Util.isEmpty(content)) {
				success = true;
				parseContact(content);
				disposable = false;
			}
		} else
			errorCode = XmlUtil.getTagValue(content, "code");
	}

	protected final void parseContact(String content) {
		if (actionCode.equals("101") || actionCode.equals("102")) {
			contactId = XmlUtil.getTagValue(content, contactId);
			spellFull = XmlUtil.getTagValue(content, spellFull);
			spellSimple = XmlUtil.getTagValue(content, spellSimple);
			contact = new ContactRecord();
			contact.contactId = contactId;
			contact.spellFull = spellFull;
			contact.spellSimple = spellSimple;

		}
	}

	@Override
	public int getSerialNum() {
		return SERIAL_NUM;
	}

	public List contacts = new ArrayList();
	public ContactRecord contact;

	private String cmd;
	protected String contactId = "contactID";
	protected String spellFull = "spellFull";
	protected String spellSimple = "spellSimple";
	protected String actionCode = "ActionCode";
}
