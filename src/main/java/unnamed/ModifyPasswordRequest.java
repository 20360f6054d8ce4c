/*
 * Sends a password change for one user. The constructor stores the login, ECP number and new
 * password, and buildRequest writes them as a user element with a passwd child. parseResponse then
 * sets success or errorCode from the reply's result tag.
 */
package unnamed;

/**
 * Request 命令 ECP_CMD_MODIFY_PASSWD
 */

public final class ModifyPasswordRequest extends EcpRequest {
    public static final int SERIAL_NUM = 37;

    public ModifyPasswordRequest() {
    }

    public ModifyPasswordRequest(String login, String ecpNumber, String password) {
        this.login = login;
        this.ecpNumber = ecpNumber;
        this.password= password;
    }

    private String buildPasswordXml() {
        buffer.append("<user login=\"");
        buffer.append(login);
        buffer.append("\" ecpnumber=\"");
        buffer.append(ecpNumber);
        buffer.append("\">");
        buffer.append("<passwd oldvalue=\"\">");
        buffer.append(password);
        buffer.append("</passwd>");
        buffer.append("</user>");

        return wrapRequest(buffer.toString());
    }

    @Override
    public final String buildRequest() {
        // Clearing the shared buffer first keeps text from an earlier build out of this request.
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_MODIFY_PASSWD.getValue();
        action = EcpAction.ECP_CMD_MODIFY_PASSWD.getValue();

        buffer.append("<user login=\"");
        buffer.append(login);
        buffer.append("\" ecpnumber=\"");
        buffer.append(ecpNumber);
        buffer.append("\">");
        // The oldvalue attribute is always sent empty; only the new password goes in the element
        // text.
        buffer.append("<passwd oldvalue=\"\">");
        buffer.append(escapeXml(password));
        buffer.append("</passwd>");
        buffer.append("</user>");
        wrapRequest(buffer.toString());
        return buffer.toString();
    }

    @Override
    public final void parseResponse(String content) {
        String result = XmlUtil.getTagValue(content, "result");
        if (result.equals("ok")) success = true;
        else errorCode = XmlUtil.getTagValue(content, "code");

    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    /**
     * Replaces & first so the ampersands added by the later &lt; and &gt; replacements are not
     * escaped twice; quotes are left as they are, and null passes straight through.
     */
    private static String escapeXml(String text) {
        if (text == null) return null;
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private String login;
    private String ecpNumber;
    private String password;
}
