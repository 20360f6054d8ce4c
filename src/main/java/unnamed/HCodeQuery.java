/*
 * Requests the codes for one ecp number and keeps the display code and the other code from an ok
 * reply, exposed through getDisplay and getCode.
 */
package unnamed;

/**
 * @brief 拉取hcode
 */
public final class HCodeQuery extends EcpRequest {

    public final static int SERIAL_NUM = 70;

    /** 展现码 */
    private String display = null;

    /** 其他码 */
    private String code = null;

    private String ecpNumber = null;

    /**
     * Both codes stay null until an ok reply is parsed.
     */
    public HCodeQuery() {
        this.display = null;
        this.code = null;
    }

    /**
     * 构造函数
     */
    public HCodeQuery(String ecpNumber) {
        // ecpNumber goes into an ecpnumber element through XmlUtil.appendTag. The default
        // constructor leaves it null.
        this.ecpNumber = ecpNumber;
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
        // 清空
        buffer.setLength(0);

        // 命令ID
        commandId = EcpCmdIds.ECP_CMD_GET_HCODE.getValue();

        // 命令
        action = EcpAction.ECP_CMD_GET_HCODE.getValue();

        // 构造数据
        XmlUtil.appendTag(buffer, "ecpnumber", ecpNumber);

        // 构建请求
        return wrapRequest(buffer.toString());
    }

    /**
     * 解析返回结果
     */
    @Override
    public final void parseResponse(String rspMsg) {
        if (XmlUtil.getAttribute(rspMsg, "result").equals("ok")) {
            success = true;

            // 显示CODE
            display = XmlUtil.getTagValue(rspMsg, "display");
            // 其他CODE
            code = XmlUtil.getTagValue(rspMsg, "code");
        } else {
            // Failure replies use the same code tag, so its value lands in errorCode, and code
            // keeps its earlier value.
            errorCode = XmlUtil.getTagValue(rspMsg, "code");
        }
    }

    public final String getDisplay() {
        return display;
    }

    /**
     * 取出其他code
     * 
     * @return code 其他code
     */
    public final String getCode() {
        return code;
    }

}
