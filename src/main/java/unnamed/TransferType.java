package unnamed;

/**
 * Direction of an attachment transfer, stored in message_attachment.httptype; the value is the
 * constant's name.
 */
public enum TransferType {
	UPLOAD, DOWNLOAD;

	public String getValue() {
		return name();
	}
}
