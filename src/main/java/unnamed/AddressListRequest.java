/*
 * Downloads the address list. buildRequest sends the stored etag, which defaults to "0". On an
 * "ok" reply, parseResponse records the server's etag, compares it with the etag sent, and passes
 * the whole reply to the addressList handler; any other result stores the code tag as errorCode.
 */
package unnamed;

public final class AddressListRequest extends EcpRequest {
	public static final int SERIAL_NUM = 13;
	private String etag = "0";

	public UserChangeHandler addressList = new UserChangeHandler();

	public String serverEtag;

	/** True when the reply's etag differs from the one sent. */
	public boolean changed;

	public AddressListRequest() {
	}

	public AddressListRequest(String etag) {
		this.etag = etag;
	}

	@Override
	public final String buildRequest() {
		int ii = 0;
		buffer.setLength(ii);
		commandId = EcpCmdIds.ECP_CMD_DLADDRESSLIST.getValue();
		action = EcpAction.ECP_CMD_DLADDRESSLIST.getValue();
		StringBuffer body = new StringBuffer();
		body.append("<etag>" + etag + "</etag>");
		return wrapRequest(body.toString());
	}

	@Override
	public final void parseResponse(String response) {
		String result = XmlUtil.getAttribute(response, "result");
		if (result.equals("ok")) {
			success = true;
			serverEtag = XmlUtil.getAttribute(response, "etag");
			// For example, sending "0" and receiving "12" sets changed to true, while receiving
			// "0" leaves it false.
			changed = !serverEtag.equals(etag);
			XmlUtil.parse(addressList, response);
		} else {
			errorCode = XmlUtil.getTagValue(response, "code");
		}
	}

	@Override
	public final void dispose() {
		addressList = null;
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
