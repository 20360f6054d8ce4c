/*
 * Fetches one user's profile by account. buildRequest sends the account and a version.
 * parseResponse fills requestId and then either errorCode or the profile fields. When the reply
 * has an ECP number, it also copies the fields into a ContactInfo3 with a photo and derived
 * phone-matching keys. dispose clears every field before the superclass cleanup, so the profile
 * must be read before then.
 */
package unnamed;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import logic.util.Util;

public final class UserInfoRequest extends EcpRequest {
    public static final int SERIAL_NUM = 4;
    private String address;
    private String ecpNumber;
    private String email;
    public ContactInfo3 contactInfo = null;
    private String ver = null;
    private String userAccount = null;
    private String name = null;
    private String nickName = null;
    private String secondMobile = null;
    private String mobile = null;
    private String smsNumber = null;
    private String homeTel = null;
    private String fileName = null;
    public String requestId = null;
    private String remark = "";
    private String sex = null;
    private String account = null;
    private String version = null;
    private String unusedText = null;

    /**
     * The account constructor sends an empty version; the no-argument one leaves account and
     * version null, which the builder writes as "null".
     */
    public UserInfoRequest(String account) {
        this.account = null;
        this.version = null;
        this.account = account;
        this.version = "";
    }

    public UserInfoRequest() {
    }

    @Override
    public final void parseResponse(String xml) {
        String result = XmlUtil.getTagValue(xml, "result");
        // requestId is read before the result check, so it is set on failed replies too.
        this.requestId = XmlUtil.getTagValue(xml, "id");
        if (result.equals("ok")) {
            this.success = true;
            // Only a successful reply clears disposable; failed replies leave it unchanged.
            this.disposable = false;
            this.ver = XmlUtil.getTagValue(xml, "ver");
            this.userAccount = XmlUtil.getTagValue(xml, "account");
            this.email = XmlUtil.getTagValue(xml, "email");
            this.name = XmlUtil.getTagValue(xml, "name");
            this.address = XmlUtil.getTagValue(xml, "address");
            this.ecpNumber = XmlUtil.getTagValue(xml, "ecpnumber");
            this.secondMobile = XmlUtil.getTagValue(xml, "second-mobile-tel");
            this.mobile = XmlUtil.getTagValue(xml, "mobile-tel");
            this.smsNumber = XmlUtil.getTagValue(xml, "sms-tel");
            this.fileName = XmlUtil.getTagValue(xml, "filename");
            this.nickName = XmlUtil.getTagValue(xml, "nick");
            // Only nick and remark are unescaped; every other value is kept exactly as extracted.
            this.nickName = XmlUtil.unescape(this.nickName);
            this.remark = XmlUtil.getTagValue(xml, "remark");
            this.remark = XmlUtil.unescape(this.remark);
            this.sex = XmlUtil.getTagValue(xml, "sex");
            this.homeTel = XmlUtil.getTagValue(xml, "home-tel");
            // contactInfo is built only when ecpnumber is non-empty; otherwise it stays null even
            // though success is true, so callers must check it.
            if (Util.isNotEmpty(this.ecpNumber)) {
                this.contactInfo = new ContactInfo3();
                this.contactInfo.account = this.userAccount;
                this.contactInfo.ecpNumber = this.ecpNumber;
                this.contactInfo.email = this.email;
                this.contactInfo.name = this.name;
                this.contactInfo.nickname = this.nickName;
                this.contactInfo.sex = this.sex;
                this.contactInfo.address = this.address;
                this.contactInfo.secondMobile = this.secondMobile;
                this.contactInfo.remark = this.remark;
                this.contactInfo.mobile = this.mobile;
                this.contactInfo.smsNumber = this.smsNumber;
                this.contactInfo.homeTel = this.homeTel;
                // A PhotoInfo is attached only when the reply carried a filename.
                if (Util.isNotEmpty(this.fileName)) {
                    PhotoInfo photoInfo = new PhotoInfo();
                    photoInfo.fileName = this.fileName;
                    this.contactInfo.photo = photoInfo;
                }
                // reversedPhone is derived from the ECP number and minMatchKey from reversedPhone,
                // so these two steps must stay in this order.
                this.contactInfo.reversedPhone = PhoneUtil.reversePhone(this.contactInfo.ecpNumber);
                this.contactInfo.minMatchKey = PhoneUtil.getMinMatchKey(this.contactInfo.reversedPhone);
                return;
            }
            return;
        }
        this.errorCode = XmlUtil.getTagValue(xml, "code");
    }

    @Override
    public final String buildRequest() {
        this.buffer.setLength(0);
        this.action = EcpAction.ECP_CMD_USER_INFO.getValue();
        this.commandId = EcpCmdIds.ECP_CMD_USER_INFO.getValue();
        // account and version are appended without escaping.
        this.buffer.append("<user account=\"").append(this.account).append("\" ver=\"").append(this.version).append("\"/>");
        wrapRequest(this.buffer.toString());
        return this.buffer.toString();
    }

    @Override
    public final void dispose() {
        this.ver = null;
        this.userAccount = null;
        this.email = null;
        this.name = null;
        this.address = null;
        this.ecpNumber = null;
        this.secondMobile = null;
        this.mobile = null;
        this.smsNumber = null;
        this.fileName = null;
        this.nickName = null;
        this.remark = null;
        this.sex = null;
        this.homeTel = null;
        if (this.contactInfo != null) {
            this.contactInfo = null;
        }
        super.dispose();
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
}
