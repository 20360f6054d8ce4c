package unnamed;

/**
 * Message switch of a group, stored in cluster_group.group_status (CHAR(1)).
 */
public enum GroupStatus {
	OPEN("1"), CLOSE("0");

	private final String value;

	GroupStatus(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
