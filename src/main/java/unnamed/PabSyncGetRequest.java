/*
 * Asks for contact changes since a given version. The request id and current version come from the
 * constructor. An "ok" response sets the new version and feeds the full response text to syncInfo,
 * which collects the changes. The response id is kept in either case. dispose releases syncInfo
 * before the base cleanup.
 */
package unnamed;

import logic.util.Util;

/**
 * 同步联系人
 *
 */
public final class PabSyncGetRequest extends EcpRequest {

    private String assignedRequestId;
    private String currentVersion;
    public AddressBookDeltaHandler syncInfo = new AddressBookDeltaHandler();
    public String id = null;
    /**
	 * 联系人信息版本号
	 */
    public String version = "";
    public final static int SERIAL_NUM = 0x10;

    public PabSyncGetRequest() {
        super();
    }

    public PabSyncGetRequest(String reqId, String ver) {
        assignedRequestId = reqId;
        currentVersion = ver;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        // The caller's request id is used as commandId instead of a fixed command id, so each sync
        // can carry its own id.
        commandId = assignedRequestId;
        action = EcpAction.ECP_CMD_PABSYNCGET.getValue();

        // currentVersion is joined in as given, so a null version is sent as the text "null".
        buffer.append("<version>" + currentVersion + "</version>");
        return wrapRequest(buffer.toString());

    }

    @Override
    public final void parseResponse(String responseText) {
        AppLog.logPrimary("ECP_PabSynGet:decodec==="
                + responseText);
        String result = XmlUtil.getTagValue(responseText, "result");
        // The id is read before the result check, so it is set even when the request failed.
        id = XmlUtil.getTagValue(responseText, "id");
        if (result.equals("ok")) {
            if (!Util.isEmpty(responseText)) {
                success = true;
                this.version = XmlUtil.getTagValue(responseText, "version");
                XmlUtil.parse(syncInfo, responseText);
            }
        } else {
            errorCode = XmlUtil.getTagValue(responseText, "code");
        }
    }

    @Override
    public final void dispose() {
        // After dispose, syncInfo is null, so parseResponse must not run again on this object.
        syncInfo = null;
        super.dispose();
    }
}
