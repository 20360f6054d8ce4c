/*
 * Builds a store command that tells the server about one file sent to an im recipient, and reads
 * back the parameters the server returns. The constructor fills the private fields. buildRequest
 * turns them into an XML body with a recipient element, a file element carrying key, name and
 * size, and a server element. parseResponse then sets requestId, and either success with the three
 * unescaped parameter strings or errorCode. The command id is the session id rather than a fixed
 * constant.
 */
package unnamed;

public final class FileStoreRequest extends EcpRequest {
    public static final int SERIAL_NUM = 77;
    private static int statusFail = 1;
    private static int statusOk = 0;
    public String param;
    public String mcParam = null;
    public String ucParam = null;
    public String requestId = null;
    private String sessionId = null;
    private String recipient = null;
    private String fileName = null;
    private String fileKey = null;
    private long fileSize = 0;
    private long reserved = 0;
    private int serverType = 0;
    private int serverFlag = 0;

    public FileStoreRequest() {
    }

    /**
     * The serverFlag argument is kept in serverType and the fileType argument in serverFlag;
     * buildRequest writes them as the server element's type and clecs attributes respectively.
     */
    public FileStoreRequest(String sessionId, String recipient, String fileName, String fileKey, long fileSize, int serverFlag, int fileType) {
        this.sessionId = sessionId;
        this.recipient = recipient;
        this.fileName = fileName;
        this.fileKey = fileKey;
        this.fileSize = fileSize;
        this.serverType = serverFlag;
        this.serverFlag = fileType;
    }

    @Override
    public final void parseResponse(String xml) {
        AppLog.logPrimary("ECP_Store:" + xml);
        String result = XmlUtil.getTagValue(xml, "result");
        // requestId is read before the result check, so it is filled on failed replies as well as
        // successful ones.
        this.requestId = XmlUtil.getTagValue(xml, "id");
        if (result.equals("ok")) {
            this.success = true;
            this.param = XmlUtil.getTagValue(xml, "param");
            // Each parameter is unescaped right after extraction, so param, ucParam and mcParam
            // hold plain text rather than XML-escaped text.
            this.param = XmlUtil.unescape(this.param);
            this.ucParam = XmlUtil.getTagValue(xml, "ucparam");
            this.ucParam = XmlUtil.unescape(this.ucParam);
            this.mcParam = XmlUtil.getTagValue(xml, "mcparam");
            this.mcParam = XmlUtil.unescape(this.mcParam);
            return;
        }
        this.errorCode = XmlUtil.getTagValue(xml, "code");
    }

    @Override
    public final String buildRequest() {
        this.buffer.setLength(0);
        // The command id is the session id given to the constructor; with the no-argument
        // constructor it is null.
        this.commandId = this.sessionId;
        this.action = EcpAction.ECP_CMD_STORE.getValue();
        this.buffer.append("<reciever type=\"im\">");
        // String.valueOf turns a null recipient, key or name into the text "null" before escaping,
        // so a missing value still produces text rather than an exception.
        this.buffer.append(XmlUtil.escape(String.valueOf(this.recipient)));
        this.buffer.append("</reciever>");
        this.buffer.append("< file key=\"");
        this.buffer.append(XmlUtil.escape(String.valueOf(this.fileKey)));
        this.buffer.append("\" name=\"");
        this.buffer.append(XmlUtil.escape(String.valueOf(this.fileName)));
        this.buffer.append("\" size=\"");
        // The size and both server values are numbers, so they are appended directly without
        // escaping.
        this.buffer.append(this.fileSize);
        this.buffer.append("\"/>");
        this.buffer.append("<server type=\"");
        this.buffer.append(this.serverType);
        this.buffer.append("\" clecs=\"");
        this.buffer.append(this.serverFlag);
        this.buffer.append("\"/>");
        return wrapRequest(this.buffer.toString());
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }
}
