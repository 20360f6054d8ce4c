package unnamed;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import logic.util.Util;

public final class AddRosterCommand extends EcpRequest {
    /**
     * 44 equals the dispatcher case that builds this class.
     */
    public static final int TYPE = 44;

    private static final int MODE_NONE    = 0x00;
    private static final int MODE_ADD     = 0x01;
    private static final int MODE_UPDATE  = 0x02;

    /**
     * These values are written as the decimal type attribute; for example, TYPE_CONTACT is sent as
     * type="3".
     */
    private static final int TYPE_NONE     = 0x0;
    private static final int TYPE_GROUP    = 0x1;
    private static final int TYPE_MEMBER   = 0x2;
    private static final int TYPE_CONTACT  = 0x3;

    private String           accountId;
    private String           group;
    private String           groupName;
    private String           tag       = null;
    private String           indexId;

    public ContactInfo3 contact   = new ContactInfo3();
    private int               mode;
    /**
     * A command built without a type sends type="0".
     */
    private int               type      = TYPE_NONE;

    public AddRosterCommand() {
        this.mode = MODE_NONE;
    }

    private AddRosterCommand(String accountId, String groupId, String groupName, String indexId) {
        this.mode = MODE_NONE;
        this.accountId = accountId;
        this.group = groupId;
        this.groupName = groupName;
        // With no group, indexId is forced to an empty string whatever was passed, so indexid=""
        // is sent.
        if (Util.isEmpty(this.group)) {
            this.indexId = "";
        } else {
            this.indexId = indexId;
        }
    }

    public AddRosterCommand(String accountId, String groupId, String groupName, String indexId, int type) {
        this(accountId, groupId, groupName, indexId);
        this.type = type;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_ADDROSTER.getValue();
        action = EcpAction.ECP_CMD_ADDROSTER.getValue();

        // group and gpname are escaped, while aid and indexid are inserted as given. The element
        // is self-closing.
        buffer.append("<roster ").append("aid=\"").append(this.accountId).append("\" ").append("group=\"")
        .append(XmlUtil.escape(this.group)).append("\" ").append("gpname=\"").append(XmlUtil.escape(this.groupName))
        .append("\" ").append("indexid=\"").append(this.indexId).append("\" ").append("type=\"")
        .append(this.type).append("\"").append("/>");
        return wrapRequest(buffer.toString());
    }

    @Override
    public final void parseResponse(String xml) {
        if (XmlUtil.getAttribute(xml, "result").equals("ok")) {
            success = true;
            // Only a successful parse clears disposable. A failed one leaves the base setting as
            // it was.
            disposable = false;
            this.contact.account = XmlUtil.getAttribute(xml, "uri");
            this.contact.name = XmlUtil.unescape(XmlUtil.getAttribute(xml, "name"));
            this.contact.etag = XmlUtil.getAttribute(xml, "etag");
            this.contact.officeTel = XmlUtil.getAttribute(xml, "office-tel");
            this.contact.secondMobile = XmlUtil.getAttribute(xml, "second-mobile-tel");
            this.contact.mobile = XmlUtil.getAttribute(xml, "mobile-tel");
            this.contact.businessTel = XmlUtil.getAttribute(xml, "business-tel");
            this.contact.businessSms = XmlUtil.getAttribute(xml, "business-sms");
            // A fresh PhotoInfo replaces any earlier photo and carries only the filename.
            PhotoInfo photo = new PhotoInfo();
            photo.fileName = XmlUtil.getAttribute(xml, "filename");
            this.contact.photo = photo;
            this.contact.remark = XmlUtil.unescape(XmlUtil.getAttribute(xml, "remark"));
            this.contact.nickname = XmlUtil.unescape(XmlUtil.getAttribute(xml, "nick-name"));
            // Both lookup keys derive from businessTel, not mobileTel. minMatchKey is computed
            // from reversedPhone, so this order must hold.
            this.contact.reversedPhone = PhoneUtil.reversePhone(this.contact.businessTel);
            this.contact.minMatchKey = PhoneUtil.getMinMatchKey(this.contact.reversedPhone);
            // The public-account flag is only ever set here, never cleared.
            if (this.contact.account.endsWith("@public.service.example"))
                this.contact.isPublic = true;
        } else {
            errorCode = XmlUtil.getTagValue(xml, "code");
        }
    }

    @Override
    public final void dispose() {
        // The parsed contact is dropped, so callers must read it before dispose.
        this.contact = null;
        super.dispose();
    }

    @Override
    public final int getSerialNum() {
        return TYPE;
    }
}
