/*
 * Asks the server whether a newer client build exists for an account. buildRequest writes a client
 * element with the account, the version name and channel id from AppBuildInfo, the device maker,
 * and fixed os and channel values. parseResponse sets success on an "ok" result. It fills the url,
 * version, flag, notice and forced-update fields only when the rsp element is non-empty.
 */
package unnamed;

import logic.util.Util;

public final class AutoUpdateRequest extends EcpRequest {
	public static final int SERIAL_NUM = 134;
	private String account;
	/**
	 * False both when the request failed and when an "ok" reply had an empty rsp element; check
	 * success to tell these cases apart.
	 */
	public boolean updateAvailable;
	public String respAccount;
	public String url;
	public String version;
	public String updateFlag;
	public String versionNotice;
	public String compelUpdate;
	
	public AutoUpdateRequest() {
	}
	
	public AutoUpdateRequest(String account) {
		this.account = account;
	}

	private String buildXml() {
		buffer.append("<client account=\"" + this.account + "\" version=\"" + AppBuildInfo.getVersionName() + "\" os=\"Android\" ");
		buffer.append("mobile=\"" + AppBuildInfo.DEVICE_MAKER	+ "\" versiontype=\"" + AppBuildInfo.getChannelId() + "\" channel=\"WEB0491\" >");
		buffer.append("</client>");
		return wrapRequest(buffer.toString());
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_AUTO_UPDATE.getValue();
		action = EcpAction.ECP_CMD_AUTO_UPDATE.getValue();
		buffer.append("<client account=\"" + this.account + "\" version=\"" + AppBuildInfo.getVersionName() + "\" os=\"Android\" ");
		buffer.append("mobile=\"" + AppBuildInfo.DEVICE_MAKER	+ "\" versiontype=\"" + AppBuildInfo.getChannelId() + "\" channel=\"WEB0491\" >");
		buffer.append("</client>");
		wrapRequest(buffer.toString());
		return buffer.toString();
	}

	@Override
	public final void parseResponse(String response) {
		if (XmlUtil.getAttribute(response, "result").equals("ok")) {
			success = true;
			// An empty rsp leaves every detail field below null even though success is true.
			this.updateAvailable = Util.isNotEmpty(XmlUtil.getTagValue(response, "rsp"));
			if (updateAvailable) {
				this.respAccount = XmlUtil.getAttribute(response, "account");
				this.url = XmlUtil.getAttribute(response, "url");
				this.version = XmlUtil.getAttribute(response, "version");
				this.updateFlag = XmlUtil.getAttribute(response, "update_flag");
				// Only the notice text is unescaped; the other attributes keep any entity
				// references as received.
				this.versionNotice = XmlUtil.unescape(XmlUtil.getAttribute(response, "version_notice"));
				this.compelUpdate = XmlUtil.getAttribute(response, "compel_update");
			}
		} else {
			errorCode = XmlUtil.getTagValue(response, "code");
		}
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

}
