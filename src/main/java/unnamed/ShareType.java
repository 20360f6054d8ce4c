package unnamed;

/**
 * Upload kinds; the value, used as the store request id, is the constant's name.
 */
public enum ShareType {
	Media_TYPE, Photo_TYPE, Store_TYPE, Weibo_TYPE, CTC_TYPE, CMCC_TYPE, UNICOM_TYPE;

	public String getValue() {
		return name();
	}
}
