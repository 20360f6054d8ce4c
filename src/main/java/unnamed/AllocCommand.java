package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class AllocCommand extends EcpRequest {
    /**
     * 124 equals the dispatcher case that builds this class.
     */
    public static final int TYPE = 124;
    public List ipList;
    public String ipKey;
    private RedirectHandler ipHolder;
    public String portKey;
    private String mac;
    private String version;

    /**
     * ipList starts as an empty list rather than null. The attribute keys default to "ip" and
     * "port".
     */
    public AllocCommand() {
        this.ipHolder = new RedirectHandler();
        this.ipList = new ArrayList();
        this.ipKey = "ip";
        this.portKey = "port";
    }

    /**
     * Only this constructor sets mac and version. Through the public one both stay null and are
     * sent as "null".
     */
    private AllocCommand(String mac, String version) {
        this();
        this.mac = mac;
        this.version = version;
    }

    @Override
    public final String buildRequest() {
        buffer.setLength(0);
        action = EcpAction.ECP_CMD_ALLOC.getValue();
        commandId = EcpCmdIds.ECP_CMD_ALLOC.getValue();

        buffer.append("<param mac=\"").append(this.mac).append("\" ver=\"").append(this.version).append("\"/>");
        wrapRequest(buffer.toString());

        return buffer.toString();
    }

    @Override
    public final void parseResponse(String xml) {
        if (XmlUtil.getAttribute(xml, "result").equals("ok")) {
            success = true;
            XmlUtil.parse(this.ipHolder, xml);
            // ipList now refers to the holder's own list, so the clear in dispose also empties the
            // holder's addresses.
            this.ipList = this.ipHolder.addresses;
        } else {
            errorCode = XmlUtil.getTagValue(xml, "code");
        }
    }

    @Override
    public final void dispose() {
        this.ipHolder = null;
        // Null is checked because ipList is a public field that callers may replace.
        if (this.ipList != null) {
            this.ipList.clear();
            this.ipList = null;
        }
        super.dispose();
    }

    @Override
    public final int getSerialNum() {
        return TYPE;
    }
}
