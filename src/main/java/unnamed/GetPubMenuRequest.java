/*
 * Fetches a public account's menu. The caller sets pubId, and optionally etag, before
 * buildRequest. An ok reply is kept whole in response, and the etag that PubMenuParser reads from
 * it replaces the field, so a later request on the same object sends it. A non-ok reply empties
 * response and keeps the code in errorCode.
 */
package unnamed;

/**
 * 获取公众号菜单
 * 
 */
public final class GetPubMenuRequest extends EcpRequest{
	public static final int SERIAL_NUM = 152;
	
	private String pubId;
	private String etag;
	private String response;

	public GetPubMenuRequest()
	{
	}
	
	private String getPubId() {
		return pubId;
	}
	
	private void setResponse(String response) {
		this.response = response;
	}
	
	private static String escapeXml(Object value) {
		return String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
	
	@Override
	public int getSerialNum() {
		return SERIAL_NUM;
	}
	@Override
	public String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_GETPUBMENU.getValue();
		action = EcpAction.ECP_CMD_GET_PUB_MENU_T.getValue();
		
		// The etag attribute is written only when etag is non-empty; for example pubId "p1" with
		// etag "" gives <pub id="p1"   />.
		if(etag!=null && etag.length()>0){
			buffer.append(String.format("<pub id=\"%s\" etag=\"%s\"  />",escapeXml(pubId),escapeXml(etag)));
		}else{
			buffer.append(String.format("<pub id=\"%s\"   />",escapeXml(pubId)));
		}
		
		
		return wrapRequest(buffer.toString());
	}
	@Override
	public void parseResponse(String responseText) {
			if(XmlUtil.getAttribute(responseText, "result").equals("ok")) {
					this.response = responseText;
					PubMenuParser menuParser = new PubMenuParser();
					XmlUtil.parse(menuParser,responseText);
					// Stored so the next buildRequest on this object includes the server's etag.
					etag = menuParser.etag;
					success = true;
				}
				else {
					// A failed reply replaces any earlier menu text with an empty string, so
					// getResponse returns "" rather than null.
					response = "";
					errorCode = XmlUtil.getTagValue(responseText, "code");
					// This code only prints a line; errorCode is already set either way.
					if("304".equals(errorCode)){
						System.out.println("the last menu");
					}
				}
	}
	public String getEtag() {
		return etag;
	}
	public void setEtag(String etag) {
		this.etag = etag;
	}
	public String getResponse() {
		return response;
	}
	public void setPubId(String pubId) {
		this.pubId = pubId;
	}
}
