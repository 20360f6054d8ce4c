/*
 * SAX handler that builds one ContactInfo3 from a user element. startElement fills it from the
 * element's attributes, characters gathers element text, and endElement copies that text into the
 * matching contact field. Only the most recent user element is kept in contact.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class RecommendHolder extends DefaultHandler {
	public ContactInfo3 contact;
	private String text;

	public final void reset() {
		contact = null;
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		String str = new String(ch, start, length);
		if (!"\n".equals(str)) {
			// Text can arrive in several chunks, which are joined; a chunk that is exactly a
			// newline is skipped.
			if (Util.isEmpty(text))
				text = str;
			else
				text += str;
		}
	}

	@Override
	public final void endElement(String uri, String localName, String name) {
		// Tag names match without regard to case. Child elements must follow a user element,
		// because contact is written to directly.
		if (localName.equalsIgnoreCase("office-tel"))
			contact.officeTel = text;
		else if (localName.equalsIgnoreCase("mobile-tel"))
			contact.mobile = text;
		else if (localName.equalsIgnoreCase("second-mobile-tel"))
			contact.secondMobile = text;
		else if (localName.equalsIgnoreCase("business-sms"))
			contact.businessSms = text;
		else if (localName.equalsIgnoreCase(""))
			contact.extraTel = text;
		else if (localName.equalsIgnoreCase("othertel")) {
			// othertel is ignored
		} else if (localName.equalsIgnoreCase("address"))
			contact.address = text;
		else if (localName.equalsIgnoreCase("remark"))
			contact.remark = text;
		else if (localName.equalsIgnoreCase("email"))
			contact.email = text;
		// Text is cleared at every start and end tag, so each field gets only the text that
		// follows the last tag.
		text = "";
	}

	@Override
	public final void startElement(String uri, String localName, String name,
			Attributes attributes) {
		text = "";
		if (!Util.isEmpty(localName)) {
			if (localName.equalsIgnoreCase("user")) {
				contact = new ContactInfo3();
				contact.account = attributes.getValue("account");
				contact.sex = attributes.getValue("");
				contact.name = attributes.getValue("name");
				contact.nickname = attributes.getValue("nick");
				contact.ecpNumber = attributes.getValue("ecpnumber");
				// The reversed number and its match key both come from PhoneUtil and stay null
				// when no ecp number is given.
				if (Util.isNotEmpty(contact.ecpNumber)) {
					contact.reversedPhone = PhoneUtil.reversePhone(contact.ecpNumber);
					contact.minMatchKey = PhoneUtil.getMinMatchKey(contact.reversedPhone);
				}
				// Accounts ending in a fixed domain suffix mark the contact as public.
				if (contact.account.endsWith("@public.messenger.example")) {
					contact.isPublic = true;
				}
			} else if (localName.equalsIgnoreCase("photo")) {
				PhotoInfo photo = new PhotoInfo();
				photo.index = attributes.getValue("index");
				photo.picture = attributes.getValue("picture");
				contact.photo = photo;
			}
		}
	}
}
