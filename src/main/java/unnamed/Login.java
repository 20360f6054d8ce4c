/*
 * Builds the login request from a phone plus a password or key, an optional client uuid and a
 * first-login flag. From an ok reply it reads the account, ecp number, reconnect value and uuid.
 * buildRequest writes its own req envelope with cmd, id and ver instead of calling wrapRequest,
 * then adds the user, key, uuid, client and after elements in that order. The private tag helpers
 * append into the shared buffer, so they rely on buildRequest having cleared it first.
 */
package unnamed;

import logic.util.Util;

/**
 * 登录请求<br>
 * 请求密码：<br>
 * &lt;user account="xxx" password="yyyy"/&gt;<br>
 * <br>
 * 请求密钥：<br>
 * &lt;key phone="xxx"&gt;...&lt;/key&gt;&lt;uuid&gt;xxx&lt;/uuid&gt;<br>
 * <br>
 * client: name: "Android" version: 软件版本 language: 国家码 encode:
 * "utf-8" icon: 2 channel: 渠道号
 * <br>
 * <br>
 * 回复：result="ok" account="..." ecpnumber="..." reconnect="..."<br>
 */
public final class Login extends EcpRequest {

    public final static int SERIAL_NUM = 2;

    /**
     * 是否最初登录的标记位
     */
    protected String firstLogin = "0";

    public String reconnect = "";

    /**
     * uuid
     */
    public String uuid = "";

    /**
     * 登录后记录的account
     */
    public String account = "";

    /**
     * 登录后记录的ecpNumber
     */
    public String ecpNumber = "";

    // 请求
    private String phone; // phone password

    private String password;

    private String key; // phone key

    private String clientUuid;

    public Login() {
    }

    /**
     * 登录请求
     * 
     * @param phone 电话号码
     * @param password 密码或空
     * @param key 密钥或空
     * @param clientUuid uuid,可空
     * @param first 是否最初登录,true为是,false不是
     */
    public Login(String phone, String password, String key, String clientUuid, boolean first) {
        this.phone = phone;
        this.password = password;
        this.key = key;
        this.clientUuid = clientUuid;
        if (first) {
            // firstLogin is sent as the first_login attribute: 1 when first is true, 0 otherwise.
            firstLogin = "1";
        } else {
            firstLogin = "0";
        }
    }

    private String buildUserTag() {
        // Only the password is escaped; phone is written as given. buildRequest does not use the
        // returned string.
        buffer.append("<user account=\"").append(phone).append("\" password=\"").append(XmlUtil.escape(password)).append("\"/>");
        return buffer.toString();
    }

    private String buildKeyTag() {
        // The key is placed between the tags without escaping.
        buffer.append("<key phone=\"").append(phone).append("\">").append(key).append("</key>");
        return buffer.toString();
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        // 清空
        buffer.setLength(0);

        // 命令ID
        commandId = EcpCmdIds.ECP_CMD_LOGIN.getValue();

        // 命令
        action = EcpAction.ECP_CMD_LOGIN.getValue();

        // 构造数据
        buffer.append("<req cmd=\"").append(action).append("\" id=\"").append(commandId).append("\" ver=\"2.2\">");
        // With phone, password and key all non-empty, both the user and key elements are sent.
        // With an empty phone, neither is.
        if (Util.isNotEmpty(phone) && Util.isNotEmpty(password)) {
            // 用户信息
            buildUserTag();
        }
        if (Util.isNotEmpty(phone) && Util.isNotEmpty(key)) {
            // 密钥
            buildKeyTag();
        }
        // uuid
        if (Util.isNotEmpty(clientUuid)) {
            buffer.append("<uuid>" + clientUuid + "</uuid>");
        }
        // The client name, language, encoding, icon and channel are fixed text. The version,
        // version type and device details come from AppBuildInfo.
        buffer.append("<client ").append("name=\"Android\" version=\"").append(AppBuildInfo.getVersionName())
                .append("\" versiontype=\"").append(AppBuildInfo.getChannelId())
                .append("\" language=\"zh-CN\" encode=\"utf-8\" tag=\"").append("").append("\" icon=\"2")
                .append("\" channel=\"WEB0491").append("\" first_login=\"").append(firstLogin).append("\">")
                .append(AppBuildInfo.SDK_VERSION).append(";").append(AppBuildInfo.DEVICE_MODEL).append(";")
                .append(AppBuildInfo.DEVICE_MAKER).append("</client>");
        // 自身完成状态
        buffer.append("<after status=\"").append(OnlineStatus.Online.value()).append("\" subscribe=\"0\"").append(
                " register=\"1\"/>");

        buffer.append("</req>");

        // The envelope is closed and returned directly, with no wrapRequest step.
        return buffer.toString();
    }

    @Override
    public final void parseResponse(String rspMsg) {
        if (XmlUtil.getAttribute(rspMsg, "result").equals("ok")) {
            success = true;
            account = XmlUtil.getAttribute(rspMsg, "account");
            ecpNumber = XmlUtil.getAttribute(rspMsg, "ecpnumber");
            reconnect = XmlUtil.getAttribute(rspMsg, "reconnect");
            uuid = XmlUtil.getTagValue(rspMsg, "uuid");
        } else {
            // On failure the whole reply is logged as well as stored in errorCode.
            errorCode = XmlUtil.getTagValue(rspMsg, "code");
            AppLog.logPrimary("登录出错:" + rspMsg);
        }
    }
}
