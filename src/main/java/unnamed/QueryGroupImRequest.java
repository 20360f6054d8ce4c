/*
 * Asks for the IM history of one group. The group id is used as commandId and also as an
 * attribute. On an "ok" response whose rsp tag is non-empty, the full text is parsed into groupIm.
 * The response id goes into recordId in every case.
 */
package unnamed;

import android.text.TextUtils;

/**
 *
 * 获取群组IM历史
 */
public final class QueryGroupImRequest extends EcpRequest {

    private String groupId;
    public String recordId = null;
    /**
     * Filled by XmlUtil.parse, then set to null by dispose.
     */
    public MessageListParser groupIm = new MessageListParser();
    public static final int SERIAL_NUM = 0x52;

    public QueryGroupImRequest() {

    }

    public QueryGroupImRequest(String gid) {
        groupId = gid;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        // The group id doubles as the command id, which lets the response be matched back to the
        // group.
        commandId = groupId;
        action = EcpAction.ECP_CMD_QUERYGMIM.getValue();

        return wrapRequest("<im groupid=\"" + groupId + "\"/>");

    }

    @Override
    public final void parseResponse(String responseText) {
        AppLog.logPrimary("ECP_QueryGmIm:"
                + responseText);
        String result = XmlUtil.getTagValue(responseText, "result");
        // recordId is read before the result check, so it is filled even when the request failed.
        recordId = XmlUtil.getTagValue(responseText, "id");
        if (result.equals("ok")) {
            success = true;
            // success, do parse
            if (!TextUtils.isEmpty(XmlUtil.getTagValue(responseText, "rsp"))) {
                XmlUtil.parse(groupIm, responseText);
            }
        } else {
            errorCode = XmlUtil.getTagValue(responseText, "code");
        }

    }

    @Override
    public final void dispose() {
        groupIm = null;
        super.dispose();
    }
}
