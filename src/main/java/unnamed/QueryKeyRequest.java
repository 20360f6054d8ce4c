package unnamed;

import logic.util.Util;

/**
 * 获取AuthKey请求
 */
public final class QueryKeyRequest extends EcpCommand {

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
        builder.setLength(0);
        command = CommandType.ECP_CMD_QUERY_KEY.a();
        requestId = CommandId.ECP_CMD_QUERY_KEY.a();

        // phone wins when both are set. If neither is set, the body is empty.
        if (Util.isNotEmpty(phone)) {
            builder.append("<phone auth_code=\"");
            // A null authCode is appended as the text "null".
            builder.append(authCode);
            builder.append("\">");
            builder.append(phone);
            builder.append("</phone>");
        } else if (Util.isNotEmpty(imsi)) {
            builder.append("<imsi auth_code=\"");
            builder.append(authCode);
            builder.append("\">");
            builder.append(imsi);
            builder.append("</imsi>");
        }
        // The wrapped string is not returned. What is sent is whatever builder holds after
        // wrapRequest runs.
        wrapRequest(builder.toString());
        return builder.toString();
    }

    @Override
    public final void parseResponse(String responseText) {
        // parse xml -> authKey
        String result = XmlUtil.getTagText(responseText, "result");
        // authKey and accountPhone are set only on ok. Otherwise they keep their empty defaults
        // and only errorCode changes.
        if (result.equals("ok")) {
            success = true;
            accountPhone = XmlUtil.getTagText(responseText, "phone");
            authKey = XmlUtil.getTagValue(responseText, "key");
        } else {
            errorCode = XmlUtil.getTagValue(responseText, "code");
        }

    }

}
