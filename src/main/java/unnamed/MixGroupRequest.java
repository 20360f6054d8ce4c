/*
 * Builds one group-editing command in the mix_group namespace and reads the server's reply. Each
 * constructor picks a mode (create, delete, rename, add members, remove members, move one contact,
 * or a batch of groups) and a matching requestId. buildRequest switches on mode to emit a groups
 * element carrying old_etag and the mode's group and user children, and uses requestId as the
 * command id. parseResponse then overwrites requestId with the reply's id and stores either the
 * new etag or the error details.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import logic.bean.CircleContact;

public final class MixGroupRequest extends EcpRequest {
    public static final int SERIAL_NUM = 73;
    private static final int MODE_CREATE_GROUP = 0;
    private static final int MODE_DELETE_GROUPS = 1;
    private static final int MODE_RENAME_GROUP = 2;
    private static final int MODE_ADD_MEMBERS = 3;
    private static final int MODE_REMOVE_MEMBERS = 4;
    private static final int MODE_MOVE_CONTACT = 5;
    private static final int MODE_BATCH = 6;
    private ArrayList<CircleContact> contacts;
    public String etag;
    /**
     * Holds 0 to 6, matching the MODE_ constants; buildRequest emits no group content for any
     * other value.
     */
    public int mode;
    private ArrayList<String> groupIds = null;
    public String groupId = null;
    public String groupName = null;
    public String oldEtag = null;
    public String errorExtra = null;
    /**
     * Shadows the inherited errorCode: this int holds the server code plus 10000, while
     * super.errorCode keeps the raw string.
     */
    public int errorCode;
    public int requestId = 0;
    private ContactRecord2 owner = null;
    private ArrayList<String> targetGroupIds = null;
    private Map<String, ArrayList<ContactRecord2>> membersByGroup = null;
    private ArrayList<String> mapGroupIds = null;
    private ArrayList<String> mapGroupNames = null;
    public String pendingText = null;

    public MixGroupRequest() {
    }

    /**
     * Delete mode, requestId 118: every id in deleteGroups becomes a group element marked
     * opr="del". The list is copied, so later changes by the caller do not reach the request.
     */
    public MixGroupRequest(String session, String taskId, ArrayList<String> deleteGroups, int serial) {
        this.requestId = 118;
        this.mode = 1;
        this.oldEtag = taskId;
        if (deleteGroups != null) {
            this.groupIds = new ArrayList<>();
            this.groupIds.addAll(deleteGroups);
        }
    }

    /**
     * Create mode, requestId 117: the group gets the given id and name and lists each member as a
     * user element.
     */
    public MixGroupRequest(String session, String taskId, String groupId, String groupName, ArrayList<CircleContact> members, int serial) {
        this.requestId = 117;
        this.mode = 0;
        this.oldEtag = taskId;
        this.groupId = groupId;
        this.groupName = groupName;
        if (members != null) {
            this.contacts = new ArrayList<>();
            this.contacts.addAll(members);
        }
    }

    /**
     * Rename mode, requestId 119: only the group id and new name are sent.
     */
    public MixGroupRequest(String session, String taskId, String groupId, String groupName, int serial) {
        this.requestId = 119;
        this.mode = 2;
        this.oldEtag = taskId;
        this.groupId = groupId;
        this.groupName = groupName;
    }

    /**
     * Remove-members mode, requestId 121. This overload differs from the add-members one only in
     * argument order: here groupId comes before the member list.
     */
    public MixGroupRequest(String session, String taskId, String groupId, ArrayList<CircleContact> members, String groupName, int serial) {
        this.requestId = 121;
        this.mode = 4;
        this.oldEtag = taskId;
        this.groupId = groupId;
        this.groupName = groupName;
        if (members != null) {
            this.contacts = new ArrayList<>();
            this.contacts.addAll(members);
        }
    }

    /**
     * Add-members mode, requestId 120, chosen by passing the member list before groupId.
     */
    public MixGroupRequest(String session, String taskId, ArrayList<CircleContact> members, String groupId, String groupName, int serial) {
        this.requestId = 120;
        this.mode = 3;
        this.oldEtag = taskId;
        this.groupId = groupId;
        this.groupName = groupName;
        if (members != null) {
            this.contacts = new ArrayList<>();
            this.contacts.addAll(members);
        }
    }

    /**
     * Move mode, requestId 122: contact is removed from every group in oldIds and added to every
     * group in newIds. contact must be non-null whenever either list has entries.
     */
    public MixGroupRequest(String session, String taskId, ContactRecord2 contact, ArrayList<String> oldIds, ArrayList<String> newIds, int serial) {
        this.requestId = 122;
        this.mode = 5;
        this.oldEtag = taskId;
        this.owner = contact;
        if (oldIds != null) {
            this.groupIds = new ArrayList<>();
            this.groupIds.addAll(oldIds);
        }
        if (newIds != null) {
            this.targetGroupIds = new ArrayList<>();
            this.targetGroupIds.addAll(newIds);
        }
        this.owner = contact;
    }

    /**
     * Batch mode, reachable only from inside this class. groupIdList and groupNameList are
     * index-aligned, members maps a group id to the users listed under it, and requestId is the
     * caller's taskActionId.
     */
    private MixGroupRequest(String session, String taskId, ArrayList<String> groupIdList, ArrayList<String> groupNameList, Map<String, ArrayList<ContactRecord2>> members, int taskActionId) {
        this.requestId = taskActionId;
        this.mode = 6;
        this.oldEtag = taskId;
        if (groupIdList != null) {
            this.mapGroupIds = new ArrayList<>();
            this.mapGroupIds.addAll(groupIdList);
        }
        if (groupNameList != null) {
            this.mapGroupNames = new ArrayList<>();
            this.mapGroupNames.addAll(groupNameList);
        }
        if (members != null) {
            this.membersByGroup = new HashMap<>();
            this.membersByGroup.putAll(members);
        }
    }

    /**
     * String.valueOf turns null into the text "null", so a missing id or name is written as that
     * word rather than left out.
     */
    private static String escapeAttr(Object value) {
        return XmlUtil.escape(String.valueOf(value));
    }

    @Override
    public final void parseResponse(String xml) {
        String result = XmlUtil.getTagValue(xml, "result");
        if (result.equals("ok")) {
            this.success = true;
            this.etag = XmlUtil.getTagValue(xml, "etag");
            // The reply's id replaces the requestId that was sent. On either path Integer.parseInt
            // throws NumberFormatException if the id value is not a decimal integer.
            this.requestId = Integer.parseInt(XmlUtil.getTagValue(xml, "id"));
            return;
        }
        this.requestId = Integer.parseInt(XmlUtil.getTagValue(xml, "id"));
        super.errorCode = XmlUtil.getTagValue(xml, "code");
        this.errorExtra = XmlUtil.getTagValue(xml, "excode");
        // Offsets the numeric code into its own range, so a code of "403" becomes 10403; a
        // non-numeric code throws NumberFormatException.
        this.errorCode = Integer.valueOf(XmlUtil.getTagValue(xml, "code")).intValue() + 10000;
    }

    @Override
    public final String buildRequest() {
        this.buffer.setLength(0);
        // The command id is whatever requestId holds at this moment, so building after
        // parseResponse would send the reply's id instead.
        this.commandId = String.valueOf(this.requestId);
        this.action = EcpAction.ECP_CMD_SET_MIX_GROUP.getValue();
        // A missing etag is sent as "0". The field itself is updated, so the default stays in
        // place for later builds.
        if (this.oldEtag == null) {
            this.oldEtag = "0";
        }
        StringBuilder xmlBuf = new StringBuilder();
        xmlBuf.append("<groups xmlns=\"ecp:mix_group\" old_etag=\"" + escapeAttr(this.oldEtag) + "\">");
        switch (this.mode) {
            case 0:
                xmlBuf.append("<group id=\"" + escapeAttr(this.groupId) + "\" name=\"" + escapeAttr(this.groupName) + "\">");
                if (this.contacts != null) {
                    Iterator<CircleContact> it = this.contacts.iterator();
                    while (it.hasNext()) {
                        CircleContact contact = it.next();
                        // Each CircleContact's contactId goes into the type attribute and its
                        // ownerId into id.
                        xmlBuf.append("<user type=\"" + escapeAttr(contact.contactId) + "\" id=\"" + escapeAttr(contact.ownerId) + "\" />");
                    }
                }
                xmlBuf.append("</group>");
                break;
            case 1:
                // With no id list the groups element is sent with no children.
                if (this.groupIds != null) {
                    Iterator<String> it2 = this.groupIds.iterator();
                    while (it2.hasNext()) {
                        String id = it2.next();
                        xmlBuf.append("<group id=\"" + escapeAttr(id) + "\" opr=\"del\" />");
                    }
                    break;
                }
                break;
            case 2:
                xmlBuf.append("<group id=\"" + escapeAttr(this.groupId) + "\" name=\"" + escapeAttr(this.groupName) + "\" />");
                break;
            case 3:
                xmlBuf.append("<group id=\"" + escapeAttr(this.groupId) + "\" name=\"" + escapeAttr(this.groupName) + "\">");
                if (this.contacts != null) {
                    Iterator<CircleContact> it3 = this.contacts.iterator();
                    while (it3.hasNext()) {
                        CircleContact contact2 = it3.next();
                        xmlBuf.append("<user type=\"" + escapeAttr(contact2.contactId) + "\" id=\"" + escapeAttr(contact2.ownerId) + "\" />");
                    }
                }
                xmlBuf.append("</group>");
                break;
            case 4:
                xmlBuf.append("<group id=\"" + escapeAttr(this.groupId) + "\" name=\"" + escapeAttr(this.groupName) + "\">");
                if (this.contacts != null) {
                    Iterator<CircleContact> it4 = this.contacts.iterator();
                    while (it4.hasNext()) {
                        CircleContact contact3 = it4.next();
                        // Same shape as add-members, except each user carries opr="del".
                        xmlBuf.append("<user type=\"" + escapeAttr(contact3.contactId) + "\" id=\"" + escapeAttr(contact3.ownerId) + "\" opr=\"del\" />");
                    }
                }
                xmlBuf.append("</group>");
                break;
            case 5:
                if (this.groupIds != null) {
                    Iterator<String> it5 = this.groupIds.iterator();
                    while (it5.hasNext()) {
                        String id2 = it5.next();
                        xmlBuf.append("<group id=\"" + escapeAttr(id2) + "\">");
                        // The moved contact is written with its accountType as type and
                        // firstNamePhoneticNotation as id, the same pair batch mode uses for each
                        // member.
                        xmlBuf.append("<user type=\"" + escapeAttr(this.owner.accountType) + "\" id=\"" + escapeAttr(this.owner.firstNamePhoneticNotation) + "\" opr=\"del\" />");
                        xmlBuf.append("</group>");
                    }
                }
                // Additions are written after all removals, so within one command the contact
                // leaves its old groups before joining the new ones.
                if (this.targetGroupIds != null) {
                    for (String id3 : this.targetGroupIds) {
                        xmlBuf.append("<group id=\"" + escapeAttr(id3) + "\">");
                        xmlBuf.append("<user type=\"" + escapeAttr(this.owner.accountType) + "\" id=\"" + escapeAttr(this.owner.firstNamePhoneticNotation) + "\"/>");
                        xmlBuf.append("</group>");
                    }
                    break;
                } else {
                    break;
                }
            case 6:
                // Loops by index over mapGroupIds, so mapGroupNames needs at least as many
                // entries, and both lists and the members map must be non-null here. A group with
                // no map entry is sent with no users.
                for (int i = 0; i < this.mapGroupIds.size(); i++) {
                    String id4 = this.mapGroupIds.get(i);
                    xmlBuf.append("<group id=\"" + escapeAttr(id4) + "\" name=\"" + escapeAttr(this.mapGroupNames.get(i)) + "\">");
                    ArrayList<ContactRecord2> members = this.membersByGroup.get(id4);
                    if (members != null) {
                        for (ContactRecord2 member : members) {
                            xmlBuf.append("<user type=\"" + escapeAttr(member.accountType) + "\" id=\"" + escapeAttr(member.firstNamePhoneticNotation) + "\" />");
                        }
                    }
                    xmlBuf.append("</group>");
                }
                break;
        }
        xmlBuf.append("</groups>");
        AppLog.logTertiary(xmlBuf.toString());
        return wrapRequest(xmlBuf.toString());
    }

    @Override
    public final int getSerialNum() {
        return 73;
    }
}
