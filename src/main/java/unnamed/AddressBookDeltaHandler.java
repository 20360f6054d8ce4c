/*
 * Parses an incremental address-book XML feed with SAX into four public lists: added or changed
 * groups, added or changed contacts, and the IDs of deleted groups and contacts. startElement
 * picks a mode in currentTag from the element name and its OperationType attribute, and characters
 * accumulates element text. endElement copies that text into the record being built and appends
 * the record when its own element closes. RelationInfo entries are not returned; they go into the
 * shared AppSession.callLogMap, where a later contact lacking a group reads them. Read the lists
 * after parsing finishes and before clear() nulls them.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

import logic.util.Util;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class AddressBookDeltaHandler extends DefaultHandler
{
    /**
     * Records under construction. Each is replaced at the next non-delete opening tag of its kind
     * and left in place after its close, so after a GroupInfo ends currentGroup still points at
     * the group already in the list.
     */
    private GroupInfo2 currentGroup;
    private ContactRecord currentContact;
    /**
     * Replaced at each non-delete RelationInfo start; the finished relation is only put in
     * AppSession.callLogMap, never in a result list.
     */
    private RelationInfo currentRelation;
    /**
     * Raw-typed result lists: groups holds GroupInfo2, contacts holds ContactRecord, and the two
     * deleted lists hold the ID strings of delete entries, all in document order with duplicates
     * kept as given.
     */
    public ArrayList groups = new ArrayList();
    public ArrayList contacts = new ArrayList();
    public ArrayList deletedGroupIds = new ArrayList();
    public ArrayList deletedContactIds = new ArrayList();
    /**
     * Routing mode for endElement. Only a RelationInfo, GroupInfo or ContactInfo start tag changes
     * it, so child elements, and anything that ends after a block closes, are routed to the last
     * block opened. It starts empty, so elements before the first block are ignored.
     */
    private String currentTag = "";
    /**
     * Text gathered for the current element; it is reset to an empty string at every start and end
     * tag, so a leaf sees only text read since it opened.
     */
    private String text;

    private static ContactRecord clearNumberWithoutAccount(ContactRecord contact)
    {
        if ((TextUtils.isEmpty(contact.ecpAccount)) && (!TextUtils.isEmpty(contact.ecpNumber)))
        {
            AppLog.logPrimary("PabgetHandler--->error account=null name=" + contact.name + ";number=" + contact.ecpNumber);
            contact.ecpNumber = null;
        }
        return contact;
    }

    /**
     * This releases the result lists and the records in progress. Cached relations in
     * AppSession.callLogMap are left in place. Call it only after parsing is done,
     * because the lists become null.
     */
    public final void clear()
    {
        // Each list is emptied before the field is nulled, so a caller still holding a reference
        // to one of these lists sees it empty too.
        if (this.groups != null)
        {
            this.groups.clear();
            this.groups = null;
        }
        if (this.contacts != null)
        {
            this.contacts.clear();
            this.contacts = null;
        }
        if (this.deletedGroupIds != null)
        {
            this.deletedGroupIds.clear();
            this.deletedGroupIds = null;
        }
        if (this.deletedContactIds != null)
        {
            this.deletedContactIds.clear();
            this.deletedContactIds = null;
        }
        this.currentGroup = null;
        this.currentContact = null;
        this.currentRelation = null;
    }

    @Override
    public final void characters(char[] ch, int start, int length)
    {
        // SAX may deliver one element's text in several calls, so chunks are appended rather than
        // replacing the buffer. Only a chunk that is exactly one newline is dropped; newlines
        // mixed with other characters, and indentation spaces, are kept.
        String str = new String(ch, start, length);
        if (!"\n".equals(str))
        {
            if (Util.isEmpty(this.text))
            {
                this.text = str;
                return;
            }
            this.text = (this.text + str);
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName)
    {
        // Relations are cached in AppSession.callLogMap keyed by contactId, so a later
        // ContactInfo without a GroupID can take its group from there. A RelationInfo must come
        // before its ContactInfo in the document for that lookup to find it, and a second relation
        // for the same contact replaces the first.
        if (this.currentTag.equals("RelationInfo"))
        {
            // Child text fills the relation, and the relation is cached when RelationInfo closes,
            // keyed by whatever ContactID text it received.
            if (localName.equals("ContactID"))
                this.currentRelation.contactId = this.text;
            else if (localName.equals("GroupID"))
                this.currentRelation.groupId = this.text;
            else if (localName.equals("RelationInfo"))
                AppSession.callLogMap.put(this.currentRelation.contactId, this.currentRelation);
        }
        else if (!this.currentTag.equals("del"))
        {
            // The del mode, set for a RelationInfo marked Delete, matches none of these branches,
            // so deleted relations never touch the cache. delgroup and delcontact collect only the
            // GroupID or ContactID text of a deleted entry and ignore its other children.
            if (this.currentTag.equals("delgroup"))
            {
                if (localName.equals("GroupID"))
                    this.deletedGroupIds.add(this.text);
            }
            else if (this.currentTag.equals("delcontact"))
            {
                if (localName.equals("ContactID"))
                    this.deletedContactIds.add(this.text);
            }
            else if (this.currentTag.equals("GroupInfo"))
            {
                // Group children map as the code stores them: GroupID text into name, Name into
                // account, ParentID into nickName. Readers of GroupInfo2 must follow this mapping.
                if (localName.equals("GroupID"))
                {
                    if (this.currentGroup != null)
                        this.currentGroup.name = this.text;
                }
                else if (localName.equals("Name"))
                {
                    if (this.currentGroup != null)
                        this.currentGroup.account = this.text;
                }
                else if (localName.equals("ParentID"))
                {
                    if (this.currentGroup != null)
                        this.currentGroup.nickName = this.text;
                }
                else if (localName.equals("GroupOrder"))
                {
                    // The order is parsed only when the text, with dots removed, passes
                    // Util.isNumeric. For example "3.5" is checked as "35" and then parsed as 3.5,
                    // while empty or non-numeric text leaves score at its prior value.
                    if (this.currentGroup != null)
                        if ((Util.isNotEmpty(this.text)) && (Util.isNumeric(this.text.replace(".", ""))))
                            this.currentGroup.score = Double.parseDouble(this.text);
                }
                else if (localName.equals("GroupInfo"))
                    this.groups.add(this.currentGroup);
            }
            else if (this.currentTag.equals("ContactInfo"))
            {
                if (localName.equals("ContactID"))
                {
                    if (this.currentContact != null)
                        this.currentContact.contactId = this.text;
                }
                else if (localName.equals("Name"))
                {
                    if (this.currentContact != null)
                        this.currentContact.name = this.text;
                }
                else if (localName.equals("GroupID"))
                {
                    // An empty GroupID element gives "-1". Because "-1" is not empty, the cache
                    // lookup at ContactInfo close is then skipped, so only a contact with no
                    // GroupID element at all takes its group from a cached relation.
                    if (this.currentContact != null)
                        if (Util.isEmpty(this.text))
                            this.currentContact.groupId = "-1";
                        else
                            this.currentContact.groupId = this.text;
                }
                else if (localName.equals("GroupName"))
                {
                    // An empty GroupName falls back to the fixed default group-name literal, the
                    // same one paired with "-1" at the contact's close.
                    if (this.currentContact != null)
                        if (Util.isEmpty(this.text))
                            this.currentContact.groupName = "未分组联系人";
                        else
                            this.currentContact.groupName = this.text;
                }
                else if (localName.equals("Sex"))
                {
                    if (this.currentContact != null)
                        this.currentContact.sex = this.text;
                }
                else if (localName.equals("Birthday"))
                {
                    if (this.currentContact != null)
                        this.currentContact.birthday = this.text;
                }
                else if (localName.equals("Company"))
                {
                    if (this.currentContact != null)
                        this.currentContact.company = this.text;
                }
                else if (localName.equals("Department"))
                {
                    if (this.currentContact != null)
                        this.currentContact.department = this.text;
                }
                else if (localName.equals("Position"))
                {
                    if (this.currentContact != null)
                        this.currentContact.position = this.text;
                }
                else if (localName.equals("OfficeAddr"))
                {
                    if (this.currentContact != null)
                        this.currentContact.officeAddr = this.text;
                }
                else if (localName.equals("HomeAddr"))
                {
                    if (this.currentContact != null)
                        this.currentContact.homeAddr = this.text;
                }
                else if (localName.equals("EcpNumber"))
                {
                    // EcpNumber and EcpAccount are stored as given; the pair is checked only when
                    // ContactInfo closes, so their order inside the element does not matter.
                    if (this.currentContact != null)
                        this.currentContact.ecpNumber = this.text;
                }
                else if (localName.equals("EcpAccount"))
                {
                    if (this.currentContact != null)
                        this.currentContact.ecpAccount = this.text;
                }
                else if (localName.equals("OfficePhone"))
                {
                    if (this.currentContact != null)
                        this.currentContact.officePhone = this.text;
                }
                else if (localName.equals("HomePhone"))
                {
                    if (this.currentContact != null)
                        this.currentContact.homePhone = this.text;
                }
                else if (localName.equals("Mobile"))
                {
                    if (this.currentContact != null)
                        this.currentContact.mobile = this.text;
                }
                else if (localName.equals("Mobile2"))
                {
                    if (this.currentContact != null)
                        this.currentContact.mobile2 = this.text;
                }
                else if (localName.equals("OfficeVPN"))
                {
                    if (this.currentContact != null)
                        this.currentContact.officeVPN = this.text;
                }
                else if (localName.equals("MobileVPN"))
                {
                    if (this.currentContact != null)
                        this.currentContact.mobileVPN = this.text;
                }
                else if (localName.equals("Email"))
                {
                    if (this.currentContact != null)
                        this.currentContact.email = this.text;
                }
                else if (localName.equals("SpellFull"))
                {
                    if (this.currentContact != null)
                        this.currentContact.spellFull = this.text;
                }
                else if (localName.equals("SpellSimple"))
                {
                    if (this.currentContact != null)
                        this.currentContact.spellSimple = this.text;
                }
                else if (localName.equals("Note"))
                {
                    if (this.currentContact != null)
                        this.currentContact.note = this.text;
                }
                else if (localName.equals("ContactInfo"))
                {
                    // Once all children are read, a contact that has an EcpNumber but an empty
                    // EcpAccount is logged and its number is cleared to null.
                    ContactRecord contact = this.currentContact;
                    if ((TextUtils.isEmpty(contact.ecpAccount)) && (!TextUtils.isEmpty(contact.ecpNumber)))
                    {
                        AppLog.logPrimary("PabgetHandler--->error account=null name=" + contact.name + ";number=" + contact.ecpNumber);
                        contact.ecpNumber = null;
                    }
                    this.currentContact = contact;
                    if (this.currentContact != null)
                    {
                        // 没有分组时，从之前收到的分组关系中取分组
                        if (Util.isEmpty(this.currentContact.groupId))
                        {
                            // Example: a RelationInfo with ContactID c1 and GroupID g7, followed
                            // by a ContactInfo c1 with no GroupID, gives groupId g7 and removes c1
                            // from the cache, so each relation serves one contact. With no cached
                            // relation the contact gets "-1" and the default group name, which
                            // replaces any GroupName it carried.
                            RelationInfo relation = (RelationInfo)AppSession.callLogMap.get(this.currentContact.contactId);
                            if (relation == null)
                            {
                                this.currentContact.groupId = "-1";
                                this.currentContact.groupName = "未分组联系人";
                            }
                            else
                            {
                                this.currentContact.groupId = relation.groupId;
                                AppSession.callLogMap.remove(this.currentContact.contactId);
                            }
                        }
                        // Contacts are appended in document order; a repeated ContactID yields two
                        // entries.
                        this.contacts.add(this.currentContact);
                    }
                }
            }
        }
        this.text = "";
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes)
    {
        // Text is reset at each start tag as well as each end tag, so whitespace between a
        // parent's start and its first child is not prepended to the child's value.
        this.text = "";
        // Elements are matched by localName, which SAX fills only when the parser is
        // namespace-aware.
        if (localName.equals("RelationInfo"))
        {
            // OperationType is compared case-insensitively with Delete, and any other value or a
            // missing attribute means add or update. A delete RelationInfo allocates no record.
            if (!Util.NullToString(attributes.getValue("OperationType")).equalsIgnoreCase("Delete"))
            {
                this.currentRelation = new RelationInfo();
                this.currentTag = "RelationInfo";
            }
            else
            {
                this.currentTag = "del";
            }
        }
        else if (localName.equals("GroupInfo"))
        {
            if (!Util.NullToString(attributes.getValue("OperationType")).equalsIgnoreCase("Delete"))
            {
                // A fresh record per GroupInfo keeps groups already in the list from being
                // changed. A delete GroupInfo creates none, so currentGroup keeps pointing at the
                // previous group.
                this.currentGroup = new GroupInfo2();
                this.currentTag = "GroupInfo";
            }
            else
            {
                this.currentTag = "delgroup";
            }
        }
        else if (localName.equals("ContactInfo"))
        {
            String str = attributes.getValue("OperationType");
            if (!Util.NullToString(str).equalsIgnoreCase("Delete"))
            {
                this.currentContact = new ContactRecord();
                // The raw OperationType value, which may be null, is kept in remark on the
                // contact.
                this.currentContact.remark = str;
                this.currentTag = "ContactInfo";
            }
            else
            {
                this.currentTag = "delcontact";
            }
        }
    }
}
