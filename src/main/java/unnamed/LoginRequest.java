/*
 * Asks the server for connection addresses. buildRequest sends account, version and net type when
 * both account and netType are non-empty, and otherwise sends mac and version; only the private
 * three-argument constructor sets those two fields. On an "ok" reply parseResponse runs
 * RedirectHandler over the reply and takes its addresses list as rosters. dispose drops the
 * handler and the list, so parseResponse must not run after dispose.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import logic.util.Util;

public final class LoginRequest extends EcpRequest {
	public static final int SERIAL_NUM = 1;
	private String mac;
	private String account;
	private String netType;
	private String version;
	private RedirectHandler redirectHandler = new RedirectHandler();
	/**
	 * After a successful parse this refers to the handler's own addresses list, not a copy.
	 */
	public List rosters = new ArrayList();
	public String ipAttr = "ip";
	public String portAttr = "port";

	public LoginRequest() {
	}
	public LoginRequest(String mac, String version) {
		this.mac = mac;
		this.version = version;
	}

	private LoginRequest(String account, String version, String netType) {
		this.account = account;
		this.version = version;
		this.netType = netType;
	}

	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		action = EcpAction.ECP_CMD_ALLOCS.getValue();
		commandId = EcpCmdIds.ECP_CMD_ALLOCS.getValue();
		// Both values must be non-empty; for example, account set but netType empty falls back to
		// the mac form.
		if (Util.isNotEmpty(this.account) && Util.isNotEmpty(this.netType)) {
			buffer.append("<param account=\"").append(this.account)
				.append("\" ver=\"").append(this.version)
				.append("\" net_type=\"").append(this.netType).append("\" />");
		} else {
			buffer.append("<param mac=\"").append(this.mac).append("\" ver=\"")
			.append(this.version).append("\"/>");
		}
		wrapRequest(buffer.toString());

		return buffer.toString();
	}

	@Override
	public final void parseResponse(String response) {
		if (XmlUtil.getAttribute(response, "result").equals("ok")) {
			success = true;
			XmlUtil.parse(redirectHandler, response);
			rosters = redirectHandler.addresses;
		} else {
			errorCode = XmlUtil.getTagValue(response, "code");
		}
	}

	@Override
	public final void dispose() {
		redirectHandler = null;
		if (rosters != null) {
			// Clearing before nulling also empties the list for any other holder of the same
			// reference, such as the handler.
			rosters.clear();
			rosters = null;
		}
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
