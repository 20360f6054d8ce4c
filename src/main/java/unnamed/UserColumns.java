/*
 * Holds the column names of the user table as constants, so UserTable's CREATE TABLE statement,
 * its trigger SQL and any code building queries or ContentValues for that table spell each name
 * the same way.
 */
package unnamed;

import android.provider.BaseColumns;

/**
 * Implementing BaseColumns also brings in its _ID and _COUNT constants; the user table's key
 * column is the one named by ID, not _ID.
 */
public final class UserColumns implements BaseColumns {
	public static final String ID = "id";
	public static final String USER_ID = "user_id";

	public static final String PASSWD = "passwd";
	public static final String IS_PASSWD = "is_passwd";
	public static final String STATUS = "status";

	public static final String IS_SOUND = "is_sound";
	public static final String IS_VIBRATOR = "is_vibrator";

	public static final String ECP_NUMBER = "ecp_number";
	public static final String BIND_PHONE = "bind_phone";

	public static final String MOBILE = "mobile";
	public static final String SECOND_MOBILE = "second_mobile";
	public static final String OFFICEVPN = "officevpn";
	public static final String MOBILEVPN = "mobilevpn";

	public static final String REALNAME = "realname";
	public static final String NICKNAME = "nickname";
	public static final String IMG_BLOB = "img_blob";
	public static final String IMG_PATH = "img_path";
	public static final String SEX = "sex";
	public static final String EMAIL = "email";
	public static final String REMARK = "remark";
	public static final String SMS_SIGN = "sms_sign";

	public static final String IS_INITED = "is_inited";
	/**
	 * Stored as BIGINT; UserTable's update trigger divides differences against it by 1000*3600*24,
	 * the number of milliseconds in a day, to count whole days.
	 */
	public static final String LOGIN_TIME = "login_time";
	public static final String SYN_ROSTER = "syn_roster";
	public static final String SYN_MOBILE = "syn_mobile";
	public static final String SYN_PAB = "syn_pab";
	public static final String SYN_EBA = "syn_eba";
	public static final String CITY_CODE = "city_code";

	public static final String KEY = "key";
	public static final String IMSI = "imsi";
	public static final String PERMISSION = "permission";
	public static final String BUSINESS_CODE = "businesscode";

	public static final String SENDSMS_TYPE = "sendsms_type";
	public static final String CALLPHONE_TYPE = "callphone_type";

	public static final String SKIN = "skin";
}
