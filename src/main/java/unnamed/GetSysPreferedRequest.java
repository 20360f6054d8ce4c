/*
 * Fetches the system's preferred contact list. The request has no body, only a command ID and an
 * action. An ok reply is parsed by a fresh SysPreferedHandler, whose users list replaces items.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class GetSysPreferedRequest extends EcpRequest{
	public static final int SERIAL_NUM = 156;
	
	private String list;
	public List<ContactEntry> items = new ArrayList<ContactEntry>();

	public GetSysPreferedRequest(){
		
	}

	@Override
	public int getSerialNum() {
		return SERIAL_NUM;
	}
	
	private String getList() {
		return list;
	}

	private void setList(String list) {
		this.list = list;
	}

	@Override
	public String buildRequest() {
		buffer.setLength(0);
		
		commandId = EcpCmdIds.ECP_CMD_GETSYSPREFERED.getValue();
		action = EcpAction.ECP_CMD_GET_SYS_PREFERED.getValue();
		
		// The buffer is cleared and nothing is appended, so wrapRequest receives an empty string.
		return wrapRequest(buffer.toString());
	}

	
	private static String parseList(String responseText)
	{
		return XmlUtil.getAttribute(responseText, "list");
	}
	
	@Override
	public void parseResponse(String responseText) {
		if(XmlUtil.getAttribute(responseText, "result").equals("ok")) {
			SysPreferedHandler eHandler =new SysPreferedHandler();
			XmlUtil.parse(eHandler, responseText);
			
			// Replaces the list reference instead of merging into it, so entries from an earlier
			// reply are dropped.
			items = eHandler.users;
			
			success = true;
		}else{
			errorCode = XmlUtil.getTagValue(responseText, "code");
		}
	}
}
