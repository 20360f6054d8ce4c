package unnamed;

/**
 * Result of ImagePathTask: contactId is the SMS row id and imagePath the verification code read
 * from it (null when the SMS holds none).
 */
public final class ImagePathResult extends ResultCodes {
	public static final int SERIAL_NUM = 65554;

	final ImagePathTask owner;

	public int contactId;

	public String imagePath;

	public ImagePathResult(ImagePathTask owner, int contactId, String imagePath) {
		super();
		this.owner = owner;
		this.contactId = contactId;
		this.imagePath = imagePath;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
