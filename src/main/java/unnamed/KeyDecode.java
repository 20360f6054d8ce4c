/*
 * Unpacks a key-decode reply into public fields: desc, phone, passwd and new_reg from attributes,
 * and code and key from tag content. There is no result check, success is never set, and
 * buildRequest returns null.
 */
package unnamed;

/**
 * 密钥解码的返回<br>
 * 成功返回<br>
 * &lt;key phone="..." passwd="..." new_reg="0"/&gt; <br>
 * 失败回复 code="..." desc="..."
 */
public final class KeyDecode extends EcpRequest {
    public final static int SERIAL_NUM = 128;

    public String desc = null;

    public String code = null;

    public String phone = null;

    public String passwd = null;

    public String key = null;

    public String newReg = null;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        return null;
    }

    @Override
    public final void parseResponse(String rspMsg) {
        // 返回内容含密码与密钥,不写入日志
        AppLog.logPrimary("ECP_Key decodec");
        desc = XmlUtil.getAttribute(rspMsg, "desc");
        // code is read from a tag while desc is read as an attribute, matching the failure form in
        // the class comment.
        code = XmlUtil.getTagValue(rspMsg, "code");

        phone = XmlUtil.getAttribute(rspMsg, "phone");

        passwd = XmlUtil.getAttribute(rspMsg, "passwd");

        newReg = XmlUtil.getAttribute(rspMsg, "new_reg");

        key = XmlUtil.getTagValue(rspMsg, "key");
    }

}
