/*
 * Sends the issue command with a fixed im element whose attributes are all empty. It then records
 * success on an ok reply, or the error code otherwise.
 */
package unnamed;

/**
 * 下发消息的处理请求
 * &lt;im content="" type="" helper="" id=""/&gt;
 * 成功 result="ok"
 */
public final class ImIssue extends EcpRequest {
	public final static int SERIAL_NUM = 138;
	public ImIssue(){		
	}
	
	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_ISSUE.getValue();
		action = EcpAction.ECP_CMD_ISSUE.getValue();
		// The body never varies, because the class holds no fields to fill these attributes.
		buffer.append("<im content=\"\" type=\"\" helper=\"\" id=\"\"/>");
		return wrapRequest(buffer.toString());
	}

	@Override
	public final void parseResponse(String rspMsg) {
		if (XmlUtil.getAttribute(rspMsg, "result").equals("ok")) {
			success = true;
		} else {
			errorCode = XmlUtil.getTagValue(rspMsg, "code");
		}
	}
	
}
