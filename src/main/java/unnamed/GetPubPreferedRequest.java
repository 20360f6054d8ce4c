/*
 * Fetches the preferred public-account list for an account. buildRequest sends a user element with
 * the account, so setAccount must be called first, or the text "null" is sent. An ok reply is
 * parsed by a fresh PubPreferedHandler, whose account, list and etag values replace the fields,
 * and getList returns the list. flag is only stored by setFlag.
 */
package unnamed;

public final class GetPubPreferedRequest extends EcpRequest{
	public static final int SERIAL_NUM = 155;
	
	private String list;
	private String etag;
	private String account;
	private boolean flag;

	public GetPubPreferedRequest(){
		
	}
	
	private String getEtag() {
		return etag;
	}

	private void setEtag(String etag) {
		this.etag = etag;
	}

	private void setList(String list) {
		this.list = list;
	}
	
	private boolean getFlag() {
		return flag;
	}

	private String getAccount() {
		return account;
	}

	@Override
	public int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public String buildRequest() {
		buffer.setLength(0);
		
		commandId = EcpCmdIds.ECP_CMD_GETPUBPREFERED.getValue();
		action = EcpAction.ECP_CMD_GET_PUB_PREFERED.getValue();
		
		// For example, account "u1" gives <user account="u1" />.
		buffer.append(String.format("<user account=\"%s\" />",escapeXml(account)));
		
		return wrapRequest(buffer.toString());
	}

	
	private static String parseList(String responseText)
	{
		return XmlUtil.getAttribute(responseText, "list");
	}
	
	private static String escapeXml(Object value)
	{
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	@Override
	public void parseResponse(String responseText) {
		if(XmlUtil.getAttribute(responseText, "result").equals("ok")) {
			PubPreferedHandler  prefered =new PubPreferedHandler();
			XmlUtil.parse(prefered, responseText);
			
			// Overwritten even with null when the reply lacks a user or pub element, because the
			// handler leaves those fields null.
			account = prefered.account;
			list = prefered.list;
			etag = prefered.etag;
			
			success = true;
		}else{
			errorCode = XmlUtil.getTagValue(responseText, "code");
			errorCode.equals("304");
		}
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
	
	public String getList() {
		return list;
	}

	public void setAccount(String mAccount) {
		this.account = mAccount;
	}
	
}
