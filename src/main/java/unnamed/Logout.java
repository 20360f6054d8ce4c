package unnamed;

/**
 * 登出请求<br>
 * 回复<br>
 * result="ok" 或 result="fail"
 */
public final class Logout extends EcpRequest {

    public final static int SERIAL_NUM = 102;

    private String type = "";
    private static final String TYPE_ATTR = "type";

    public Logout() {
        this("");
    }

    /**
     * 构造函数
     * 
     * @param type 登出类型
     */
    public Logout(int type) {
        // The int is sent as its decimal text, so 2 becomes "2". The no-argument constructor sends
        // an empty type.
        this(String.valueOf(type));
    }
    
    private Logout(String type) {
        this.type = type;
    }

    private String buildTypeTag() {
        return wrapRequest(TYPE_ATTR, type, buffer.toString());
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    /**
     * <h1>构造请求</h1>
     */
    @Override
    public final String buildRequest() {
        buffer.setLength(0);

        commandId = EcpCmdIds.ECP_CMD_LOGOUT.getValue();

        action = EcpAction.ECP_CMD_LOGOUT.getValue();

        // 构造数据
        buildTypeTag();

        // The string wrapRequest returns is discarded. What is returned is the builder's
        // content after that call.
        return buffer.toString();
    }

    @Override
    public final void parseResponse(String rspMsg) {
        // Failure sets neither success nor errorCode.
        if (XmlUtil.getAttribute(rspMsg, "result").equals("ok")) {
            success = true;
        }
    }
}
