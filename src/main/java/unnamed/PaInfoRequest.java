/*
 * Requests information about one account under a command id chosen by the caller rather than a
 * fixed one. On an ok reply the whole content is parsed into the ContactHandler held in paInfo.
 */
package unnamed;

public final class PaInfoRequest extends EcpRequest {
    public static final int SERIAL_NUM = 139;
    
    public PaInfoRequest() {
        
    }
    
    public PaInfoRequest(String cmdName, String account) {
        this.cmdName = cmdName;
        this.account = account;
    }
    
    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = cmdName;
        action = EcpAction.ECP_CMD_PA_INFO.getValue();
        // The account is concatenated into the attribute without escaping.
        buffer.append("<user account=\"" + account + "\" />");
        return wrapRequest(buffer.toString());
    }
    
    @Override
    public final void parseResponse(String content) {
        String result = XmlUtil.getTagValue(content, "result");
        // resultId is read before the result is checked, so it is filled for both ok and error
        // replies.
        resultId = XmlUtil.getTagValue(content, "id");
        if (result.equals("ok")) {
            success = true;
            	XmlUtil.parse(paInfo, content);
        } else {
            errorCode = XmlUtil.getTagValue(content, "code");
        }
    }
    @Override
    public final void dispose() {
        paInfo = null;
        super.dispose();
    }
    
    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
    
    public ContactHandler paInfo = new ContactHandler();
    
    private String cmdName;
    
    private String account;
    
    public String resultId;

}
