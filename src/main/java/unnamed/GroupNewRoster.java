/*
 * Receives roster or group-data change events and parses the whole message into rosterList.
 * buildRequest returns null after setting the command id and action.
 */
package unnamed;

/**
 * 群组成员变动或者群组数据变动的通知
 */
public final class GroupNewRoster extends EcpRequest {
    public final static int SERIAL_NUM = 92;

    public ImMessage roster;

    /**
     * 解析结果
     */
    public ClusterRosterHandler rosterList = new ClusterRosterHandler();

    /**
     * <h1>构造请求</h1>
     */
    @Override
    public final String buildRequest() {
        buffer.setLength(0);

        commandId = EcpCmdIds.ECP_EVENT_TYPE_GMNEWROSTERINTO.getValue();

        action = EcpAction.ECP_EVENT_TYPE_GMNEWROSTERINTO.getValue();

        return null;
    }

    @Override
    public final void parseResponse(String rspMsg) {
        AppLog.logPrimary("ECP_GmNewRosterInto:" + rspMsg);
        // Parsed without a result check, and success is never set.
        XmlUtil.parse(rosterList, rspMsg);
    }

    @Override
    public final void dispose() {
        // rosterList is null after dispose, so it must be read first.
        rosterList = null;
        super.dispose();
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

}
