/*
 * Gathers ContactInfo beans from the part of a document inside a ContactList element, using
 * inContactList as a gate. startElement runs for every element: it clears text, starts a fresh
 * contacts list on ContactList and a new current bean on ContactInfo. characters and endElement do
 * nothing outside the list. Inside it, text is accumulated and each closing tag stores it into the
 * matching field of current, with tag names compared ignoring case. ContactInfoHandler extends
 * this class but replaces all three callbacks.
 */
package unnamed;

import java.util.ArrayList;

import logic.extenal.android.bean.ContactInfo;
import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ContactListHandler extends DefaultHandler
{
    /**
     * True from a ContactList start tag until its end tag; outside that span, character data and
     * closing tags are ignored.
     */
    protected boolean inContactList;
    /**
     * Text gathered since the last element boundary; null means nothing has been gathered yet, and
     * subclasses share this field.
     */
    protected String text;

    public ContactInfo current;
    /**
     * Null until the first ContactList tag; each further ContactList tag replaces it with a new
     * empty list, so only the last list's contacts stay reachable through this field.
     */
    public ArrayList contacts;

    @Override
    public void characters(char[] ch, int start, int length)
        throws SAXException
    {
        if(inContactList)
        {
            // DefaultHandler's own callbacks do nothing, so the super calls here and below add no
            // behavior.
            super.characters(ch, start, length);
            String s = new String(ch, start, length);
            // Only a chunk that is exactly one newline is skipped; for example, chunks Li and Wei
            // join into LiWei.
            if(!"\n".equals(s))
            {
                text = Util.isEmpty(text) ? s : (text + s);
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
        throws SAXException
    {
        if(inContactList)
        {
            super.endElement(uri, localName, qName);
            // The flag is cleared before the field chain runs. ContactList matches no branch, and
            // from then on characters and closing tags are ignored until another ContactList
            // opens.
            if(localName.equals("ContactList"))
            {
                inContactList = false;
            }
            if(localName.equalsIgnoreCase("ContactInfo"))
            {
                // current is appended at its closing tag, so each bean enters the list once, after
                // all its field tags have been applied.
                contacts.add(current);
            } else
            if(localName.equalsIgnoreCase("ContactID"))
            {
                current.contactId = text;
            } else
            if(localName.equalsIgnoreCase("EmployeeNumber"))
            {
                current.employeeNumber = text;
            } else
            if(localName.equalsIgnoreCase("Name"))
            {
                current.name = text;
            } else
            if(localName.equalsIgnoreCase("Sex"))
            {
                current.sex = text;
            } else
            if(localName.equalsIgnoreCase("OfficeAddr"))
            {
                current.officeAddress = text;
            } else
            if(localName.equalsIgnoreCase("EcpNumber"))
            {
                current.ecpNumber = text;
            } else
            if(localName.equalsIgnoreCase("EcpAccount"))
            {
                current.ecpAccount = text;
            } else
            if(localName.equalsIgnoreCase("OfficePhone"))
            {
                current.officePhone = text;
            } else
            if(localName.equalsIgnoreCase("HomePhone"))
            {
                current.homePhone = text;
            } else
            if(localName.equalsIgnoreCase("Mobile"))
            {
                current.mobile = text;
            } else
            if(localName.equalsIgnoreCase("Mobile2"))
            {
                current.mobile2 = text;
            } else
            if(localName.equalsIgnoreCase("OfficeVPN"))
            {
                current.officeVpn = text;
            } else
            if(localName.equalsIgnoreCase("MobileVPN"))
            {
                current.mobileVpn = text;
            } else
            if(localName.equalsIgnoreCase("CORNET1"))
            {
                current.cornet1 = text;
            } else
            if(localName.equalsIgnoreCase("CORNET2"))
            {
                current.cornet2 = text;
            } else
            if(localName.equalsIgnoreCase("CORNET3"))
            {
                current.cornet3 = text;
            } else
            if(localName.equalsIgnoreCase("CORNET4"))
            {
                current.cornet4 = text;
            } else
            if(localName.equalsIgnoreCase("Email"))
            {
                current.email = text;
            } else
            if(localName.equalsIgnoreCase("Fax_Number"))
            {
                current.faxNumber = text;
            } else
            if(localName.equalsIgnoreCase("CustomField1"))
            {
                current.customField1 = text;
            } else
            if(localName.equalsIgnoreCase("CustomField2"))
            {
                current.customField2 = text;
            } else
            if(localName.equalsIgnoreCase("CustomField3"))
            {
                current.customField3 = text;
            } else
            if(localName.equalsIgnoreCase("CustomField4"))
            {
                current.customField4 = text;
            } else
            if(localName.equalsIgnoreCase("CustomField5"))
            {
                current.customField5 = text;
            } else
            if(localName.equalsIgnoreCase("CustomField6"))
            {
                current.customField6 = text;
            } else
            if(localName.equalsIgnoreCase("SpellFull"))
            {
                current.spellFull = text;
            } else
            if(localName.equalsIgnoreCase("SpellSimple"))
            {
                current.spellSimple = text;
            } else
            if(localName.equalsIgnoreCase("Note"))
            {
                current.note = text;
            } else
            if(localName.equalsIgnoreCase("OrgID"))
            {
                current.orgId = text;
            } else
            if(localName.equalsIgnoreCase("OrgName"))
            {
                current.orgName = text;
            } else
            if(localName.equalsIgnoreCase("OrgType"))
            {
                current.orgType = text;
            } else
            if(localName.equalsIgnoreCase("Position"))
            {
                current.position = text;
            } else
            if(localName.equalsIgnoreCase("RelationOrder"))
            {
                // RelationOrder is kept as raw text here, with no numeric parsing.
                current.relationOrder = text;
            } else
            if(localName.equalsIgnoreCase("Company"))
            {
                current.company = text;
            }
            // Resetting after each closing tag means a parent's closing tag, such as ContactInfo,
            // sees only the text that followed its last child.
            text = null;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        // The buffer is reset at every start tag, even outside the list, so text from before a
        // field never leaks into it.
        text = null;
        if(localName.equalsIgnoreCase("ContactList"))
        {
            inContactList = true;
            contacts = new ArrayList();
        } else
        if(localName.equalsIgnoreCase("ContactInfo"))
        {
            // current is replaced even if the previous bean was never closed, and field tags
            // inside the list but outside any ContactInfo write into the last bean created.
            current = new ContactInfo();
        }
    }
}
