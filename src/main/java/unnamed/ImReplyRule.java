/*
 * Asks for a reply by rule for a public account id and a rule name, which setPubId and setName
 * must supply before buildRequest. The raw reply is kept whole for getResult.
 */
package unnamed;

/**
 * 按规则回复IM的请求
 **/
public final class ImReplyRule extends EcpRequest {

    /**
     * The reply is stored raw in result.
     */
    public final static int SERIAL_NUM = 154;
    // 接收服务器返回的result数据
    private String result = null;
    private String pubId = null;
    private String name = null;

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    /**
     * urlId号
     */
    private String getPubId() {
        return pubId;
    }

    /**
     * 规则名字
     */
    private String getName() {
        return name;
    }

    private void setResult(String result) {
        this.result = result;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_IMREPLYBYRULE.getValue();
        action = EcpAction.ECP_CMD_IMREPLY_BY_RULE.getValue();
        // 构建xml数据(将这些数据去拼接一个xml数据)
        buffer.append(String.format("<rule pub_id=\"%s@public.messaging.example\"   name=\"%s\" />", pubId, name));
        // A pubId or name left null is formatted as the text null, and neither value is escaped.
        return wrapRequest(buffer.toString());
    }

    @Override
    public final void parseResponse(String rspMsg) {
        // 保存原始返回数据
        setResult(rspMsg);
        // success is assigned on every reply, so a non-ok result sets it to false instead of
        // leaving it unchanged. No error code is read.
        success = XmlUtil.getAttribute(rspMsg, "result").equals("ok");
    }

    public final void setPubId(String pubId) {
        this.pubId = pubId;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getResult() {
        return result;
    }

}
