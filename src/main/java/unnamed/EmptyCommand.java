/*
 * Request type with an empty body whose reply only sets success or the error code. Its serial
 * number is 0.
 */
package unnamed;

/**
 * 空命令
 */
public final class EmptyCommand extends EcpRequest {

	private String getResultBody(){
		return wrapRequest(buffer.toString());
	}
	
	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		// The string wrapRequest returns is not kept. The result is whatever the buffer holds
		// after that call.
		wrapRequest(buffer.toString());
		return buffer.toString();
	}

	@Override
	public final void parseResponse(String rspMsg) {
		String result = XmlUtil.getAttribute(rspMsg, "result");
		if(result.equals("ok"))
			this.success = true;
		else
			errorCode = XmlUtil.getTagValue(rspMsg, "code");
	}

	@Override
	public final int getSerialNum() {
		return 0;
	}
}
