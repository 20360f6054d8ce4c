/*
 * Adds contacts to the mobile address book in the same way as PabAddRequest. Every ContactRecord
 * in contacts becomes XML with action code 101 inside one 101 command. When a reply carries action
 * code 101 or 102, the assigned contact id and the two spelling tags are read back into fields.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

/**
 * Request 命令 ECP_CMD_PABMOBILEADD
 */
public final class PabMobileAddRequest extends EcpRequest {
    public static final int SERIAL_NUM = 19;
    
    public PabMobileAddRequest() {
        
    }
    
	private PabMobileAddRequest(ContactRecord contact) {
		if (contacts != null) {
			contacts.add(contact);
		}
    }
	private PabMobileAddRequest(ArrayList contacts) {
		this.contacts = contacts;
	}
	private String buildContactsXml() {
		// An empty list sends no contacts: wrapRequest is given null instead of a 101 command.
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
	private void parseContact(String content) {
		if (actionCode.equals("101") || actionCode.equals("102")) {
			contactId = XmlUtil.getTagValue(content, contactId);
			spellFull = XmlUtil.getTagValue(content, spellFull);
			spellSimple = XmlUtil.getTagValue(content, spellSimple);
		}
	}
    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_PABMOBILEADD.getValue();
		action = EcpAction.ECP_CMD_PABMOBILEADD.getValue();
		return buildContactsXml();
    }

    @Override
    public final void parseResponse(String content) {
    	// actionCode, contactId, spellFull and spellSimple start out as tag names. Each lookup
    	// reads the named tag and overwrites the field with its value, so the fields hold reply
    	// values only after this method runs.
    	actionCode = XmlUtil.getTagValue(content, actionCode);
		if (actionCode.equals("101") || actionCode.equals("102")) {
			contactId = XmlUtil.getTagValue(content, contactId);
			spellFull = XmlUtil.getTagValue(content, spellFull);
			spellSimple = XmlUtil.getTagValue(content, spellSimple);
		}

    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
    
    public List contacts;
    protected String contactId = "contactID";
    protected String spellFull = "spellFull";
    protected String spellSimple = "spellSimple";
    protected String actionCode = "ActionCode";

}
