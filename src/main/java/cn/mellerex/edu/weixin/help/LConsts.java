/*
 * Shared constants: storage directories under external storage, server addresses, string key
 * names, and two mutable static lists. The paths are built once, when the class first loads, from
 * Environment.getExternalStorageDirectory().
 */
package cn.mellerex.edu.weixin.help;

import android.os.Environment;

import java.util.ArrayList;

public class LConsts {
	/** 项目更新的临时存放目录 */
	public static final String APP_UPDATE_TEMPFILE_PATH = Environment.getExternalStorageDirectory()
			+ "/家校易信/update/";
	public static final String IMAGE_CACHE_PATH = Environment.getExternalStorageDirectory()+ "/家校易信/image_cache/";
	/**
	 * The APK cache sits under a different root folder from the other paths.
	 */
	public static final String APK_CACHE_PATH = Environment.getExternalStorageDirectory()+ "/yxt_ex/apk_cache/";
	public static final String SKIN_DOWNLOAD_PATH = Environment.getExternalStorageDirectory()+ "/家校易信/skin/";
	public static final String PRODUCT_URL = "http://203.0.113.2/iMusic-pro-manage/pro/proIndex.action?code=0000";
	public static final String PRODUCT_CODE = "523";

	public static final String SERVICE_URL = "http://203.0.113.2/iMusic-service/services";
	public static final String APP_URL = "weixin_url";
	public static final String APP_URL_DEFAULT = "http://www.umeng.com/uploads/apps/YOUR_APP_ID/eworktongv0.2.22599918.apk";

	/**
	 * Key names; SKIN_NUM, for one, is read through SharedPreferencesUtil in
	 * BaseActivity.initTheme, where its stored value is an ISO 639-2 language code, not a number.
	 */
	public static final String TOKEN = "token";
	public static final String LAST_UPDATE_TIME = "last_update_time";
	public static final String LOGIN_MODE = "login_mode";
	public static final String IDENTIFIER = "identifier";

	public static final String CLIENT_DOWNLOAD_URL = "client_download_url";

	public static final String KEY_IS_INDEXING = "isIndexing";
	public static final String IMSI = "imsi";

	public static final String DOMAIN = "http://203.0.113.2";

	public static final String IS_RUNNING = "is_running";
	/** 用户登录相关 */
	public static final String ACCOUNT_TYPE = "account_type";
	public static final String ACCOUNT = "account";
	// 确认是否需要登录到易信校
	public static final String IS_NEED_CHECK="is_need_check";
	// 是否需要显示提示码
	public static final String IS_LOCKED_ACCOUNT = "is_locked_account";

	public static final String TAG = "tag";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String SKIN_NUM = "skin_num";
	public static final String ISREMEMPSD = "isremempsd";

	public static final String AT_AND_TOPIC_DATE = "at_cache_date";

	public static final String SCHOOL_CALLER = "caller";
	public static final String SCHOOL_ID = "school_id";
	public static final String USER_PIC = "user_pic";//用户头像
	public static final String USER_ID = "user_id";
	public static final String LOGIN_SCHOOL = "login_school";
	//用来保存是否登录，防止从易信校切换到易信时登录状态丢失的问题
	public static final String SHARED_IS_NEED_LOGIN="shared_is_need_login";
	//保存是否登录,
	public static final String IS_NEED_LOGIN="is_need_login";
	//缓存@的父类ArrayList
	public static ArrayList<String> atArray;
	//缓存"##"的父类ArrayList
	public static ArrayList<String> topicArray;

	// 提示出现时间
	public static final int TIPS_TIME_NOR = 2000;
	// 图片最大分辨
	public final static int IMAGE_RATE = 1;
}
