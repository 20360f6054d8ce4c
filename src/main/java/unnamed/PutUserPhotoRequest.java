/*
 * Uploads a user photo. The bytes are Base64-encoded in the public constructor, and the text is
 * put inside a data element whose userid and filename attributes are escaped. Only an "ok" result
 * is recorded, as success.
 */
package unnamed;

public final class PutUserPhotoRequest extends EcpRequest {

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
        // Encoding happens once, at construction time, so later builds reuse the same text.
        photoData = new String(Base64Util.encode(data));
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_PUTUSERPHOTO.getValue();
        action = EcpAction.ECP_CMD_PUTUSERPHOTO.getValue();

        // String.valueOf makes a null userId or fileName appear as the text "null". The encoded
        // photo is appended after the tag without escaping.
        buffer.append("<data userid=\"").append(
                XmlUtil.escape(String.valueOf(userId))).append("\"").append(
                " filename=\"").append(
                XmlUtil.escape(String.valueOf(fileName))).append("\">");
        buffer.append(photoData);
        buffer.append("</data>");
        // The whole body, including the encoded photo, is logged before wrapping.
        AppLog.logTertiary(buffer.toString());
        return wrapRequest(buffer.toString());

    }

    @Override
    public final void parseResponse(String responseText) {
        String result = XmlUtil.getTagValue(responseText, "result");
        // A failed result sets neither success nor errorCode.
        if (result.equals("ok")) {
            success = true;
        }
    }

}
