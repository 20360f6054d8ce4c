package unnamed;

public final class PutUserPhotoRequest extends EcpCommand {

    public final static int SERIAL_NUM = 0x28;
    private String photoData = null;
    private String userId = null;
    private String fileName = null;

    public PutUserPhotoRequest() {

    }

    private PutUserPhotoRequest(String id, String name, String data) {
        fileName = name;
        photoData = data;
    }

    public PutUserPhotoRequest(String userName, String fname, byte[] data) {
        userId = userName;
        fileName = fname;
        // The photo bytes are Base64 encoded so they can go in as element text.
        photoData = new String(Base64Util.encode(data));
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        builder.setLength(0);
        requestId = CommandId.ECP_CMD_PUTUSERPHOTO.a();
        command = CommandType.ECP_CMD_PUTUSERPHOTO.a();

        // String.valueOf sends a null userId or fileName as the text "null".
        builder.append("<data userid=\"").append(
                XmlUtil.escapeXml(String.valueOf(userId))).append("\"").append(
                " filename=\"").append(
                XmlUtil.escapeXml(String.valueOf(fileName))).append("\">");
        // photoData is appended as is, between the data tags.
        builder.append(photoData);
        builder.append("</data>");
        Logger.logTertiary(builder.toString());
        return wrapRequest(builder.toString());

    }

    @Override
    public final void parseResponse(String responseText) {
        String result = XmlUtil.getTagText(responseText, "result");
        // Only an ok result is acted on. A failure leaves both success and errorCode untouched.
        if (result.equals("ok")) {
            success = true;
        }
    }

}
