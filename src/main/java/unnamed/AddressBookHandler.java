/*
 * Parses a full address-book XML document with SAX into a list of groups and a list of contacts.
 * startElement opens a new GroupInfo2 or ContactRecord and sets currentTag, and characters
 * accumulates element text. endElement copies the text into the open record and appends the record
 * when its closing tag arrives. There are no delete operations or relation lookups: any contact
 * whose groupId is still empty at its close is put in the "-1" group. Read the lists after parsing
 * and before clear().
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 通讯录xml处理类
 */
public final class AddressBookHandler extends DefaultHandler {
    /**
     * Records being filled; each is replaced at its next opening tag and not cleared at its close.
     */
    private GroupInfo2 currentGroup;
    private ContactRecord currentContact;
    /**
     * Raw-typed results in document order: groups holds GroupInfo2 and contacts holds
     * ContactRecord; both are null after clear().
     */
    public ArrayList groups = new ArrayList();
    public ArrayList contacts = new ArrayList();
    /**
     * Set only by a GroupInfo or ContactInfo start tag and never reset, so an element that ends
     * after a block closes is still routed to that block's record. It stays empty until the first
     * block opens, which makes earlier elements inert.
     */
    private String currentTag = "";
    /**
     * Starts null and is reset to an empty string only at end tags. Because startElement here does
     * not reset it, whitespace between a parent's start and its first child is carried into that
     * child's value.
     */
    private String text;

    /**
     * 通讯录中有号码却没有账户名的联系人，清除其号码
     */
    private static ContactRecord clearNumberWithoutAccount(ContactRecord contact) {
        if (TextUtils.isEmpty(contact.ecpAccount) && !TextUtils.isEmpty(contact.ecpNumber)) {
            AppLog.logPrimary("PabgetHandler--->error account=null " + "name=" + contact.name
                    + ";number=" + contact.ecpNumber);
            contact.ecpNumber = null;
        }
        return contact;
    }

