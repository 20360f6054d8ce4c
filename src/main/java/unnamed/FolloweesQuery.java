/*
 * Sends a paged request for the followee list and records only whether the server answered ok,
 * keeping the error code otherwise. The list content itself is not read here.
 */
package unnamed;

/**
 * 拉取用户关注列表请求<br>
 * <br>
 * 请求 <br>
 * &lt;followees page="页码" vol="卷" start="开始序号"/&gt;<br>
 * <br>
 * 成功返回 result="ok"<br>
 * 失败返回 result="fail" code="int"
 */
public final class FolloweesQuery extends EcpRequest {

    public final static int SERIAL_NUM = 137;

    private int volume = 0;

    private int page = 0;

    private String start = null;

    /**
     * Leaves page and volume at 0 and start null.
     */
    public FolloweesQuery() {
        
    }

    /**
     * 
     * @param page 页码
     * @param volume 卷
     * @param start 开始序号
     */
    public FolloweesQuery(int page, int volume, String start) {
        this.page = page;
        this.volume = volume;
        this.start = start;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);

        commandId = EcpCmdIds.ECP_CMD_GET_FOLLOWERS.getValue();

        action = EcpAction.ECP_CMD_GET_FOLLOWERS.getValue();

        // Values are concatenated without escaping, and a null start is written as the text null.
        // For example, page 1, volume 2 and start null give <followees page="1" vol="2"
        // start="null"/>.
        buffer.append("<followees page=\"" + page + "\" vol=\"" + volume + "\" start=\"" + start + "\"/>");

        return wrapRequest(buffer.toString());
    }

    @Override
    public final void parseResponse(String rspMsg) {
        final String result = XmlUtil.getAttribute(rspMsg, "result");
        if (result.equals("ok")) {
            success = true;
        } else {
            errorCode = XmlUtil.getTagValue(rspMsg, "code");
        }
    }
}
