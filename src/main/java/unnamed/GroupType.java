package unnamed;

/**
 * Kind of a contact group (cloud_groups.type, groups.group_type); the value is the constant's name, read back with valueOf.
 */
public enum GroupType {
	ADDRESS, CIRCLE, CLOUD, COMPANY, ECPUSER, FRIEND, HANDPHONE, SHARE;

	public String getValue() {
		return name();
	}
}