    public final void clear() {
        // Lists are emptied before the fields are nulled, so a caller holding one sees it empty
        // afterwards. A later parse callback that appends would then hit a null list, so call this
        // only when parsing is over.
        if (this.groups != null) {
            this.groups.clear();
            this.groups = null;
        }
        if (this.contacts != null) {
            this.contacts.clear();
            this.contacts = null;
        }
        this.currentGroup = null;
        this.currentContact = null;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // Chunks are concatenated because SAX may deliver one element's text in pieces; only a
        // chunk that is exactly one newline is skipped.
        String chunk = new String(ch, start, length);
        if (!"\n".equals(chunk)) {
            if (Util.isEmpty(this.text)) {
                this.text = chunk;
            } else {
                this.text = String.valueOf(this.text) + chunk;
            }
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // Group children map as GroupID to name, Name to account and ParentID to nickName; readers
        // of GroupInfo2 must follow this mapping.
        if (this.currentTag.equals("GroupInfo")) {
            if (localName.equals("GroupID")) {
                if (this.currentGroup != null) {
                    this.currentGroup.name = this.text;
                }
            } else if (localName.equals("Name")) {
                if (this.currentGroup != null) {
                    this.currentGroup.account = this.text;
                }
            } else if (localName.equals("ParentID")) {
                if (this.currentGroup != null) {
                    this.currentGroup.nickName = this.text;
                }
            } else if (localName.equals("GroupOrder")) {
                if (this.currentGroup != null) {
                    // Dots are stripped only for the numeric check: "2.5" is checked as "25" and
                    // then parsed as 2.5, while empty or non-numeric text leaves score unchanged.
                    if (Util.isNotEmpty(this.text) && Util.isNumeric(this.text.replace(".", ""))) {
                        this.currentGroup.score = Double.parseDouble(this.text);
                    }
                }
            } else if (localName.equals("GroupInfo")) {
                // The finished group is appended only when its own GroupInfo tag closes.
                this.groups.add(this.currentGroup);
            }
        } else if (this.currentTag.equals("ContactInfo")) {
            if (localName.equals("ContactID")) {
                if (this.currentContact != null) {
                    this.currentContact.contactId = this.text;
                }
            } else if (localName.equals("Name")) {
                if (this.currentContact != null) {
                    this.currentContact.name = this.text;
                }
            } else if (localName.equals("GroupID")) {
                if (this.currentContact != null) {
                    // An empty GroupID becomes "-1", and an empty GroupName below becomes the
                    // fixed default group name, matching the fallback applied at the contact's
                    // close.
                    if (Util.isEmpty(this.text)) {
                        this.currentContact.groupId = "-1";
                    } else {
                        this.currentContact.groupId = this.text;
                    }
                }
            } else if (localName.equals("GroupName")) {
                if (this.currentContact != null) {
                    if (Util.isEmpty(this.text)) {
                        this.currentContact.groupName = "未分组联系人";
                    } else {
                        this.currentContact.groupName = this.text;
                    }
                }
            } else if (localName.equals("Sex")) {
                if (this.currentContact != null) {
                    this.currentContact.sex = this.text;
                }
            } else if (localName.equals("Birthday")) {
                if (this.currentContact != null) {
                    this.currentContact.birthday = this.text;
                }
            } else if (localName.equals("Company")) {
                if (this.currentContact != null) {
                    this.currentContact.company = this.text;
                }
            } else if (localName.equals("Department")) {
                if (this.currentContact != null) {
                    this.currentContact.department = this.text;
                }
            } else if (localName.equals("Position")) {
                if (this.currentContact != null) {
                    this.currentContact.position = this.text;
                }
            } else if (localName.equals("OfficeAddr")) {
                if (this.currentContact != null) {
                    this.currentContact.officeAddr = this.text;
                }
            } else if (localName.equals("HomeAddr")) {
                if (this.currentContact != null) {
                    this.currentContact.homeAddr = this.text;
                }
            } else if (localName.equals("EcpNumber")) {
                // EcpNumber and EcpAccount are stored raw; the pair is checked only at ContactInfo
                // close, so either order inside the element works.
                if (this.currentContact != null) {
                    this.currentContact.ecpNumber = this.text;
                }
            } else if (localName.equals("EcpAccount")) {
                if (this.currentContact != null) {
                    this.currentContact.ecpAccount = this.text;
                }
            } else if (localName.equals("OfficePhone")) {
                if (this.currentContact != null) {
                    this.currentContact.officePhone = this.text;
                }
            } else if (localName.equals("HomePhone")) {
                if (this.currentContact != null) {
                    this.currentContact.homePhone = this.text;
                }
            } else if (localName.equals("Mobile")) {
                if (this.currentContact != null) {
                    this.currentContact.mobile = this.text;
                }
            } else if (localName.equals("Mobile2")) {
                if (this.currentContact != null) {
                    this.currentContact.mobile2 = this.text;
                }
            } else if (localName.equals("OfficeVPN")) {
                if (this.currentContact != null) {
                    this.currentContact.officeVPN = this.text;
                }
            } else if (localName.equals("MobileVPN")) {
                if (this.currentContact != null) {
                    this.currentContact.mobileVPN = this.text;
                }
            } else if (localName.equals("Email")) {
                if (this.currentContact != null) {
                    this.currentContact.email = this.text;
                }
            } else if (localName.equals("SpellFull")) {
                if (this.currentContact != null) {
                    this.currentContact.spellFull = this.text;
                }
            } else if (localName.equals("SpellSimple")) {
                if (this.currentContact != null) {
                    this.currentContact.spellSimple = this.text;
                }
            } else if (localName.equals("Note")) {
                if (this.currentContact != null) {
                    this.currentContact.note = this.text;
                }
            } else if (localName.equals("ContactInfo")) {
                ContactRecord contact = this.currentContact;
                // After all children are read, a number without an account is logged and cleared:
                // EcpNumber 1234 with no EcpAccount ends with ecpNumber null.
                if (TextUtils.isEmpty(contact.ecpAccount) && !TextUtils.isEmpty(contact.ecpNumber)) {
                    AppLog.logPrimary("PabgetHandler--->error account=null " + "name=" + contact.name
                            + ";number=" + contact.ecpNumber);
                    contact.ecpNumber = null;
                }
                this.currentContact = contact;
                if (this.currentContact != null) {
                    // A contact with no GroupID element ends with groupId "-1" and the default
                    // group name, which overrides any GroupName it had. One with an empty GroupID
                    // element already holds "-1" here and keeps its own GroupName.
                    if (Util.isEmpty(this.currentContact.groupId)) {
                        this.currentContact.groupId = "-1";
                        this.currentContact.groupName = "未分组联系人";
                    }
                    this.contacts.add(this.currentContact);
                }
            }
        }
        this.text = "";
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        // GroupList and ContactList wrappers, and every other element, leave currentTag and the
        // open records unchanged; only GroupInfo and ContactInfo start a new record.
        if (!localName.equals("GroupList")) {
            if (localName.equals("GroupInfo")) {
                this.currentGroup = new GroupInfo2();
                this.currentTag = "GroupInfo";
            } else if (!localName.equals("ContactList")) {
                if (localName.equals("ContactInfo")) {
                    this.currentContact = new ContactRecord();
                    this.currentTag = "ContactInfo";
                    return;
                }
            }
        }
    }
}
