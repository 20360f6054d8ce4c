package unnamed;

/**
 * 空命令
 */
public final class EmptyCommand extends EcpRequest {

	private String getResultBody(){
		return wrapRequest(builder.toString());
	}
	
	@Override
	public final String buildRequest() {
		builder.setLength(0);
		// The wrapped string is discarded. The caller gets the builder's content as it is after
		// wrapRequest runs.
		wrapRequest(builder.toString());
		return builder.toString();
	}

	@Override
	public final void parseResponse(String rspMsg) {
		String result = XmlUtil.getAttr(rspMsg, "result");
		if(result.equals("ok"))
			this.success = true;
		else
			errorCode = XmlUtil.getTagValue(rspMsg, "code");
	}

	@Override
	public final int getSerialNum() {
		// Returns 0, not a SERIAL_NUM constant.
		return 0;
	}
}
