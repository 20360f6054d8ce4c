package logic.extenal.android.bean.enums;

/**
 * <ul>
 * <li>basic 基础</li>
 * <li>person人物</li>
 * <li>temporary 临时</li>
 * </ul>
 */
public enum Cluster_GroupType_enum {
	/**
	 * 基础
	 */
	BASIC("basic"),
	/**
	 * 人物
	 */
	PERSON("person"),
	/**
	 * 临时
	 */
	TEMPORARY("temporary");

	private String value;

	private Cluster_GroupType_enum(String value) {
		this.value = value;
	}

	/**
	 * Returns the lowercase string form, e.g. PERSON gives "person".
	 */
	public final String getValue() {
		return value;
	}
}
