/*
 * Builds and parses the create-user command. The body holds three elements: a key element carrying
 * the phone, a user element with login, password and real name, and a client element describing
 * the app build and the device. parseResponse only sets success on an "ok" result, or copies the
 * code tag into errorCode otherwise.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

/**
 * Builds the create-user command. The constructor passes the phone number through
 * PhoneUtil.formatPhone before storing it. buildRequest uses context to read the channel config.
 */
public final class CreateUserRequest extends EcpRequest {
	public static final int SERIAL_NUM = 11;
	private String phone;
	private String key;
	private String account;
	private String password;
	private String realName;
	private Context context;

	public CreateUserRequest(String phone, String key, String account,
			String password, String realName, Context context) {
		this.phone = PhoneUtil.formatPhone(phone);
		this.key = key;
		this.account = account;
		this.password = password;
		this.realName = realName;
		this.context = context;
	}

	public CreateUserRequest() {
	}

	@Override
	public final String buildRequest() {
		int ii = 0;
		buffer.setLength(ii);
		// Unlike the fixed command ids used by the other requests here, a new random hex id is
		// drawn on every call to buildRequest.
		commandId = IdGenerator.randomHexId();
		action = EcpAction.ECP_CMD_CREATE_USER.getValue();
		// Phone, key, login, password and real name all pass through XmlUtil.escape, because they
		// are placed inside attribute values or element text.
		buffer.append("<key phone=\"").append(XmlUtil.escape(phone)).append("\">")
				.append(XmlUtil.escape(key)).append("</key>");
		buffer.append("<user login=\"").append(XmlUtil.escape(account))
				.append("\" passwd=\"").append(XmlUtil.escape(password)).append("\"").append(
						" realname=\"").append(XmlUtil.escape(realName)).append(
						"\"").append("/>");
		// The channel attribute comes from the "channelType" property of the "ecp" channel config
		// and falls back to "WEB0491" when that property is absent. The element text is the SDK,
		// model and manufacturer joined by semicolons.
		buffer.append("<client name=\"Android\" version=\"").append(
				AppBuildInfo.getVersionName())
				.append("\" ").append("versiontype=\"").append(
						AppBuildInfo.getChannelId()).append(
						"\" language=\"zh-CN\" ")
				.append("encode=\"utf-8\" tag=\"\" icon=\"2\" channel=\"")
				.append(
						ChannelConfigLoader.loadConfig(this.context,
								"ecp").getProperty(
								"channelType", "WEB0491")).append("\" ")
				.append("first_login=\"1\">").append(Build.VERSION.SDK)
				.append(";").append(Build.MODEL).append(";").append(
						Build.MANUFACTURER).append("</client>");
		return wrapRequest(this.buffer.toString());
	}

	@Override
	public final void parseResponse(String response) {
		String result = XmlUtil.getAttribute(response, "result");
		if (result.equals("ok")) {
			success = true;
		} else {
			errorCode = XmlUtil.getTagValue(response, "code");
		}
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
