/*
 * Fetches the signed-in user's own profile. buildRequest sends a command with no body. On an ok
 * result, parseResponse copies each profile tag into a public string field and keeps the raw
 * address list. It then turns the private and public group fragments into lists by wrapping each
 * in a grouplist root and running it through its own parser, and sets disposable to false. dispose
 * later empties and drops both lists and both parsers before calling the base dispose.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class MyInfoRequest extends EcpRequest {
    public static final int SERIAL_NUM = 6;
    
    public MyInfoRequest() {
        
    }
    
    private void parseInfo(String content) {
        account = XmlUtil.getTagValue(content, "account");
        name = XmlUtil.getTagValue(content, "name");
        nick = XmlUtil.unescape(XmlUtil.getTagValue(content, "nick"));
        ecpNumber = XmlUtil.getTagValue(content, "ecpnumber");
        etag = XmlUtil.getTagValue(content, "etag");
        index = XmlUtil.getTagValue(content, "index");
        officeTel = XmlUtil.getTagValue(content, "office-tel");
        mobileTel = XmlUtil.getTagValue(content, "mobile-tel");
        secondMobileTel = XmlUtil.getTagValue(content, "second-mobile-tel");
        businessSms = XmlUtil.getTagValue(content, "business-sms");
        otherTel = XmlUtil.getTagValue(content, "othertel");
        address = XmlUtil.getTagValue(content, "address");
        remark = XmlUtil.unescape(XmlUtil.getTagValue(content, "remark"));
        email = XmlUtil.getTagValue(content, "email");
        sex = XmlUtil.getTagValue(content, "sex");
    }
    
    private void parsePrivateGroups(String xml) {
        buffer.setLength(0);
        buffer.append("<grouplist>");
        buffer.append(xml);
        buffer.append("</grouplist>");
        XmlUtil.parse(privateGroupParser, buffer.toString());
        privateGroups = privateGroupParser.groups;
    }

	private void setAddressList(String addressList) {
		this.addressList = addressList;
	}
    
    private void parsePublicGroups(String xml) {
        StringBuilder builder = new StringBuilder();
        builder.append("<grouplist>");
        builder.append(xml);
        builder.append("</grouplist>");
        XmlUtil.parse(publicGroupParser, builder.toString());
        publicGroups = publicGroupParser.groups;
    }
    
    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_MY_INFO.getValue();
        action = EcpAction.ECP_CMD_MY_INFO.getValue();
        // This command carries no body, so wrapRequest gets null rather than an XML fragment.
        return wrapRequest(null);
    }
 
    @Override
    public final void parseResponse(String content) {
        String result = XmlUtil.getTagValue(content, "result");
        if (result.equals("ok")) {
            success = true;
            disposable = false;
            account = XmlUtil.getTagValue(content, "account");
            name = XmlUtil.getTagValue(content, "name");
            // Nick and remark are run through XmlUtil.unescape, the inverse of the escaping
            // applied to them when profile changes are sent; the other fields are kept as
            // received.
            nick = XmlUtil.unescape(XmlUtil.getTagValue(content, "nick"));
            ecpNumber = XmlUtil.getTagValue(content, "ecpnumber");
            etag = XmlUtil.getTagValue(content, "etag");
            index = XmlUtil.getTagValue(content, "index");
            officeTel = XmlUtil.getTagValue(content, "office-tel");
            mobileTel = XmlUtil.getTagValue(content, "mobile-tel");
            secondMobileTel = XmlUtil.getTagValue(content, "second-mobile-tel");
            businessSms = XmlUtil.getTagValue(content, "business-sms");
            otherTel = XmlUtil.getTagValue(content, "othertel");
            address = XmlUtil.getTagValue(content, "address");
            remark = XmlUtil.unescape(XmlUtil.getTagValue(content, "remark"));
            email = XmlUtil.getTagValue(content, "email");
            sex = XmlUtil.getTagValue(content, "sex");

			// The address list is stored as the raw tag text, with no further parsing.
			addressList = XmlUtil.getTagValue(content, "addresslist");
//节点<private-group-list>
			String groups = XmlUtil.getTagValue(content,
					"private-group-list");
			// The extracted fragment is wrapped in a grouplist root so the parser sees a single
			// document; reusing the shared buffer overwrites the request text built earlier.
			buffer.setLength(0);
			buffer.append("<grouplist>");
			buffer.append(groups);
			buffer.append("</grouplist>");
			XmlUtil.parse(privateGroupParser, buffer.toString());
			privateGroups = privateGroupParser.groups;
//节点<public-group-list>
			String groups2 = XmlUtil.getTagValue(content,
					"public-group-list");
			 // The public groups get a fresh StringBuilder, and publicGroups takes the list that
			 // GroupListHandler filled, replacing the initial empty list.
			 StringBuilder builder = new StringBuilder();
		        builder.append("<grouplist>");
		        builder.append(groups2);
		        builder.append("</grouplist>");
		        XmlUtil.parse(publicGroupParser, builder.toString());
		        publicGroups = publicGroupParser.groups;


        } else {
            // On failure every profile field keeps its empty-string default, and only errorCode is
            // filled, from the code tag.
            errorCode = XmlUtil.getTagValue(content, "code");
        }
    }

    @Override
    public final void dispose() {
        // Both lists are cleared before being dropped, so a caller still holding either one sees
        // it empty.
        publicGroups.clear();
        publicGroups = null;
        privateGroups.clear();
        privateGroups = null;
        publicGroupParser = null;
        privateGroupParser = null;
        super.dispose();
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    /**
     * Fields start as empty strings, so readers see blank values until a successful parse.
     */
    public String account = "";
    public String name = "";
    public String nick = "";
    public String ecpNumber = "";
    public String etag = "";
    public String index = "";
    public String officeTel = "";
    public String mobileTel = "";
    public String secondMobileTel = "";
    public String businessSms = "";
    public String otherTel = "";
    public String address = "";
    public String remark = "";
    public String email = "";
    public String sex = "";

	public String addressList = "";
    public List publicGroups = new ArrayList();
    public List privateGroups = new ArrayList();

    /**
     * The two group lists use different parser types: GroupListHandler for public groups and
     * GroupListParser for private ones.
     */
    private GroupListHandler publicGroupParser = new GroupListHandler();
    private GroupListParser privateGroupParser = new GroupListParser();

}
