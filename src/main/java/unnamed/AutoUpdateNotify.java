/*
 * Holds a server-pushed update notice, so there is nothing to send. buildRequest records the
 * command id and action and returns null. parseResponse treats any payload that mentions
 * update_url as a hit and copies the url, version, notice text and forced-update flag into public
 * fields; otherwise it keeps the code element as errorCode.
 */
package unnamed;

public final class AutoUpdateNotify extends EcpRequest {
	public static final int SERIAL_NUM = 117;
	public String updateUrl;
	public String updateVersion;
	public String updateVersionNotice;
	public String compelUpdate;

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_EVENT_TYPE_AUTOUPDATE.getValue();
		action = EcpAction.ECP_EVENT_TYPE_AUTOUPDATE.getValue();
		return null;
	}

	@Override
	public final void parseResponse(String response) {
		AppLog.logPrimary("ECP_AutoUpdateNotify:" + response);
		// Success is decided by a substring test on the raw payload, not by a result attribute.
		if (response.contains("update_url")) {
			success = true;
			updateUrl = XmlUtil.getTagValue(response, "update_url");
			updateVersion = XmlUtil.getTagValue(response, "update_version");
			updateVersionNotice = XmlUtil.getTagValue(response, "update_version_notice");
			compelUpdate = XmlUtil.getTagValue(response, "is_compel_update");
		} else {
			errorCode = XmlUtil.getTagValue(response, "code");
		}
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
