/*
 * Builds a message-status notification to one im receiver. It writes its own req element, with
 * packetId as the id, and returns it without calling wrapRequest. The receiver and the status text
 * are inserted unescaped. parseResponse ignores the reply, so this class never sets success.
 */
package unnamed;

public final class SendNotifyPacket extends EcpRequest
{
	public static final int SERIAL_NOTIFY=78;
    private String receiver;
    private String statusText;
    private String packetId;

    public SendNotifyPacket()
    {
    }

    public SendNotifyPacket(String rece, String status, String id)
    {
        this.receiver=rece;
        this.statusText=status;
        this.packetId=id;
    
    }

    public final String buildRequest()
    {
        buffer.setLength(0);
        action = EcpAction.ECP_CMD_SENDNOTIFY.getValue();
        buffer.append("<req cmd=\"").append(action).append("\" ").append("id=\"").append(packetId).append("\">");
        buffer.append("<reciever type=\"im\">").append(receiver).append("</reciever>");
        buffer.append("<content type=\"notify\">");
        buffer.append("<notify name=\"megstatus\">").append(statusText).append("</notify>");
        buffer.append("</content>");
        buffer.append("</req>");
        return buffer.toString();
    }

    public final void parseResponse(String response)
    {

    }

    public final int getSerialNum()
    {
        return 78;
    }

}
