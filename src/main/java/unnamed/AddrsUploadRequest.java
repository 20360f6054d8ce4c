/*
 * Builds an address-upload command with an empty body and fixed command and action ids, and
 * ignores replies because parseResponse does nothing.
 */
package unnamed;

public final  class AddrsUploadRequest extends EcpRequest {

	public static final int SERIAL_NUM = 35;
	public AddrsUploadRequest(){
		
	}
	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_ADDRSUPLOAD.getValue();
		action = EcpAction.ECP_CMD_ADDRSUPLOAD.getValue();
		
		return wrapRequest("");
	}

	@Override
	public final void parseResponse(String content) {
		
	}

	@Override
	public final int getSerialNum() {
		
		return SERIAL_NUM;
	}

}
