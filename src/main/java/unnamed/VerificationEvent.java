/*
 * Incoming verification event with no request body: buildRequest returns null, and any reply is
 * logged and counted as success.
 */
package unnamed;

public final class VerificationEvent extends EcpRequest {
    public static final int SERIAL_NUM = 151;

    @Override
    public final void parseResponse(String xml) {
        AppLog.logPrimary("ECP_Verification_Event:" + xml);
        this.success = true;
    }

    @Override
    public final String buildRequest() {
        return null;
    }

    @Override
    public final int getSerialNum() {
        return 151;
    }
}
