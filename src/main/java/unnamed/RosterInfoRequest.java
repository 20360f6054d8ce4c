/*
 * Downloads roster contact data keyed by an etag. On each "ok" reply the stored etag is replaced
 * with the reply's value, so the next buildRequest sends that newer value.
 */
package unnamed;

/**
 * 下载花名册通讯录数据
 * 
 * 
 */
public final class RosterInfoRequest extends EcpRequest {
	public static final int SERIAL_NUM = 125;

	public UserDirectoryHandler rosterInfo = new UserDirectoryHandler();

	/**
	 * The etag starts as "" rather than "0" as in the sibling requests, so the default build sends
	 * an empty etag element.
	 */
	public String etag = "";

	/** True when the reply's etag differs from the one sent. */
	public boolean changed;

	public RosterInfoRequest() {
	}

	public RosterInfoRequest(String etag) {
		this.etag = etag;
	}

	@Override
	public final String buildRequest() {
		int ii = 0;
		buffer.setLength(ii);
		commandId = EcpCmdIds.ECP_CMD_DLROSTERINFO.getValue();
		action = EcpAction.ECP_CMD_DLROSTERINFO.getValue();
		StringBuffer body = new StringBuffer();
		body.append("<etag>" + etag + "</etag>");
		return wrapRequest("ver", "0", body.toString());
	}

	@Override
	public final void parseResponse(String response) {
		String result = XmlUtil.getAttribute(response, "result");
		if (result.equals("ok")) {
			success = true;
			// changed must be computed before the next line overwrites etag. For example, sending
			// "" and receiving "5" gives changed true, and etag then becomes "5".
			changed = !XmlUtil.getTagValue(response, "etag").equals(etag);
			etag = XmlUtil.getTagValue(response, "etag");
			XmlUtil.parse(rosterInfo, response);
		} else {
			errorCode = XmlUtil.getTagValue(response, "code");
		}
	}

	@Override
	public final void dispose() {
		rosterInfo = null;
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
