/*
 * Deletes one address-book contact with a 103 command whose body is a PabContactInfo element
 * holding the ContactID; the reply sets success on ok and errorCode otherwise.
 */
package unnamed;

import android.util.Log;

import logic.util.Util;

   /**
	 * Request 命令 ECP_CMD_PABDEL，按 ContactID 删除联系人。
	 */

	public final class PabDeleteRequest extends EcpRequest {
	    public static final int SERIAL_NUM = 22;
	    
	    public PabDeleteRequest() {
	        
	    }

	    public PabDeleteRequest(String contactId) {
	        this.contactId = contactId;
	    }
	    
		@Override
		public final String buildRequest() {
			buffer.setLength(0);
			commandId = EcpCmdIds.ECP_CMD_PABDEL.getValue();
			action = EcpAction.ECP_CMD_PABDELETE.getValue();
			return buildCommand("103", XmlUtil.wrapTag("PabContactInfo", XmlUtil.wrapTag("ContactID", contactId)));
		}

	    @Override
	    public final void parseResponse(String content) {
	    	// Logs the raw reply at error level under the tag test.
	    	Log.e("test", content);
	        String result = XmlUtil.getTagValue(content, "result");
	        // The field holds the tag name ActionCode until this line replaces it with that tag's
	        // value.
	        actionCode = XmlUtil.getTagValue(content, actionCode);
	        if (result.equals("ok")) {
	            if (!Util.isEmpty(content)) {
	                success = true;
	            }
	        } else {
	            errorCode = XmlUtil.getTagValue(content, "code");
	        }
	    }
	    
	    @Override
	    public final int getSerialNum() {
	        return SERIAL_NUM;
	    }
	    
	    private String actionCode = "ActionCode";
	    private String contactId;

	}
