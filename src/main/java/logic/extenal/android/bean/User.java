package logic.extenal.android.bean;

import unnamed.BusinessStatus;

/**
 * A user row: the logged-in account and its profile; fields are named after the columns.
 */
public class User {
	public String user_id;
	public String passwd;
	/** ConfigFlag value */
	public String is_passwd;
	public String is_inited;
	public String status;
	public String is_sound;
	public String is_vibrator;
	public String ecp_number;
	public String nickname;
	public String realname;
	public String remark;
	public String sex;
	public String email;
	public String mobile;
	public String second_mobile;
	public String bind_phone;
	public String mobilevpn;
	public String officevpn;
	public byte[] img_blob;
	public String img_path;
	public String key;
	public String imsi;
	public String permission;
	public BusinessStatus businessStatus = BusinessStatus.UNKNOWN;
	public String sendSMSType;
	public String CallPhoneType;
	public String sms_sign;
	public String syn_roster;
	public String syn_mobile;
	public String syn_eba;
	public String syn_pab;
	public long login_time;
}
