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

    public final String buildPacket()
    {
        xml.setLength(0);
        command = EcpAction.ECP_CMD_SENDNOTIFY.value();
        xml.append("<req cmd=\"").append(command).append("\" ").append("id=\"").append(packetId).append("\">");
        xml.append("<reciever type=\"im\">").append(receiver).append("</reciever>");
        xml.append("<content type=\"notify\">");
        xml.append("<notify name=\"megstatus\">").append(statusText).append("</notify>");
        xml.append("</content>");
        xml.append("</req>");
        return xml.toString();
    }

    public final void parseResponse(String response)
    {

    }

    public final int getSerialNum()
    {
        return 78;
    }

}
