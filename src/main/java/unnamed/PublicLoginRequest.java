/*
 * Builds the login request by hand as one req element instead of using wrapRequest. The element
 * holds an optional user element, an optional key element, a client element describing this app
 * and device, and an after element with the starting status. The parts are appended to the shared
 * buffer in a fixed order, so the helper methods only add to it and do not clear it. The response
 * sets only success or errorCode.
 */
package unnamed;

import logic.util.Util;

/**
 * Public登录请求  SERIAL_NUM 0x88
 */
public final class PublicLoginRequest extends EcpRequest {
    
    private String phone;
    private String key;
    private static final String UUID_KEY = "uuid";
    private String password;
    
    /**
     * Sent as the first_login attribute: "1" when the constructor's isFirstLogin is true,
     * otherwise "0".
     */
    protected String firstLogin = "0";
    
    public String extra = "";
    
    public static final int SERIAL_NUM = 0x88;
    
    /**
     * Here phone, password and key stay null, so buildRequest writes neither the user nor the key
     * element.
     */
    public PublicLoginRequest() {
        
    }
    
    public PublicLoginRequest(String ownId, String ownPwd, String bindKey,
            boolean isFirstLogin) {
        super();
        phone = ownId;
        password = ownPwd;
        key = bindKey;
        if (isFirstLogin) {
            firstLogin = "1";
        } else {
            firstLogin = "0";
        }
    }
    
    /**
     * Adds to the shared buffer without clearing it and returns everything in the buffer so far,
     * not only the user element. buildRequest ignores the return value.
     */
    private String buildUserXml() {
        // The account attribute is the escaped phone plus a fixed domain suffix.
        buffer.append("<user account=\"").append(XmlUtil.escape(phone)).append(
                "@public.messenger.example").append("\"").append(
                " password=\"").append(XmlUtil.escape(password)).append("\"/>");
        return buffer.toString();
    }
    
    /**
     * Like buildUserXml, it only appends, so it must be called after the req header and before the
     * client element.
     */
    private String buildKeyXml() {
        buffer.append("<key phone=\"").append(XmlUtil.escape(phone)).append("\">")
                .append(XmlUtil.escape(key)).append("</key>");
        return buffer.toString();
    }
    
    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
    
    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_PUB_LOGIN.getValue();
        action = EcpAction.ECP_CMD_PUB_LOGIN.getValue();
        
        // The opening tag carries action and commandId, which must already be set. That is why
        // they are assigned first.
        buffer.append("<req cmd=\"").append(action).append("\" id=\"")
                .append(commandId).append("\" ver=\"2.2\">");
        
        // Each credential element needs a non-empty phone. With a password you get the user
        // element, and with a key you get the key element. Both can be present.
        if (Util.isNotEmpty(phone) && Util.isNotEmpty(password)) {
            buildUserXml();
        }
        if (Util.isNotEmpty(phone) && Util.isNotEmpty(key)) {
            buildKeyXml();
        }
        // The text content of client is the device SDK, model and manufacturer joined by
        // semicolons.
        buffer.append("<client").append(" name=\"Public\"").append(
                " version=\"").append(AppBuildInfo.getVersionName()).append("\"")
        		.append(" versiontype=\"").append(AppBuildInfo.getChannelId())
        		.append("\"")
                .append(" language=\"zh-CN\"")
                .append(" encode=\"utf-8\"")
                .append(" tag=\"\"")
                .append(" icon=\"2\"").append(" channel=\"WEB0491\"")
                .append(" first_login=\"").append(firstLogin).append("\">")
                .append(android.os.Build.VERSION.SDK).append(";")
                .append(android.os.Build.MODEL).append(";")
                .append(android.os.Build.MANUFACTURER).append("</client>");
        // The subscribe and register attributes are fixed at 0 and 1. Status is the Online value.
        buffer.append("<after").append(" status=\"").append(
                OnlineStatus.Online.value()).append("\"")
                .append(" subscribe=\"").append(0).append("\"")
                .append(" register=\"").append(1).append("\"/>");
        
        // The req element is closed last, after every child element.
        buffer.append("</req>");
        // the request carries the password and key, so it is not logged
        AppLog.logPrimary("ECP_X2_Login: encodec");
        return (buffer.toString());
    }
    
    @Override
    public final void parseResponse(String response) {
        String result = XmlUtil.getTagValue(response, "result");
        if (result.equals("ok")) {
            success = true;

        } else {
            errorCode = XmlUtil.getTagValue(response, "code");
            AppLog.logPrimary(
                    "Public登录出错:" + response);
        }

    }
}
