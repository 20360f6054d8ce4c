/*
 * Looks up the company ID of a user. buildRequest writes a single user element, and parseResponse
 * stores the companyid tag from an ok reply for getCompanyId to return.
 */
package unnamed;

/**
 * 获取用户所属企业ID。
 */
public final class GetCompanyIdRequest extends EcpRequest
{
	public static final int SERIAL_NUM = 69;
	
	private String user;
	
	private String companyId;
	
	public GetCompanyIdRequest()
	{
	}
	
	public GetCompanyIdRequest(String user)
	{
		this.user = user;
	}

	@Override
	public String buildRequest()
	{
		buffer.setLength(0);
		
		commandId = EcpCmdIds.ECP_CMD_GET_COMPANYID.getValue();
		action = EcpAction.ECP_CMD_GET_COMPANYID.getValue();
		
		// user is written as one user element through XmlUtil.appendTag.
		XmlUtil.appendTag(buffer, "user", user);
		
		return wrapRequest(buffer.toString());
	}

	@Override
	public void parseResponse(String responseText)
	{
		// A non-ok reply sets neither success nor errorCode here, so getCompanyId keeps returning
		// null, or the value from an earlier reply.
		if (XmlUtil.getAttribute(responseText, "result").equals("ok"))
		{
			success = true;
			companyId = XmlUtil.getTagValue(responseText, "companyid");
		}
	}

	@Override
	public int getSerialNum()
	{
		return SERIAL_NUM;
	}
	
	public String getCompanyId()
	{
		return companyId;
	}

}
