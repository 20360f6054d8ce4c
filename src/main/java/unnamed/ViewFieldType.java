package unnamed;

/**
 * Kind of a rich-media view item.
 */
public enum ViewFieldType {
	title, caption;

	public String getCode() {
		return name();
	}
}
