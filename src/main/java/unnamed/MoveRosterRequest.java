/*
 * Moves a roster entry between groups. The current and new group id, name and index id are sent as
 * attributes of a roster element, and the public content field becomes the element body.
 * parseResponse logs the reply and sets success or errorCode.
 */
package unnamed;

import logic.util.Util;

/**
 * Request 命令<roster>
 */
public final class MoveRosterRequest extends EcpRequest{
	public static final int SERIAL_NUM = 48;

	public MoveRosterRequest() {
	}
	public  MoveRosterRequest(String CurrentGid,String CurrentName,String CurrentIndexId,
			String NewGid,String NewName,String NewIndexId) {
		currentGid = CurrentGid;
		currentName = CurrentName;
		currentIndexId = CurrentIndexId;
		newGid = NewGid;
		newName = NewName;
		newIndexId = NewIndexId;
		// When Util.isEmpty reports no new group id, the new index id is blanked, so an index is
		// sent only together with a target group.
		if (Util.isEmpty(newGid)) {
            newIndexId = "";
        } else {
        	newIndexId = NewIndexId;
        }
	}
	@Override
	public final String buildRequest() {
		buffer.setLength(0);
		commandId = EcpCmdIds.ECP_CMD_MOVEROSTER.getValue();
		action = EcpAction.ECP_CMD_MOVEROSTER.getValue();

		// Only the two names go through XmlUtil.escape; ids and content are appended raw, so
		// content must already be well-formed XML.
		buffer.append("<roster current_gid=\"").append(currentGid).append("\" current_name=\"");
        buffer.append(XmlUtil.escape(currentName)).append("\" current_indexid=\"").append(currentIndexId);
        buffer.append("\" new_gid=\"").append(newGid).append("\" new_name=\"").append(XmlUtil.escape(newName));
        buffer.append("\" new_indexid=\"").append(newIndexId).append("\">");
        buffer.append(content);
        buffer.append("</roster>");
        return wrapRequest(buffer.toString());
	}
	@Override
	public final void parseResponse(String content) {
		AppLog.logPrimary("ECP_MoveRoster:" + content);

        String result = XmlUtil.getTagValue(content, "result");
        if (result.equals("ok")) {
            success = true;
        } else {
            errorCode = XmlUtil.getTagValue(content, "code");
        }
	}
	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
	
	public String currentGid;
    public String currentName;
    public String currentIndexId;
    public String newGid;
    public String newName;
    public String newIndexId;
    public String content;
}
