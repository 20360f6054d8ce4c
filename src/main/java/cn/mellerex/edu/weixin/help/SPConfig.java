/*
 * Holds fixed configuration as static constants. These are three download directories under
 * external storage, the server address and the service base URL built from it, database names and
 * a version number, and a product code. The rest are short string constants named after settings,
 * such as login flags, account and user ids, the current class or child, school details and unread
 * counts. The storage paths are built once, when the class is first loaded, by joining the
 * external storage directory's path with a folder name. Each path ends in "/" so a file name can
 * be added directly, and the update and skin folders sit inside the photo folder. Nothing here
 * changes at run time.
 */
package cn.mellerex.edu.weixin.help;

import android.os.Environment;

/**
 * 一些静态不变的配置信息
 */
public class SPConfig {
	
	/**
	 * 安装包更新 临时文件下载路径 
	 */
	public static final String APP_UPDATE_TEMPFILE_PATH = Environment.getExternalStorageDirectory()+"/视频中心/update/";
	/**
	 * 皮肤下载路径
	 */
	public static final String SKIN_DOWNLOAD_PATH = Environment.getExternalStorageDirectory()+"/视频中心/skin/";
	
	/**
	 * 相片下载路径
	 */
	public static final String PHOTO_DOWN_PATH = Environment.getExternalStorageDirectory()+"/视频中心/";
	/**
	 * 是否是正式环境
	 */
	public static final String IS_ZHENGDONG = "is_zhengdong";

    /**
     * SERVICE_URL is formed by appending a path to DOMAIN, so changing DOMAIN moves the service
     * URL too. Because both are compile-time constants, classes that use them hold a copy of the
     * value and must be recompiled after a change.
     */
    public static final String DOMAIN = "http://203.0.113.10";
    
    /**
	 * 系统服务base_url
	 */
	public static final String SERVICE_URL = DOMAIN + "/iMusic-service/services";

    /**
     * 是否自动登录
     */
    public static final String ISAUTOLOGIN = "isautologin";
    /**
     * 是否记住密码
     */
    public static final String ISREMEMPSD = "isremempsd";
    /**
     * 公司分配下来的key，用来请求
     */
    public static final String TOKEN = "token";
    /**
     * 用户账号
     */
    public static final String USERNAME = "username";
    /**
     * 用户密码
     */
    public static final String PASSWORD = "password";


    /**
     * 私钥
     */
    public static final String IDENTIFIER = "identifier";
    /**
     * 用户id
     */
    public static final String USER_ID = "user_id";

    public static final String USER_PIC = "user_pic";

    public static final String PATTERN = "pattern";

    // 我登陆的微信帐号
    public static final String ACCOUNT = "account";

    /**
     * 产品id
     */
    public static final String PRODUCT_CODE = "523";

    /**
     * SharePreference的名字(SP)
     */
    public static final String SHARED_PREFERENCE_NAME = "YIXIAOTONG_SP";

    /**
     * 皮肤序号
     */
    public static final String SKIN_NUM = "skin_num";

    public static final String IS_LOCKED_ACCOUNT = "is_locked_account";
    /**
     * 密码
     */
    public static final String MY_WX_PASS = "my_wx_pass";
    /**
     * 收消息
     */
    public static final String IS_RECEIVEMSG = "is_receivemsg";

    /**
     * 使用声明
     */
    public static final String DECLARE_CHECK = "declare_check";
    //初始化session阶段
    public static final String IS_INIT_SESSION = "is_init_session";
    /**
     * 首次登陆的时候不弹声音
     */
    public static final String IS_RUNNING = "is_running";
    /**
     * DATABASE_NAME and DB_NAME below are different file names.
     */
    public static final String DATABASE_NAME = "edu_weixin.db";
    /**
     * This is the int version number, distinct from the DB_VERSION string constant further down.
     */
    public static final int DATABASE_VERSION = 4;
    /**
     * 是否登陆过，没有的话跳到登陆界面
     */
    public static final String IS_NEED_LOGIN = "is_need_login";
    /**
     * 第一次使用引导界面
     */
    public static final String FIRST_USE_MAIN = "first_use_main";
    /**
     * 第一次使用加入班级时的引导界面
     */
    public static final String FIRST_USE_GET_JOB = "first_use_get_job";

    //数据库版本
    public static final String DB_VERSION = "db_version";
    /**
     * 数据库名称
     */
    public static final String DB_NAME = "eshool.db";
    /**
     * 索引库名称
     */
    public static final String DB_NAME_INDEX = "eshool.db";
    /**
     * 班级信息
     */
    public static final String CURRENT_CLASS_ID = "current_class_id";
    /**
     * 孩子信息
     */
    public static final String CURRENT_CHILD_ID = "current_child_id";
    /**
     * 更新
     */
    public static final String CURRENT_VERSION = "current_version";
    public static final String CLIENT_DOWNLOAD_URL = "client_download_url";
    /**
     * 设置时提示音长度
     */
    public static final int TIPS_TIME_NOR = 2000;
    public static final int IMAGE_RATE = 1;
    public static final String IS_NEED_CHECK = "is_need_check";
    public static final String MY_WX_ID_OLD = "my_wx_id_old";
    public static final String MY_USER = "my_user";
    public static final String MY_WX_ID = "my_wx_id";
    public static final String MY_USER_ID = "my_user_id";
    public static final String SCHOOL_NAME = "school_name";
    public static final String SCHOOL_ID = "school_id";
    public static final String SCHOOL_CALLER = "school_caller";
    /**
     * 未读消息数
     */
    public static final String UNREAD_CNT = "unread_cnt";
    public static final String THEME_ID = "theme_id";
    /**
     * 是否更新相册数据
     */
    public static final String IS_NEED_REFRESH_MY_ALBUMS = "is_need_refresh_my_albums";
    /**
     * 通讯录是否ready
     */
    public static final String IS_CONTACTS_READY = "is_contacts_ready";
    /**
     * 驿聊的ID标识
     */
    public static final String YI_LIAO_USER_ID = "yi_liao_user_id";


}
