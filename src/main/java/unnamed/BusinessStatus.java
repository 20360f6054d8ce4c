package unnamed;

/**
 * Business code of a user (user.businesscode); UNKNOWN stands for an empty code.
 */
public final class BusinessStatus {
	public static final BusinessStatus UNKNOWN = new BusinessStatus("unknown");

	private final String code;

	private BusinessStatus(String code) {
		this.code = code;
	}

	/** The status of code, UNKNOWN when code is empty. */
	public static BusinessStatus fromCode(String code) {
		return code == null || code.length() == 0 ? UNKNOWN : new BusinessStatus(code);
	}

	public String getCode() {
		return code;
	}
}
