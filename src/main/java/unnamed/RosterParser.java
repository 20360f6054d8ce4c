/*
 * Splits a roster XML stream into group entries and contacts. startElement creates a ContactInfo3
 * at each roster element and a ContactGroup at each groupinfo, and sets section accordingly.
 * characters gathers text, and endElement copies each child element's text into the current
 * contact, but only while section is roster. At the end of a roster element the contact either
 * becomes a SortEntry in groups or gets phone match keys and joins contacts.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 花名册解析器
 */
public final class RosterParser extends DefaultHandler {
    private static final String GROUPLIST_TAG = "grouplist";
    private static final String GROUPINFO_TAG = "groupinfo";
    private static final String ROSTER_TAG = "roster";

    // 组列表
    public ArrayList groups;
    // 好友列表
    public ArrayList contacts;

    /**
     * section holds the kind of the last roster or groupinfo start and is not reset at end tags.
     * After a roster ends, child elements still write into that contact until a groupinfo start
     * switches section.
     */
    private String section;
    private String textBuffer;

    private ContactGroup groupInfo;
    private SortEntry groupEntry;
    private ContactInfo3 roster;

    public RosterParser() {
        this.contacts = new ArrayList();
        this.groups = new ArrayList();
        this.section = "";
    }

    private void release()
    {
        this.contacts.clear();
        this.contacts = null;
        this.groups.clear();
        this.groups = null;
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        String str = new String(ch, start, length);
        if("\n".equals(str)) return;
        if (Util.isEmpty(this.textBuffer))
            this.textBuffer = str;
        else
            this.textBuffer += str;
    }

    @Override
    public final void endElement(String uri, String localName, String qName) {
        // Element names are case-sensitive here. Each field takes the text of its own element.
        if (this.section.equals("roster")) {
            if (localName.equals("id")) {
                if (this.roster != null) {
                    this.roster.account = this.textBuffer;
                }
            } else if (localName.equals("name")) {
                if (this.roster != null) {
                    // name, nick-name and display-name are Base64 text decoded as UTF-8, while the
                    // other fields keep their raw text.
                    this.roster.name = Base64Util.decodeText(this.textBuffer, "UTF-8");
                }
            } else if (localName.equals("sex")) {
                if (this.roster != null) {
                    this.roster.sex = this.textBuffer;
                }
            } else if (localName.equals("nick-name")) {
                if (this.roster != null) {
                    this.roster.nickname = Base64Util.decodeText(this.textBuffer, "UTF-8");
                }
            } else if (localName.equals("display-name")) {
                if (this.roster != null) {
                    this.roster.displayName = Base64Util.decodeText(this.textBuffer, "UTF-8");
                }
            } else if (localName.equals("EcpNumber")) {
                if (this.roster != null) {
                    // EcpNumber is normalized by PhoneUtil.formatPhone, and this stored form later
                    // feeds reversePhone.
                    this.roster.ecpNumber = PhoneUtil.formatPhone(this.textBuffer);
                }
            } else if (localName.equals("mobile")) {
                if (this.roster != null) {
                    this.roster.mobile = this.textBuffer;
                }
            } else if (localName.equals("second-mobile")) {
                if (this.roster != null) {
                    this.roster.secondMobile = this.textBuffer;
                }
            } else if (localName.equals("office-tel")) {
                if (this.roster != null) {
                    this.roster.officeTel = this.textBuffer;
                }
            } else if (localName.equals("home-tel")) {
                if (this.roster != null) {
                    this.roster.homeTel = this.textBuffer;
                }
            } else if (localName.equals("business-sms")) {
                if (this.roster != null) {
                    this.roster.businessSms = this.textBuffer;
                }
            } else if (localName.equals("email")) {
                if (this.roster != null) {
                    this.roster.email = this.textBuffer;
                }
            } else if (localName.equals("indexid")) {
                if (this.roster != null) {
                    this.roster.indexId = this.textBuffer;
                }
            } else if (localName.equals("filename")) {
                if (this.roster != null) {
                    // filename and picture share one PhotoInfo created on first use, so either
                    // order fills the same object.
                    PhotoInfo photo = this.roster.photo;
                    if (photo == null)
                        photo = new PhotoInfo();
                    photo.fileName = this.textBuffer;
                    this.roster.photo = photo;
                }
            } else if (localName.equals("picture")) {
                if (this.roster != null) {
                    PhotoInfo photo = this.roster.photo;
                    if (photo == null)
                        photo = new PhotoInfo();
                    photo.picture = this.textBuffer;
                    this.roster.photo = photo;
                }
            } else if (localName.equals("remark")) {
                if (this.roster != null)
                    this.roster.remark = this.textBuffer;
            } else if (!localName.equals("fullspelling") && !localName.equals("shortspelling")
                    && localName.equals("roster")) {
                // account must have been set by an id element before the roster ends. An account
                // ending in the public suffix marks the contact public.
                if (this.roster.account.endsWith("@public.chat.example"))
                    roster.isPublic = true;
                // A group entry goes to groups as a SortEntry keyed by account, with checked
                // carrying isPublic. Its nickname becomes the account, and it is not added to
                // contacts.
                if (roster.isGroupEntry()) {
                    roster.nickname = roster.account;
                    groupEntry = new SortEntry();
                    groupEntry.first = roster.account;
                    groupEntry.checked = roster.isPublic;
                    groups.add(groupEntry);
                } else {
                    // Other contacts get reversedPhone from ecpNumber and minMatchKey from that
                    // reversed form before joining contacts.
                    roster.reversedPhone = PhoneUtil.reversePhone(roster.ecpNumber);
                    roster.minMatchKey = PhoneUtil.getMinMatchKey(roster.reversedPhone);

                    this.contacts.add(this.roster);
                }
            }
        }
        this.textBuffer = "";
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Clearing here drops any text that came before a child's start tag, such as whitespace
        // between elements.
        this.textBuffer = "";
        if (localName.equals("grouplist")) {
        } else if (localName.equals("groupinfo")) {
            this.groupInfo = new ContactGroup();
            this.groupInfo.type = GroupType.CIRCLE.getValue();
            // With section set to groupinfo, roster child fields are ignored until the next roster
            // start.
            this.section = "groupinfo";
        } else if (localName.equals("roster")) {
            this.roster = new ContactInfo3();
            this.section = "roster";
        }
    }
}
