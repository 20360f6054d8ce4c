/*
 * Parses one user document into a single ContactInfo3. Opening user creates the contact from its
 * attributes and derives phone match keys. photo attaches a PhotoInfo, and each closing tag copies
 * the gathered text into the field that matches the tag name, then clears the buffer. Tags are
 * matched case-insensitively, and user must open before any child that writes into contact.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class ContactHandler extends DefaultHandler {
	public ContactInfo3 contact;
	private String text;

	public ContactHandler() {
	}

	public final void clear() {
		contact = null;
	}

	/**
	 * Joins text that arrives in several chunks and drops a chunk that is a lone newline.
	 */
	public final void characters(char[] ch, int start, int length) {
		String data = new String(ch, start, length);
		if (!"\n".equals(data)) {
			if (Util.isEmpty(text))
				text = data;
			else
				text += data;
		}
	}

	public final void endElement(String namespaceURI, String localName, String qName) {
		if (localName.equalsIgnoreCase("office-tel")) {
			contact.officeTel = text;
		} else if (localName.equalsIgnoreCase("mobile-tel")) {
			contact.mobile = text;
		} else if (localName.equalsIgnoreCase("second-mobile-tel")) {
			contact.secondMobile = text;
		} else if (localName.equalsIgnoreCase("business-sms")) {
			contact.businessSms = text;
		} else if (localName.equalsIgnoreCase("home-tel")) {
			contact.homeTel = text;
		} else if (localName.equalsIgnoreCase("othertel")) {

		} else if (localName.equalsIgnoreCase("address")) {
			contact.address = text;
		} else if (localName.equalsIgnoreCase("remark")) {
			contact.remark = text;
		} else if (localName.equalsIgnoreCase("email")) {
			contact.email = text;
		}
		// Runs after every closing tag, including unmatched ones such as othertel, so text from
		// one element never flows into the next field.
		text = "";
	}

	public final void startElement(String namespaceURI, String localName, String qName, Attributes atts) {
		if (!Util.isEmpty(localName)) {
			if (localName.equalsIgnoreCase("user")) {
				this.contact = new ContactInfo3();
				contact.account = atts.getValue("account");
				contact.sex = atts.getValue("sex");
				contact.name = atts.getValue("name");
				contact.nickname = atts.getValue("nick");
				contact.ecpNumber = atts.getValue("ecpnumber");
				// The reversed number and its min-match key are computed only when ecpnumber is
				// present; otherwise both keep their defaults.
				if (Util.isNotEmpty(contact.ecpNumber)) {
					contact.reversedPhone = PhoneUtil.reversePhone(contact.ecpNumber);
					contact.minMatchKey = PhoneUtil.getMinMatchKey(contact.reversedPhone);
				}
				// account must be present, because endsWith is called on it. An account with this
				// suffix marks the contact as public.
				if (contact.account.endsWith("@public.chat.example")) {
					contact.isPublic = true;
				}
			} else if (localName.equalsIgnoreCase("photo")) {
				PhotoInfo photo = new PhotoInfo();
				photo.index = atts.getValue("index");
				photo.picture = atts.getValue("picture");
				// Writes into the current contact, so photo is expected inside user.
				contact.photo = photo;
			}
		}
	}
}
