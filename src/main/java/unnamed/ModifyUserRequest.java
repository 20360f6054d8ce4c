/*
 * Sends profile changes for one user identified by login and ECP number. buildRequest writes a
 * user element whose child tags appear only for fields that have values, so an omitted field is
 * left out of the request rather than sent blank. parseResponse records success when the result
 * tag is ok, and otherwise stores the code tag as errorCode.
 */
package unnamed;

import logic.util.Util;

/**
 * Request 命令 ECP_CMD_MODIFY_USER
 */

public final class ModifyUserRequest extends EcpRequest {
    public static final int SERIAL_NUM = 36;

    public ModifyUserRequest() {
    }

    public ModifyUserRequest(String nick, String remark,
                             String mobileTel, String secondMobileTel, String email, String sex, String login, String ecpNumber) {
        this.nick = nick;
        this.remark=remark;
        this.mobileTel=mobileTel;
        this.secondMobileTel=secondMobileTel;
        this.email=email;
        this.sex=sex;
        this.login=login;
        this.ecpNumber=ecpNumber;
    }

    private String buildUserXml() {
        buffer.append("<user login=\"");
        buffer.append(login);
        buffer.append("\" ecpnumber=\"");
        buffer.append(ecpNumber);
        buffer.append("\">");
        if (Util.isNotEmpty(nick))
            buffer.append(XmlUtil.wrapTag("nick", XmlUtil.escape(nick)));
        if (remark != null)
            buffer.append(XmlUtil.wrapTag("remark", XmlUtil.escape(remark)));
        if (Util.isNotEmpty(mobileTel))
            buffer.append(XmlUtil.wrapTag("mobile-tel", mobileTel));
        if (Util.isNotEmpty(secondMobileTel))
            buffer.append(XmlUtil.wrapTag("second-mobile-tel", secondMobileTel));
        if (Util.isNotEmpty(email))
            buffer.append(XmlUtil.wrapTag("email", email));
        if (Util.isNotEmpty(sex)) buffer.append(XmlUtil.wrapTag("sex", sex));
        buffer.append("</user>");

        return wrapRequest(buffer.toString());
    }

    @Override
    public final String buildRequest() {
        // Resetting the shared buffer keeps a second build from repeating the first one's XML.
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_MODIFY_USER.getValue();
        action = EcpAction.ECP_CMD_MODIFY_USER.getValue();

        buffer.append("<user login=\"");
        buffer.append(login);
        buffer.append("\" ecpnumber=\"");
        buffer.append(ecpNumber);
        buffer.append("\">");
        // Nick and remark go through XmlUtil.escape; phone numbers, email and sex are written
        // unescaped.
        if (Util.isNotEmpty(nick))
            buffer.append(XmlUtil.wrapTag("nick", XmlUtil.escape(nick)));
        // Remark is checked only for null instead of with Util.isNotEmpty, so an empty string
        // still produces a remark tag with no text, while null leaves the tag out.
        if (remark != null)
            buffer.append(XmlUtil.wrapTag("remark", XmlUtil.escape(remark)));
        if (Util.isNotEmpty(mobileTel))
            buffer.append(XmlUtil.wrapTag("mobile-tel", mobileTel));
        if (Util.isNotEmpty(secondMobileTel))
            buffer.append(XmlUtil.wrapTag("second-mobile-tel", secondMobileTel));
        if (Util.isNotEmpty(email))
            buffer.append(XmlUtil.wrapTag("email", email));
        if (Util.isNotEmpty(sex))  buffer.append(XmlUtil.wrapTag("sex", sex));
        buffer.append("</user>");
        wrapRequest(buffer.toString());
        return buffer.toString();
    }

    @Override
    public final void parseResponse(String content) {
        // A result other than ok leaves success unchanged and stores the reply's code tag in
        // errorCode.
        String result = XmlUtil.getTagValue(content, "result");
        if (result.equals("ok")) success = true;
        else errorCode = XmlUtil.getTagValue(content, "code");

    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    /**
     * Only the eight-argument constructor sets these fields; the empty constructor leaves all of
     * them null, which drops every optional tag and makes StringBuilder write login and ecpnumber
     * as the text null.
     */
    private String nick;
    private String remark;
    private String mobileTel;
    private String secondMobileTel;
    private String email;
    private String sex;
    private String login;
    private String ecpNumber;
}
