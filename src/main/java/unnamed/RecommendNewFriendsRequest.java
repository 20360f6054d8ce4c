package unnamed;

import java.util.ArrayList;

public final class RecommendNewFriendsRequest extends EcpCommand {

    public String account;
    private String ecpNumber;
    public ArrayList friends = new ArrayList();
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
        builder.setLength(0);
        requestId = CommandId.ECP_CMD_RECOMMEND_NEWFRIENDS.a();
        command = CommandType.ECP_CMD_RECOMMEND_NEWFRIENDS.a();

        // Every request carries this fixed namespace on the user element.
        builder
                .append(
                        "<user xmlns=\"http://www.messenger.example/ns/send_contact1.0\"");
        // An attribute is left out only when its value is null. An empty string still goes out as
        // an empty attribute.
        if (account != null) {
            builder.append(" account=\"").append(XmlUtil.escapeXml(account))
                    .append("\"");
        }
        if (ecpNumber != null) {
            builder.append(" ecp_number=\"").append(
                    XmlUtil.escapeXml(ecpNumber)).append("\"");
        }
        builder.append("></user>");
        return wrapRequest(builder.toString());

    }

    @Override
    public final void parseResponse(String responseText) {
        Logger.logTertiary("ECP_Recommend_Newfriends:"
                + responseText);
        String result = XmlUtil.getTagText(responseText, "result");
        if (result.equals("ok")) {
            success = true;
            // Each ok response gets a new parser. friends is never cleared here, so entries build
            // up across responses.
            this.result = new EntryListParser();

            // drop the xml declaration before parsing the body
            String s = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
            // Only this exact declaration text is replaced, with a space. Any other spelling of
            // the declaration stays in the body.
            String xmlBody = XmlUtil.replace(responseText, s, " ");
            XmlUtil.parseInto(this.result, xmlBody);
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
