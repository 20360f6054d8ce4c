/*
 * Collects the REST endpoint strings the client calls, each built by appending a path to a shared
 * base. Nearly every endpoint is URL plus a path, and URL is SERVER_ADDRESS plus MAIN, so changing
 * the host in one place moves all of them. The thumbnail prefix is the one exception: it is built
 * on SERVER_ADDRESS directly and so skips the open API context path. Every field is a static final
 * String set from a constant expression, which makes it a compile-time constant that Java inlines
 * into any class using it; after changing a value, those callers must be recompiled too.
 */
package cn.mellerex.vsquare.data;

/**
 * 调用接口地址类
 */
public class LoadUrls {

	/**
	 * MAIN is the open API context path with no trailing slash, which is why every endpoint path
	 * below begins with "/".
	 */
	public static final String MAIN = "/eip-platform-openapi-server/rest";
	/**
	 * Holds scheme and host only, with no trailing slash; both URL and the file-server prefix
	 * append paths that start with "/", so adding a slash here would double it in every endpoint.
	 */
	public static final String SERVER_ADDRESS = "http://203.0.113.10";
	/**
	 * Common base for the endpoints below, e.g. URL + "/user/login" yields SERVER_ADDRESS +
	 * "/eip-platform-openapi-server/rest/user/login".
	 */
	public static final String URL = SERVER_ADDRESS + MAIN;

	// 用户登录
	public static final String USER_LOGIN_URL = URL + "/user/login";
	/**
	 * School list lookup, placed under the same /user path as login.
	 */
	public static final String USER_GET_SCHOOL_DETAIL = URL+"/user/list_school";
	// 私信会话列表
	public static final String PRIVATELETTER_LIST_URL = URL + "/weibo/private/session/list";
	// 私信详情
	public static final String PRIVATE_DEAIL_URL = URL + "/weibo/private/letter/list";
	// 根据id查看用户私信列表
	public static final String PRIVATE_MSG_BY_ID_URL = URL + "/weibo/private/letter/list_by_userid";
	// 发送私信
	public static final String PRIVATE_SEND_URL = URL + "/weibo/private/send";


//	微博首页列表
	public static final String URL_WEIBO_STATUSES_FRIENDS_TIMELINE = URL+"/weibo/statuses/friends_timeline";
//	用户微博列表
	public static final String URL_WEIBO_STATUSES_USER_TIMELINE = URL+"/weibo/statuses/user_timeline";

//	@我的微博列表
	public static final String URL_WEIBO_FRFER_TO_ME = URL+"/weibo/statuses/mentions";

	//获取所有微博
	public static final String URL_WEIBO_ALL_WEIBO = URL+"/weibo/all_weibo";
	//公开的微博
	public static final String URL_WEIBO_RESOURSE_WEIBO = URL+"/weibo/get_share_weibo";
	
	//查询微博评论
	public static final String URL_WEIBO_GETCOMMENTS = URL+"/weibo/getcomments";
	//查询跟我相关的评论
	public static final String URL_WEIBO_GETMYCOMMENTS = URL+"/weibo/getmycomments";
	
	// 上传微博
	public static final String URL_WEIBO_UPLOAD = URL+"/weibo/upload";
	// 微博转发
	public static final String URL_WEIBO_REPOST = URL+"/weibo/repost";
	// 微博评论
	public static final String URL_WEIBO_COMMENT = URL+"/weibo/comment";
	// 单条微博删除
	public static final String URL_WEIBO_DELETE = URL+"/weibo/delete";
	// 单条微博显示
	public static final String URL_WEIBO_SHOW = URL+"/weibo/show";
	// 上传资料
	public static final String URL_WEIBO_UPLOAD_FILE= URL+"/weibo/send/upload_ziliao";

