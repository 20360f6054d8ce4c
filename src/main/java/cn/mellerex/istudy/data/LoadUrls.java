/*
 * Holds every server endpoint as a string constant, built by joining a host, a service root and a
 * path, so CourseData and other request builders can pass them straight to DataLoad. All fields
 * are compile-time constants, which Java inlines into the classes that use them. After changing
 * one, the callers must be recompiled as well.
 */
package cn.mellerex.istudy.data;

public class LoadUrls {

	/**
	 * Scheme and host only, with no trailing slash; MAIN supplies the leading slash of the service
	 * path.
	 */
	public static final String SERVER_ADDRESS = "http://203.0.113.10";

	public static final String MAIN = "/eip-platform-openapi-server/rest";

	/**
	 * The base for nearly every endpoint below, so changing SERVER_ADDRESS or MAIN moves them all
	 * at once.
	 */
	public static final String URL = SERVER_ADDRESS + MAIN;

	public static final String VIDEO_COURSE_LIST = URL + "/course/list_course";

	public static final String VIDEO_GRADE_LIST = URL + "/course/list_grade";
	public static final String VIDEO_SUBJECT_LIST = URL + "/course/list_subject";
	/**
	 * The v2 variants are the same paths with a /v2 suffix. Which version is requested depends
	 * only on which constant the caller picks.
	 */
	public static final String VIDEO_COURSE_LIST_V2 = URL + "/course/list_course/v2";
	public static final String VIDEO_GRADE_LIST_V2 = URL + "/course/list_grade/v2";
	public static final String VIDEO_SUBJECT_LIST_V2 = URL + "/course/list_subject/v2";
	public static final String VIDEO_RECOMMEND_COURSE = URL + "/course/list_recommend_course";

	public static final String URL_LOAD_INTRO_COURSE = URL + "/course/index";

	public static final String APP_TYPE_LIST = URL + "/infotype/list";

	public static final String APP_LIST = URL + "/app/list_app";

	public static final String VIDEO_COURSE_DETAIL = URL + "/course/get_course";

	public static final String APP_DETAIL = URL + "/app/get_version";

	public static final String APP_DETAIL_BY_ID = URL + "/app/get_version_by_app";

	public static final String APP_OPERATE = URL + "/app/record_operate";

	public static final String APP_OPERATE_LIST = URL + "/app/list_operate";

	/**
	 * Unlike the other endpoints, it ends with a slash.
	 */
	public static final String URL_REMARK = URL + "/course/";

	/**
	 * LoadUrls.URL here is the same field as the bare URL used elsewhere, so these resolve to the
	 * same base.
	 */
	public static final String USER_LOGIN_URL = LoadUrls.URL + "/user/login";
	public static final String USER_GET_SCHOOL_DETAIL = LoadUrls.URL + "/user/list_school";
	public static final String URL_REG_INFO = LoadUrls.URL + "/user/user_register";

	
	
	public static final String URL_GET_USERNAME = LoadUrls.URL + "/user/useraccount_verify";
	public static final String URL_GET_NICKNAME = LoadUrls.URL + "/user/nickname_verify";


	public static final String PRIVATELETTER_LIST_URL = URL + "/weibo/private/session/list";
	public static final String PRIVATE_DEAIL_URL = URL + "/weibo/private/letter/list";
	public static final String PRIVATE_SEND_URL = URL + "/weibo/private/send";
	public static final String PRIVATE_MSG_BY_ID_URL = URL + "/weibo/private/letter/list_by_userid";
	
	
	
	public static final String URL_SUBJECT_LIST = URL + "/weibo/subject/subject_list";
	
	public static final String URL_AT_DATE = URL + "/weibo/attention/a_help";
	
	public static final String URL_WEIBO_UPLOAD_FILE = URL + "/weibo/send/upload_ziliao";
	
	public static final String URL_WEIBO_UPLOAD_VIDEO = URL + "/weibo/send/upload_video";


	public static final String URL_WEIBO_DELETE = URL + "/weibo/delete";
	public static final String URL_WEIBO_REPOST = URL + "/weibo/repost";
	public static final String URL_WEIBO_UPLOAD = URL + "/weibo/upload";

	/**
	 * Written as a full literal rather than built from SERVER_ADDRESS, so changing SERVER_ADDRESS
	 * does not move it. It points at the file-server root, not the openapi root.
	 */
	public static final String URL_WEIBO_PIC_PRE = "http://203.0.113.10/eip-platform-file-server/repo/";
	
	public static final String URL_WEIBO_COMMENT = URL + "/weibo/comment";
	public static final String URL_WEIBO_GETCOMMENTS = URL + "/weibo/getcomments";
	public static final String URL_WEIBO_GETMYCOMMENTS = URL + "/weibo/getmycomments";
	public static final String URL_WEIBO_STATUSES_FRIENDS_TIMELINE = URL + "/weibo/statuses/friends_timeline";
	public static final String URL_WEIBO_SHOW = URL + "/weibo/show";
	public static final String URL_WEIBO_STATUSES_USER_TIMELINE = URL + "/weibo/statuses/user_timeline";
	public static final String URL_WEIBO_RESOURSE_WEIBO = URL + "/weibo/get_share_weibo";
	public static final String URL_WEIBO_FRFER_TO_ME = URL + "/weibo/statuses/mentions";
	public static final String URL_WEIBO_ALL_WEIBO = URL + "/weibo/all_weibo";
	public static final String URL_WEIBO_GET_USER = URL + "/user/get_user";
	public static final String URL_WEIBO_PRIVATE_PERSONAL_INFO = URL + "/weibo/private/personal/info";

	public static final String URL_WEIBO_ATTENTION_ADD_REL = URL + "/weibo/attention/addrel";
	public static final String URL_WEIBO_ATTENTION_DEL_REL = URL + "/weibo/attention/delrel";
	public static final String URL_WEIBO_ATTENTION_MY_ATTENTION = URL + "/weibo/attention/myattention";
	public static final String URL_TEACHER_HOME = URL + "/weibo/attention/teacher_church";
	public static final String URL_WEIBO_ATTENTION_MY_FANS = URL + "/weibo/attention/myfans";

	public static final String URL_GET_TAOCANS = URL + "/productspec/list_product_spec";

	/**
	 * CourseData.loadCourseDetailById also sends its request to this endpoint.
	 */
	public static final String URL_GET_MY_TAOCAN = URL + "/productinst/list_my_package";
	public static final String URL_GET_TAOCAN_DETAIL = URL + "/productinst/list_package_consume";
	public static final String URL_GET_MY_RECORD = URL + "/productinst/list_my_consume";
	public static final String URL_ADD_ORDER = URL + "/productaccept/add_order";
	public static final String URL_CANCEL_ORDER = URL + "/productaccept/cancel_order";
	public static final String URL_PAY_BY_TAOCAN = URL + "/productaccept/deduct_mpkg_times";

	/**
	 * Used by both CourseData.loadMyShare and loadMyCourse, while URL_OPERATE_COURSE receives
	 * every operateCourse call.
	 */
	public static final String URL_LOAD_MY_COURSE = URL + "/course/list_mycourse";
	public static final String URL_OPERATE_COURSE = URL + "/course/record_operate";

 
}
