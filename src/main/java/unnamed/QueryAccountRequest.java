/*
 * Asks for the accounts registered under a phone number. The phone is sent in a phone element. On
 * an "ok" result, one account value read from the response is added to the list.
 */
package unnamed;

import java.util.ArrayList;

import logic.util.Util;

/**
 * 查询手机号下面的所有帐号请求
 *
 */
public final class QueryAccountRequest extends EcpRequest {

    /**
	 * 手机号码对应的所有帐号
	 */
    private ArrayList accounts = new ArrayList();
    /**
	 * 手机号码
	 */
    private String phone;
    public final static int SERIAL_NUM = 0x2a;

    public QueryAccountRequest() {

    }

    public QueryAccountRequest(String number) {
        phone = number;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_QUERY_ACCOUNT.getValue();
        action = EcpAction.ECP_CMD_QUERY_ACCOUNT.getValue();

        buffer.append("<phone>");
        // The phone is appended unescaped. A null value is appended as the text "null".
        buffer.append(phone);
        buffer.append("</phone>");

        return wrapRequest(buffer.toString());

    }

    @Override
    public final void parseResponse(String responseText) {
        // parse xml -> accounts
        String result = XmlUtil.getTagValue(responseText, "result");
        if (result.equals("ok")) {
            success = true;
            // success, do parse
            String account = XmlUtil.getTagValue(responseText, "account");
            // An empty or missing account tag adds nothing. A failed result sets neither success
            // nor errorCode.
            if (!Util.isEmpty(account)) {
                accounts.add(account);
            }
        }

    }

}