	// 上传视频
	public static final String URL_WEIBO_UPLOAD_VIDEO= URL+"/weibo/send/upload_video";

//	我的关注列表
	public static final String URL_WEIBO_ATTENTION_MY_ATTENTION = URL+"/weibo/attention/myattention";
//	粉丝列表
	public static final String URL_WEIBO_ATTENTION_MY_FANS = URL+"/weibo/attention/myfans";
	// 增加关注（多个）
	public static final String URL_WEIBO_ATTENTION_ADD_REL = URL+"/weibo/attention/addrel";
	// 删除关注（多个）
	public static final String URL_WEIBO_ATTENTION_DEL_REL = URL+"/weibo/attention/delrel";
	// 套餐扣次
	public static final String URL_PAY_BY_TAOCAN = URL+"/productaccept/deduct_mpkg_times";
	// 生成订单
	public static final String URL_ADD_ORDER = URL+"/productaccept/add_order";
	// 取消订单
	public static final String URL_CANCEL_ORDER = URL+"/productaccept/cancel_order";
	// 套餐列表
	public static final String URL_GET_TAOCANS = URL+"/productspec/list_product_spec";
	// 我的消费记录
	public static final String URL_GET_MY_RECORD = URL+"/productinst/list_my_consume";
	// 我的套餐列表
	public static final String URL_GET_MY_TAOCAN = URL+"/productinst/list_my_package";
	// 套餐消费记录
	public static final String URL_GET_TAOCAN_DETAIL = URL+"/productinst/list_package_consume";
	// 我的课程
	public static final String URL_LOAD_MY_COURSE = URL+"/course/list_mycourse";
	// 课程首页
	public static final String URL_LOAD_INTRO_COURSE = URL+"/course/index";
	// 进入体验微课统计接口
	public static final String URL_OPERATE_COURSE = URL+"/course/record_operate";
	/**
	 * Both of these sit under the /weibo/attention path alongside the follow and fan list
	 * endpoints above.
	 */
	public static final String URL_TEACHER_HOME = URL+"/weibo/attention/teacher_church";
	public static final String URL_AT_DATE = URL+"/weibo/attention/a_help";
	// 缩略图
	public static final String URL_WEIBO_PIC_PRE = SERVER_ADDRESS+"/eip-platform-file-server/repo/";

	//个人信息
	public static final String URL_WEIBO_PRIVATE_PERSONAL_INFO = URL+"/weibo/private/personal/info";
	//	主题列表
	public static final String URL_SUBJECT_LIST = URL+"/weibo/subject/subject_list";
	//	微吧类别列表
	public static final String APP_TYPE_LIST = URL+"/infotype/list";
	//	微吧应用列表
	public static final String APP_LIST = URL+"/app/list_app";
	//应用详情  获取版本信息
	public static final String APP_DETAIL = URL+"/app/get_version";
	//应用详情  获取版本信息
	public static final String APP_DETAIL_BY_ID = URL+"/app/get_version_by_app";
	//应用  记录用户操作
	public static final String APP_OPERATE = URL+"/app/record_operate";
	//应用  获取用户操作列表
	public static final String APP_OPERATE_LIST = URL+"/app/list_operate";
	//	获取用户详情
	public static final String URL_WEIBO_GET_USER = URL+"/user/get_user";
	//	列出视频广场视频
	public static final String URL_SQUARE_VIDEO_LIST = URL+"/video_square/list_square_video";
	//	上传分享视频
	public static final String URL_SQUARE_UPLOAD_VIDEO = URL+"/video_square/upload_video";
	//	列出视频广场个人视频
	public static final String URL_SQUARE_PERSONAL_VIDEO_LIST = URL+"/video_square/upload_video";
	//	列出视频广场视频分类
	public static final String URL_SQUARE_VIDEO_TYPE = URL+"/video_square/list_classify";
    //微课准备的 展示年级列表的接口
    public static final String VIDEO_GRADE_LIST=URL+"/course/list_grade";
    //列出主题 列出微课年级主题的接口
    public static final String VIDEO_SUBJECT_LIST=URL+"/course/list_subject";
    //列出课程 列出微课年级主题里面的课程
    public static final String VIDEO_COURSE_LIST=URL+"/course/list_course";
    //课程详情  课程详情接口
    public static final String VIDEO_COURSE_DETAIL=URL+"/course/get_course";
    //列出精品课程 推荐的课程
    public static final String VIDEO_RECOMMEND_COURSE=URL+"/course/list_recommend_course";
}
