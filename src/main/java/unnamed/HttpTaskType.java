package unnamed;

/**
 * Direction of an HTTP transfer reported to progress listeners.
 */
public enum HttpTaskType {
	Upload, Download;

	public String getTypeName() {
		return name().toLowerCase();
	}
}
