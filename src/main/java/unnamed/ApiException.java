/*
 * Unchecked exception that carries an integer error code and the raw response text next to its
 * message; toString joins all three into one report of three lines.
 */
package unnamed;

public final class ApiException extends RuntimeException {
    private static final long serialVersionUID = 1L;
    private int errorCode;
    private String orgResponse;

    private ApiException(String errorMessage) {
        super(errorMessage);
    }

    private ApiException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
    }

    public ApiException(int errorCode, String errorMessage, String orgResponse) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.orgResponse = orgResponse;
    }

    @SuppressWarnings("unused")
    private String getOrgResponse() {
        return orgResponse;
    }

    @SuppressWarnings("unused")
    private int getErrorCode() {
        return errorCode;
    }

    /**
     * Lines are split by \n and a missing response prints as null, so code 7 with message bad
     * gives errorCode:7, errorMessage:bad and orgResponse:null on separate lines.
     */
    @Override
    public final String toString() {
        return ("errorCode:" + errorCode + "\n" + "errorMessage:"
                + this.getMessage() + "\n" + "orgResponse:"
                + this.orgResponse);
    }

}
