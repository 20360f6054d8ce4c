/*
 * Constant holder with no behavior: SharedPreferences key names, storage paths, server addresses,
 * database names and versions, and user-type codes. The path fields are computed once, when the
 * class is first loaded, from the external storage directory, so they do not follow later changes
 * to that directory. Most String constants are key names whose value, not the constant's name, is
 * what gets stored, so changing a value leaves previously saved entries unreachable.
 */
package cn.mellerex.sharedpreferences;

import android.os.Environment;

/**
 * 
* 类名: SPConfig <br/>  
* 功能: SharedPreferenced key键值两个常量类  <br/> 
 */
public class SPConfig {
	/**
	 * This path has no trailing separator, whereas the cache and download paths below end with
	 * '/'.
	 */
	public static final String PHOTO_DOWN_PATH = Environment.getExternalStorageDirectory()+"/翼校通";
    public static final String IMAGE_CACHE_PATH = Environment.getExternalStorageDirectory()+"/Android/data/cn.mellerex.eshool/image_cache/";
    
    public static final String MUSIC_CACHE_PATH = Environment.getExternalStorageDirectory()+"/Android/data/cn.mellerex.eshool/music_cache/";
    
    /**
     * Nested under the same top-level folder as PHOTO_DOWN_PATH, as is SKIN_DOWNLOAD_PATH below.
     */
    public static final String APP_UPDATE_TEMPFILE_PATH = Environment.getExternalStorageDirectory()+"/翼校通/update/";//升级apk临时文件路径
    
    public static final String SKIN_DOWNLOAD_PATH = Environment.getExternalStorageDirectory()+"/翼校通/skin/";//皮肤下载主题路径
    

	/**
	 * A key name under which a URL is kept, not a URL itself.
	 */
	public static final String CLIENT_DOWNLOAD_URL = "client_download_url";
	/**
	 * Name of the preferences file, not a key.
	 */
	public static final String SHARED_PREFERENCE_NAME = "YIXIAOTONG_SP";
	public static final String NOTICE_DETAIL_FIRST_IN="notice_detail_first_in";//是否是第一次进入家校互动
	public static final String HOMESCHOOL_WEIBO_FIRST_IN="home_school_weibo_first_in";//是否是第一次进入家校互动
	public static final String WEIBAN_FIRST_IN="weiban_first_in";//是否是第一次进入我的微微
	
	public static final String USER_NAME = "user_name";
	public static final String USER_PIC= "user_pic";
	/**
	 * CheckDataService reads this key for its request's token parameter, defaulting to an empty
	 * string.
	 */
	public static final String TOKEN = "token";
	public static final String MY_USER_ID = "my_user_id";
	public static final String ACCOUNT = "account";
	public static final String PASSWORD = "password";
	
	public static final String USER_ID = "user_id";
	public static final String CURRENT_CHILD_ID= "current_child_id";  //家长为当前孩子
	public static final String CURRENT_CLASS_ID= "current_class_id"; //老师为当前班级　
	public static final String SCHOOL_ID = "school_id";
	/**
	 * The constant is named SCHOOL_CALLER, but the stored key is just "caller", the same word as
	 * School's field.
	 */
	public static final String SCHOOL_CALLER = "caller";
	
	public static final String MY_USER = "my_user";
	
	
	public static final String THEME_ID="theme_id";
	public static final String PATTERN="pattern";
	public static final String IS_LOCKED_ACCOUNT = "is_locked_account";//是否账户被锁定，只用于登陆。
	
	/**
	 * A literal product value rather than a key, unlike its neighbours.
	 */
	public static final String PRODUCT_CODE="523";//产品,使用电子校务系统
	
	public static final int IMAGE_RATE=1;//图片压缩率
	
	public static final String SKIN_NUM = "skin_num";//皮肤数
	
	public static final String CLASS_NOTICE = "class_notice";
	
	/**
	 * 2 * 1000 = 2000 ms.
	 */
	public static final int TIPS_TIME_NOR = 2 * 1000;//普通提示语 时间
	public static final String SERVICE_URL= "http://203.0.113.20/iMusic-service/services";
	public static final String DOMAIN = "http://203.0.113.20";
	public static final String VERSION="version";
	public static final String CURRENT_VERSION = "current_version";
	public static final String LOGIN_SCHOOL="login_school";
	public static final String LOGIN_MODE="login_mode";
	/**
	 * USERNAME ("username") and USER_NAME ("user_name") are distinct keys, so using one in place
	 * of the other reads a different entry.
	 */
	public static final String USERNAME="username";
	
	
	public static final String DATABASE_NAME = "eschool_sc.db";
	/**
	 * Integer schema version; DB_VERSION below is only a key name, and DATABASE_NAME names a
	 * different file from DB_NAME.
	 */
	public static final int DATABASE_VERSION = 32;
	
