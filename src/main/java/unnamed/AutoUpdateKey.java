package unnamed;

/**
 * Keys of the config table; the key is the constant's name.
 */
public enum AutoUpdateKey {
	auto_update_compel, auto_update_default_choose, auto_update_dl_filename, auto_update_download_type,
	auto_update_notice_after, auto_update_notice_before, auto_update_packname, auto_update_propnum, auto_update_url,
	auto_update_version, contacts_already_load, last_calllogId, shortcut, sms_already_load, sms_observer_load,
	yiliao_helper_status;

	public String getValue() {
		return name();
	}
}
