package unnamed;

/**
 * Mimetype keys of the data and cloud_data rows, with their fixed ids (the mimetype table's _id,
 * pasted into views and triggers). phone is 6 and public_menu 23, as literals in the SQL show.
 */
public enum ConfigKey2 {
	name(1), ecp_name(2), photo(3), ecp_photo(4), ecp_phone(5), phone(6), email(7), ecp_email(8), sex(9),
	ecp_sex(10), group(11), ecp_group(12), note(13), ecp_note(14), birthday(15), addresses(16), ecp_addresses(17),
	organization(18), ecp_org(19), webUrl(20), eba(21), pab(22), public_menu(23), public_prefered(24), ecp_info(25),
	share(26), ecp_extra(27);

	private final int id;

	ConfigKey2(int id) {
		this.id = id;
	}

	public String getKey() {
		return name();
	}

	public int getId() {
		return id;
	}
}
