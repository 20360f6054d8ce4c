/*
 * Requests the phone contact list with an empty body and reuses the version and pabInfo state
 * inherited from PabMobileGetRequest to hold the result. Only this class's command ids and serial
 * number differ from the parent's.
 */
package unnamed;

import logic.util.Util;

/**
 * 同步获取手机联系人信息
 */
public final class PabMobileSyncGetRequest extends PabMobileGetRequest {

    public final static int SERIAL_NUM4 = 0x11;

    public PabMobileSyncGetRequest() {

    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM4;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_PABMOBILESYNCGET.getValue();
        action = EcpAction.ECP_CMD_PABMOBILESYNCGET.getValue();

        // The buffer was just cleared, so the request carries no body content.
        return wrapRequest(buffer.toString());

    }

    @Override
    public final void parseResponse(String responseText) {
        AppLog.logPrimary("ECP_PabMobileSynGet:decodec==="
                + responseText);
        String result = XmlUtil.getTagValue(responseText, "result");
        if (result.equals("ok")) {
            // On an "ok" result, version and pabInfo are filled only when the raw text is
            // non-empty. Otherwise only the error code is kept.
            if (!Util.isEmpty(responseText)) {
                success = true;
                this.version = XmlUtil.getTagValue(responseText, "version");
                XmlUtil.parse(pabInfo, responseText);
            }
        } else {
            errorCode = XmlUtil.getTagValue(responseText, "code");
        }
    }
}
