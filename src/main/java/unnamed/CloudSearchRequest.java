package unnamed;

import java.util.ArrayList;

/**
 * Searches the enterprise address book (eabsearch); results holds the ContactInfos of the reply.
 */
public final class CloudSearchRequest extends EcpRequest {
	public static final int SERIAL_NUM = 108;
	public ArrayList results;
	private String conditionName;
	private String searchString;
	private String regionCode;

	public CloudSearchRequest() {
	}

	public CloudSearchRequest(String conditionName, String searchString) {
		this(conditionName, searchString, null);
	}

	public CloudSearchRequest(String conditionName, String searchString, String regionCode) {
		this.conditionName = conditionName;
		this.searchString = searchString;
		this.regionCode = regionCode;
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_EABSEARCH.getValue();
		action = EcpAction.ECP_CMD_EABSEARCH.getValue();
		buffer.append("<search condition=\"").append(XmlUtil.escape(conditionName)).append('"');
		if (regionCode != null)
			buffer.append(" region=\"").append(XmlUtil.escape(regionCode)).append('"');
		buffer.append('>').append(XmlUtil.escape(searchString)).append("</search>");
		return wrapRequest(buffer.toString());
	}

	@Override
	public final void parseResponse(String xml) {
		if (XmlUtil.getAttribute(xml, "result").equals("ok")) {
			success = true;
			ContactListHandler handler = new ContactListHandler();
			XmlUtil.parse(handler, xml);
			results = handler.contacts != null ? handler.contacts : new ArrayList();
		} else {
			errorCode = XmlUtil.getTagValue(xml, "code");
		}
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
