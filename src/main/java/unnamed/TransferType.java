package unnamed;

/**
 * Direction of an attachment transfer, stored in message_attachment.httptype; the value is the
 * constant's name.
 */
public enum TransferType {
	UPLOAD;

	public String getValue() {
		return name();
	}
}
