package unnamed;

import logic.util.Util;

public final class AutoUpdateRequest extends EcpRequest {
	public static final int SERIAL_NUM = 134;
	private String account;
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
		body.append("<client account=\"" + this.account + "\" version=\"" + AppBuildInfo.getVersionName() + "\" os=\"Android\" ");
		body.append("mobile=\"" + AppBuildInfo.DEVICE_MAKER	+ "\" versiontype=\"" + AppBuildInfo.getChannelId() + "\" channel=\"WEB0491\" >");
		body.append("</client>");
		return packBody(body.toString());
	}

	@Override
	public final String buildRequest() {
		body.setLength(0);
		cmdId = EcpCmdIds.ECP_CMD_AUTO_UPDATE.getValue();
		action = EcpAction.ECP_CMD_AUTO_UPDATE.getValue();
		body.append("<client account=\"" + this.account + "\" version=\"" + AppBuildInfo.getVersionName() + "\" os=\"Android\" ");
		body.append("mobile=\"" + AppBuildInfo.DEVICE_MAKER	+ "\" versiontype=\"" + AppBuildInfo.getChannelId() + "\" channel=\"WEB0491\" >");
		body.append("</client>");
		packBody(body.toString());
		return body.toString();
	}

	@Override
	public final void parseResponse(String response) {
		if (XmlUtil.getAttr(response, "result").equals("ok")) {
			success = true;
			this.updateAvailable = Util.isNotEmpty(XmlUtil.getTagContent(response, "rsp"));
			if (updateAvailable) {
				this.respAccount = XmlUtil.getAttr(response, "account");
				this.url = XmlUtil.getAttr(response, "url");
				this.version = XmlUtil.getAttr(response, "version");
				this.updateFlag = XmlUtil.getAttr(response, "update_flag");
				this.versionNotice = XmlUtil.getAttr(response, "version_notice");
				this.compelUpdate = XmlUtil.getAttr(response, "compel_update");
			}
		} else {
			errorCode = XmlUtil.getTagContent(response, "code");
		}
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

}
