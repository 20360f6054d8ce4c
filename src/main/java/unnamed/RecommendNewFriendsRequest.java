/*
 * Asks for friend recommendations for an account, an ECP number, or both. Each one present is
 * added as an escaped attribute of a user element. On an "ok" result, a new entry parser reads the
 * response body with its XML declaration removed, and its entries are appended to friends.
 */
package unnamed;

import java.util.ArrayList;

public final class RecommendNewFriendsRequest extends EcpRequest {

    public String account;
    private String ecpNumber;
    /**
     * Never cleared here, so entries from every successful parse on this object build up.
     */
    public ArrayList friends = new ArrayList();
    /**
     * Replaced with a fresh parser on each "ok" response. It stays null until the first one.
     */
    public EntryListParser result;

    public static final int SERIAL_NUM = 0x9e;

    public RecommendNewFriendsRequest() {
    }

    public RecommendNewFriendsRequest(final String account,
            final String number) {
        super();
        this.account = account;
        ecpNumber = number;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_RECOMMEND_NEWFRIENDS.getValue();
        action = EcpAction.ECP_CMD_RECOMMEND_NEWFRIENDS.getValue();

        buffer
                .append(
                        "<user xmlns=\"http://www.messenger.example/ns/send_contact1.0\"");
        // Null values are left out entirely rather than sent as empty attributes, so a request
        // with neither value sends a bare user element.
        if (account != null) {
            buffer.append(" account=\"").append(XmlUtil.escape(account))
                    .append("\"");
        }
        if (ecpNumber != null) {
            buffer.append(" ecp_number=\"").append(
                    XmlUtil.escape(ecpNumber)).append("\"");
        }
        buffer.append("></user>");
        return wrapRequest(buffer.toString());

    }

    @Override
    public final void parseResponse(String responseText) {
        AppLog.logTertiary("ECP_Recommend_Newfriends:"
                + responseText);
        String result = XmlUtil.getTagValue(responseText, "result");
        if (result.equals("ok")) {
            success = true;
            this.result = new EntryListParser();

            // drop the xml declaration before parsing the body
            String s = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
            // Only this exact declaration text is replaced, with a space. One that differs, for
            // example by quote style, is left in place.
            String xmlBody = responseText.replace(s, " ");
            XmlUtil.parse(this.result, xmlBody);
            friends.addAll(this.result.entries);
        } else {
            errorCode = XmlUtil.getTagValue(responseText, "code");
        }

    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
}
