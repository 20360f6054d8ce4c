/*
 * Sends a reply-by-rule request for a public account and keeps the reply unparsed. Callers set
 * pubId and name through the public setters before buildRequest, which writes one rule element
 * into the shared buffer and wraps it. parseResponse stores the whole reply in ruleBody.
 */
package unnamed;

public final class ReplyByRule extends EcpRequest {
	public static final int SERIAL_NUM = 153;

	private String ruleBody;
	private String pubId;
	private String name;

	private String getRuleBody() {
		return this.ruleBody;
	}

	private void setRuleBody(final String value) {
		this.ruleBody = value;
	}

	private String getPubId() {
		return this.pubId;
	}

	public void setPubId(final String value) {
		this.pubId = value;
	}

	private String getName() {
		return this.name;
	}

	public void setName(final String value) {
		this.name = value;
	}

	public ReplyByRule() {
		super();
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_REPLYBYRULE.getValue();
		action = EcpAction.ECP_CMD_REPLY_BY_RULE.getValue();
		// pubId goes before the fixed public domain suffix; String.format writes a null pubId or
		// name as the text null.
		buffer.append(String.format("<rule pub_id=\"%s@public.msgsvc.example\"   name=\"%s\" />", pubId, name));
		return wrapRequest(buffer.toString());
	}

	@Override
	public final void parseResponse(final String inputString) {
		this.ruleBody = inputString;
	}

	@Override
	public final int getSerialNum() {
		return ReplyByRule.SERIAL_NUM;
	}
}