	public static final String DB_NAME = "eshool.db";
	/**
	 * Holds the same file name as DB_NAME, so both constants refer to one file.
	 */
	public static final String DB_NAME_INDEX = "eshool.db";
	public static final String DB_VERSION = "db_version";

	public static final String NEWS_LEAVEWORD_TIME="news_leaveword_time";
	/**
	 * Fixed long values, not key names, unlike NEWS_LEAVEWORD_TIME above.
	 */
	public static final long COMMENT_NEWTIME = 12334567;
	public static final long LEAVEWORD_NEWTIME = 1234567;
	

    // 第一次启动
	public static final String ISRUNNING = "isrunning";
	// 是否自动登录
	public static final String ISAUTOLOGIN = "isautologin";
	// 是否记住密码
	public static final String ISREMEMPSD= "isremempsd";

    /**
     * 短信考试通知提醒
     */
	public static final String LAST_SMS_EXAM_NOTIFY_ID="last_sms_exam_notify_id";
	/**
	 * 电子书包小秘书通知提醒
	 */
	public static final String LAST_EXAM_NOTIFY_ID="last_exam_notify_id";
	/**
	 * 微微通知提醒
	 */
	public static final String LAST_WEIBO_NOTIFY_ID="last_weibo_notify_id";
	/**
	 * 班级通知提醒
	 */
	public static final String LAST_CLASS_NOTIFY_ID="last_class_notify_id";
	/**
	 * 家校通知提醒
	 */
	public static final String LAST_SCHOOL_NOTIFY_ID="last_school_notify_id";
	
	/**
	 * 作业通知提醒
	 */
	public static final String LAST_HOMEWORK_NOTIFY_ID="last_homework_notify_id";
	
	/**
	 * 考勤通知提醒
	 */
	public static final String LAST_ATTENDANCE_NOTIFY_ID="last_attendance_notify_id";
	/**
	 * 聊天消息最后一条id ，用于记录聊天消息的提醒
	 */
	public static final String LAST_MSG_NOTIFY_ID="last_msg_notify_id";
	
	/**
	 * User-type codes run from 1 to 4 in the order labelled here.
	 */
	public static final int USER_TYPE_STUDENT=1;//学生
	
	public static final int USER_TYPE_PARENT=2;//家长
	public static final int USER_TYPE_TEACHER=3;;//老师
	public static final int USER_TYPE_SCHOOLMANGER=4;;//校务管理
	
	public static final String IDENTIFIER = "identifier";
	
	/**
	 * Each scope keeps its count under its own key; the _T pair below appends "_teacher", so
	 * teacher counts never overwrite these.
	 */
	public static final String HISTORY_NOTICE_NUM_SCHOOL="history_notice_num_school";//学校历史待通知数量
	public static final String HISTORY_NOTICE_NUM_CLASS="history_notice_num_class";//班级历史待通知数量
	
	public static final String HISTORY_NOTICE_NUM_SCHOOL_T="history_notice_num_school_teacher";//学校历史待通知数量
	public static final String HISTORY_NOTICE_NUM_CLASS_T="history_notice_num_class_teacher";//班级历史待通知数量
	
	/**
	 * @联系我的消息的最后一条时间
	 */
	public static final String LAST_a_ME="last@me";
	
	/**
	 * 存储是否学校下完log
	 */
	public static final String IS_RUNNING = "is_running";
	
	/**
	 * 是否需要重新检查文档属性
	 */
	public static final String IS_NEED_CHECK = "is_need_check";
	
	/**
	 * 是否查看过课堂秀新版本提示
	 */
	public static final String IS_SHOW_ONLINE_CLASSROOM = "is_show_online_classroom";
	
	/**
	 * 是否需要更新我的相册列表
	 */
	public static final String IS_NEED_REFRESH_MY_ALBUMS = "is_need_refresh_my_albums";
	
	/**
	 * 最新一说说微博的id
	 */
	public static final String LAST_WEIBO_ID = "lastweiboid";
	
	/**
	 * 最新一班级同事的的id
	 */
	public static final String LAST_MASTER_TEACHER = "last_master_teacher";
	
	/**
	 * 是否需要退出程序
	 */
	public static final String IS_NEED_LOGIN = "is_need_login";
	
	public static final String DECLARE_CHECK = "declare_check";
	
	public static final String YILIAO_PERMISSION = "yiliao_permission";
	/**
	 * token 过期，需要清除
	 */
	public static final String IS_TOKEN_NEED_CLEAR="clear_token";
}
