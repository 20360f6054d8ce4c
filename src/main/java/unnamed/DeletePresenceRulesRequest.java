/*
 * Carries one presence-rule deletion for a roster entry. buildRequest writes a single roster
 * element holding the did and type into the inherited buffer, sets commandId and action, logs the
 * body and returns it passed through wrapRequest. parseResponse sets success when the result tag
 * reads ok, and otherwise stores the code tag as errorCode.
 */
package unnamed;

public final class DeletePresenceRulesRequest extends EcpRequest
  {
     public static final int DELPRESRULES_SERIAL = 76;

     private String rosterDid;

     private String rosterType;

     @Override
     public final String buildRequest()
     {
        // The shared buffer is emptied first so that repeated builds don't append to an earlier
        // body.
        buffer.setLength(0);

        commandId = EcpCmdIds.ECP_CMD_DELPRESRULES.getValue();
        action = EcpAction.ECP_CMD_DELPRESRULES.getValue();

        // put roster did and type
        buffer.append("<roster  did=\"" + rosterDid + "\" type=\"" + rosterType + "\"/>");

        AppLog.logPrimary("ECP_Delpresrules:" + buffer.toString());

        return wrapRequest(buffer.toString());
     }

     @Override
     public final void parseResponse(String response)
     {
        AppLog.logPrimary("ECP_Delpresrules:" + response);

        String result = XmlUtil.getTagValue(response, "result");

        if (result.equals("ok"))
        {
           success = true;
        }
        else
        {
           String errorCode = XmlUtil.getTagValue(response, "code");
           this.errorCode = errorCode;
        }
     }

     @Override
     public final int getSerialNum()
     {
        return DELPRESRULES_SERIAL;
     }

     public DeletePresenceRulesRequest()
     {}

     public DeletePresenceRulesRequest(String rosterDid, String rosterType)
     {
        this.rosterDid = rosterDid;
        this.rosterType = rosterType;
     }
  }
