/*
 * Requests an auth key for a phone number or, when no phone is given, for an IMSI. Either one is
 * sent with an auth_code attribute. On an "ok" result it stores the returned key and account
 * phone. On failure it keeps the error code.
 */
package unnamed;

import logic.util.Util;

/**
 * 获取AuthKey请求
 */
public final class QueryKeyRequest extends EcpRequest {

    private String phone;
    private String imsi;
    private String authCode;
    public String authKey = "";
    public String accountPhone = "";
    public final static int SERIAL_NUM = 0x0A;

    public QueryKeyRequest() {

    }

    private QueryKeyRequest(String phoneNumber) {
        phone = phoneNumber;
    }

    /**
     * The third argument is stored as authCode and sent as the auth_code attribute.
     */
    public QueryKeyRequest(String phoneNumber, String imsiNumber,
            String mac) {
        phone = phoneNumber;
        imsi = imsiNumber;
        authCode = mac;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        action = EcpAction.ECP_CMD_QUERY_KEY.getValue();
        commandId = EcpCmdIds.ECP_CMD_QUERY_KEY.getValue();

        // Phone takes priority: the imsi element is written only when phone is empty. If both are
        // empty, the body stays empty.
        if (Util.isNotEmpty(phone)) {
            buffer.append("<phone auth_code=\"");
            buffer.append(authCode);
            buffer.append("\">");
            buffer.append(phone);
            buffer.append("</phone>");
        } else if (Util.isNotEmpty(imsi)) {
            buffer.append("<imsi auth_code=\"");
            buffer.append(authCode);
            buffer.append("\">");
            buffer.append(imsi);
            buffer.append("</imsi>");
        }
        wrapRequest(buffer.toString());
        return buffer.toString();
    }

    @Override
    public final void parseResponse(String responseText) {
        // parse xml -> authKey
        String result = XmlUtil.getTagValue(responseText, "result");
        if (result.equals("ok")) {
            success = true;
            // Both fields are read only on an "ok" result. After a failure they keep their
            // starting value, "".
            accountPhone = XmlUtil.getTagValue(responseText, "phone");
            authKey = XmlUtil.getTagValue(responseText, "key");
        } else {
            errorCode = XmlUtil.getTagValue(responseText, "code");
        }

    }

}
