/*
 * Sends a caller-supplied string unchanged as the request body and keeps the response body in that
 * same field, so getData returns the sent text until parseResponse replaces it.
 */
package unnamed;

public final class DndRequest extends EcpRequest {

    private String data;
    public static final int SERIAL_NUM = 0x90;

    public DndRequest() {
    }

    public DndRequest(final String content, final String id) {
        super();
        data = content;
        commandId = id;
    }

    @Override
    public final String buildRequest() {
        // Only action is set here; commandId comes from the two-argument constructor, and the body
        // is returned as given rather than passed through wrapRequest.
        buffer.setLength(0);
        action = EcpAction.ECP_CMD_DND.getValue();
        return data;
    }

    // the response body is kept as the data
    @Override
    public final void parseResponse(final String content) {
        data = content;
    }

    public final String getData() {
        return data;
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

}
