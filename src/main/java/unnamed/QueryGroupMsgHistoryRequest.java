/*
 * Asks for a group's message history from a given message id. One parser is reused for every
 * response. After an "ok" result, the group id, the next message id and the message list are
 * copied out of it for the getters. Before any response, getMsgId returns the constructor's value.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 查询群消息历史
 */
public final class QueryGroupMsgHistoryRequest extends EcpRequest {
    /**
	 * 群id
	 */
    private String groupId;
    /**
	 * 消息id
	 */
    private String msgId;
    /**
     * Reused for every response, so its fields hold the most recent parse.
     */
    private MessageHistoryParser history = new MessageHistoryParser();
    private String historyKey;
    private ArrayList pendingMessages = new ArrayList();
    private ArrayList messages = new ArrayList();

    /**
     * A decimal value, unlike the hexadecimal serial numbers of the other requests.
     */
    public final static int SERIAL_NUM = 100;

    public QueryGroupMsgHistoryRequest() {
    }

    public QueryGroupMsgHistoryRequest(String gid, String mid) {
        groupId = gid;
        msgId = mid;
    }

    private ArrayList getPendingMessages() {
        return pendingMessages;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_QUERY_GROUP_MSG_HISTORY.getValue();
        action = EcpAction.ECP_CMD_QUERY_GROUP_MSG_HISTORY.getValue();

        // groupId and msgId are joined in unescaped. A null value becomes the text "null".
        return wrapRequest("<group gid=\"" + groupId + "\"" + " msg_id=\""
                + msgId + "\"/>");

    }

    @Override
    public final void parseResponse(String responseText) {
        AppLog.logPrimary("ECP_QueryGpMsgHistory:"
                + responseText);
        String result = XmlUtil.getTagValue(responseText, "result");
        if (result.equals("ok")) {
        	//查询成功
            success = true;
            XmlUtil.parse(history, responseText);
            historyKey = history.groupId;
            // msgId is overwritten by the id the server returns, so the next query built from this
            // object starts there.
            msgId = history.msgId;
            // The list is cleared before the copy, so getMessages holds only the latest page,
            // never pages from earlier responses.
            messages.clear();
            messages.addAll(history.messages);
        } else {
        	//错误代码
            errorCode = XmlUtil.getTagValue(responseText, "code");
        }

    }

    public final String getHistoryKey() {
        return historyKey;
    }

    public final ArrayList getMessages() {
        return messages;
    }

    public final String getMsgId() {
        return msgId;
    }

    @Override
    public final void dispose() {
        super.dispose();
    }
}
