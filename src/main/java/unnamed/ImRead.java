/*
 * Marks one or more messages as read by sending one im element per id, then records success or the
 * error code.
 */
package unnamed;

import java.util.ArrayList;

/**
 * 标记im为已读,包括多条<br>
 * &lt;im <b>id</b>="id_number"/&gt;<br>
 * &lt;im id="id_number"/&gt;<br>
 * 成功 result="ok"<br>
 */
public final class ImRead extends EcpRequest {
    public final static int SERIAL_NUM = 142;

    /**
     * Must be non-null and hold only String ids before buildRequest runs. The default constructor
     * leaves it null, which makes the loop throw.
     */
    private ArrayList imIds;

    public ImRead() {

    }

    /**
     * @param imIds
     */
    public ImRead(ArrayList imIds) {
        super();
        this.imIds = imIds;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        commandId = EcpCmdIds.ECP_CMD_IM_READ.getValue();
        action = EcpAction.ECP_CMD_IM_READ.getValue();
        
        // Ids are written in list order without escaping. An empty list sends an empty body, and
        // ids a and b give <im id="a"/><im id="b"/>.
        for (String id : (ArrayList<String>) imIds) {
            buffer.append("<im id=\"" + id + "\"/>");
        }

        return wrapRequest(buffer.toString());
    }

    @Override
    public final void parseResponse(String rspMsg) {
        if (XmlUtil.getAttribute(rspMsg, "result").equals("ok")) {
            success = true;
        } else {
            errorCode = XmlUtil.getTagValue(rspMsg, "code");
        }
    }
}
