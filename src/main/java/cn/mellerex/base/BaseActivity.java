/*
 * Base for the app's fragment-hosting screens, bundling the server endpoint strings, result codes
 * and common screen behaviour that subclasses inherit. The lifecycle methods set up preferences
 * and the request list in onCreate, mark the screen current or not in onResume and onPause, and
 * abort tracked network requests on both pause and destroy. Overriding setContentView(int) turns
 * layout inflation into a fixed sequence: the layout is set first, then the subclass's initView,
 * then its initDatas. Toasts and tips are shown only while isCurrent is true. The progress dialog
 * and the relogin dialog are each held in a field so that they can be replaced or dismissed later.
 */
package cn.mellerex.base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.mellerex.HomeActivity;
import cn.mellerex.istudy.iStudyMainActivity;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.NetIOUtils;
import cn.mellerex.vsquare.VideoSquareMainActivity;
import cn.mellerex.weibo.R;
import cn.mellerex.edu.weixin.view.TipsView;

import com.httpframework.BaseRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Subclasses must implement initView and initDatas, and they reach both only by calling
 * setContentView with a layout resource id.
 */
public abstract class BaseActivity extends FragmentActivity {
    private static final String TAG = "BaseActivity";
    /**
     * Replaced by a fresh dialog on every showProgressDialog call, after the previous one has been
     * dismissed, so at most one dialog from this field is on screen at a time.
     */
    protected ProgressDialog progressDialog;
    private Context mContext;
    /**
     * Built lazily on the first showReloginDialog call and then reused, so its title and button
     * handler are fixed from that first build.
     */
    AlertDialog reloginDialog;
    /**
     * Assigned in onCreate from SharedPreferencesUtil.getInstance(this), the same call that fills
     * mSharePreferences, so both fields hold whatever getInstance returns for this activity.
     */
    public SharedPreferencesUtil spu;
	
    public static final String HOMEWORK_DETAIL = "HomeWorkDetail";
    /**
     * Null until onCreate runs; subclasses add their BaseRequest objects here so that
     * cancelRequest can abort them on pause and destroy.
     */
    protected List<BaseRequest> requestList = null;
    //是否在当前页面
    public boolean isCurrent = true;
    
    /**
     * Looked up in onCreate and looked up again in showTips and hideTips whenever it is still
     * null, because the layout may not be set yet when onCreate runs.
     */
    public TipsView vTips;

	// ============================== 返回码（常量）
	// ======================================
	public static final int SUCCESS = 2;
	/**
	 * SUCCESS through GET_SCHOOL_FAIL form a run of distinct ints from 2 to 16; this class never
	 * reads them, so code that switches on them depends only on their staying distinct.
	 */
	public static final int FAIL = 3;
	public static final int FAILCHOOSECHILD = 4;
	public static final int GET_COURSE_SUCCESS = 5;
	public static final int GET_COURSE_FAIL = 6;
	public static final int GET_HOMEWORK_LIST_SUCCESS = 7;
	public static final int GET_HOMEWORK_LIST_FAIL = 8;
	public static final int GET_NOTICE_LIST_SUCCESS = 9;
	public static final int GET_NOTICE_LIST_FAIL = 10;
	public static final int SMS_DROPDOWN_SUCCESS = 11;
	public static final int SMS_FOOTER_SUCCESS = 12;
	public static final int EXAM_DROPDOWN_SUCCESS = 13;
	public static final int EXAM_FOOTER_SUCCESS = 14;
	public static final int GET_SCHOOL_SUCCESS = 15;
	public static final int GET_SCHOOL_FAIL = 16;
	// ============================== 返回码（常量）======================================
	
    public static final int NO_NETWORK = -567;// 无网络

	/**
	 * Kept apart from NO_NETWORK (-567), so a network error and a missing connection can be told
	 * apart by their codes.
	 */
	public static final int MSG_NETWORK_ERROR = -1;//网络错误状态码统一

	// ==============基础数据===========================================
	// 批量获取页面记录数默认每页大小25
	public static final String PAGE_SIZE = "25";

	// 默认图片路径
	public static final String URL_WEIBO_PIC_PRE = "http://203.0.113.10/eip-platform-file-server/repo/";
   
	/**
	 * Some endpoints below are built by appending a path to MAIN_URL, while others write the same
	 * host out in full, so moving to another host means editing both kinds.
	 */
	public final static String MAIN_URL = "http://203.0.113.10";//服务器地址
	
	/**
	 * Resolves to exactly the same string as PRIVATELETTERLIST_URL two lines below.
	 */
	public final static String PRIVATELETTER_LIST_URL = MAIN_URL + "/eip-platform-openapi-server/rest/weibo/private/session/list";//私信列表	
	
	public static final String PRIVATELETTERLIST_URL = MAIN_URL + "/eip-platform-openapi-server/rest/weibo/private/session/list";
	
	public static final String LEAVEWORDSEND_URL = MAIN_URL + "/eip-platform-openapi-server/rest/yxt/message/publish";
	
	public static final String LEAVEWORDLIST_URL = MAIN_URL + "/eip-platform-openapi-server/rest/yxt/message/list_session";//留言会话列表	
	
	/**
	 * Same path as COMMENT_TEACHER_DEAIL_LIST_URL and URL_COMMENT_LIST_URL apart from the
	 * yxt/message segment; the comment list path itself appears twice under different names.
	 */
	public final static String LEAVEWORDDEAIL_URL = MAIN_URL + "/eip-platform-openapi-server/rest/yxt/message/list";//留言列表
	
	//留言最大更新id
	public static final String MAX_MESSAGE_URL = MAIN_URL + "/eip-platform-openapi-server/rest/yxt/message/updatemax";
	
	public static final String COMMENT_TEACHER_LIST_URL = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/comment/list_count";
	public static final String COMMENT_TEACHER_DEAIL_LIST_URL = MAIN_URL + "/eip-platform-openapi-server/rest/yxt/comment/list";	
	
	public static final String PRIVATE_DEAIL_URL = MAIN_URL + "/eip-platform-openapi-server/rest/weibo/private/letter/list";//私信会话留言列表	
	
	public static final String PRIVATE_SEND_URL = MAIN_URL + "/eip-platform-openapi-server/rest/weibo/private/send";	

	public static final String PRIVATE_MSG_BY_ID_URL = MAIN_URL + "/eip-platform-openapi-server/rest/weibo/private/letter/list_by_userid";//登录者所有私信列表数据	
	
	public static final String PRIVATELE_NOTNUM_URL =  MAIN_URL + "/eip-platform-openapi-server/rest/weibo/private/notread";

	
	public static final String DETAILS_URL  = "http://203.0.113.10/eip-platform-openapi-server/rest/user/get_user";//个人信息
	public static final String MEMBEROFCLASSURL  = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/class/members";//班级成员
	/**
	 * APPCENTER_URL and VCENTER_URL are preference keys, not addresses; getAppcenterUrl looks up
	 * the stored value under APPCENTER_URL.
	 */
	public static final String APPCENTER_URL = "appcenter_download_url";//下载appcenter地址
	public static final String VCENTER_URL = "vcenter_url";
	/**
	 * Not final, unlike its neighbours; getAppcenterUrl uses it as the fallback, and it starts out
	 * equal to DEFAULT_APPCENTER_URL.
	 */
	public static String ISTUDY_URL = "http://www.umeng.com/uploads/apps/UMENG_APP_ID_ISTUDY/istudy.22456950.apk";
	public static final String DEFAULT_APPCENTER_URL = "http://www.umeng.com/uploads/apps/UMENG_APP_ID_ISTUDY/istudy.22456950.apk";
	public static final String DEFAULT_VCENTER_URL = "http://www.umeng.com/uploads/apps/UMENG_APP_ID_VCENTER/vcenterv0.8.22500618.apk";
	
	public static final String GET_SCHOOL_DETAIL = "http://203.0.113.10/eip-platform-openapi-server/rest/user/list_school";
	// ==============URI===========================================
	public final static String URL_INDEX = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/index";
	public final static String URL_TEACHER_HOME = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/teacher_church";//教师主页
	
	public final static String URL_WEIBO_STATUSES_WEIBAN_WEIBO = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/weibanweibo";	//晒微伴
	public final static String URL_WEIBO_STATUSES_WEIQUN_WEIBO = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/groupweibo";	//晒微群
   
	public final static String URL_CHOOSE_CLASS = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/class/list";
	public final static String URL_SCHEDULE = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/courses/getcourses";
	public final static String URL_CORUSE_LIST = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/subject/subject_list";// 获取所有科目   
	public final static String URL_NOTICE_LIST = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/notice/list";
	public final static String URL_NOTICE_DETAILS = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/notice/get_notice";
	public final static String URL_RELEASE_NOTICE = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/notice/add_notice";
	public final static String URL_UPDATE_NOTICE_NUM = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/notice/updatemax";
	
	public final static String URL_ACTIVE_GET_ACTIVE = "http://203.0.113.10/eip-platform-openapi-server/rest/active/get_active";//获取当前活动详细信息	
	
	public final static String URL_WEIBO_ACTIVE_LIST = "http://203.0.113.10/eip-platform-openapi-server/rest/active/list_active";//获取所有活动
	public final static String URL_WEIBO_ACTIVE_PICTURE = "http://203.0.113.10/eip-platform-openapi-server/rest/active/list_picture";
	public final static String URL_WEIBO_ACTIVE_ATTACHMENT = "http://203.0.113.10/eip-platform-openapi-server/rest/active/list_attachment";//获取活动内容图片、视频等资源
	public final static String URL_WEIBO_ACTIVE_AD = "http://203.0.113.10/eip-platform-openapi-server/rest/active/list_adnews";//获取活动内容广告信息
	public final static String URL_WEIBO_ACTIVE_SHARE = "http://203.0.113.10/eip-platform-openapi-server/rest/active/record_operate";//记录活动分享、乐捐

	public final static String URL_ATTENDANCE = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/attendance/list";
	public final static String URL_SMS_LIST = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/sms/list";//短信列表
	public final static String URL_ATTENDANCE_STAT= "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/attendance/list_stat";
	public final static String URL_HOMEWORK_LIST = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/task/list";
	public final static String URL_RELEASE_HOMEWORK = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/task/add_task";
	public final static String URL_PINGFENG_HOMEWORK = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/task/add_remark";
	public final static String URL_CLASS_PINGFENG_LIST = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/task/list_remark";

	public final static String URL_EXAM_LIST = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/exam/list";
	public final static String URL_EXAM_DETAIL = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/exam/get_exam";
	public final static String URL_CLASS_EXAM_LIST = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/exam/list_exam_staff";
	public final static String URL_COURSE_LIST = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/subject/list";

	public final static String URL_COMMENT_LIST_URL = MAIN_URL + "/eip-platform-openapi-server/rest/yxt/comment/list";	

	public final static String URL_SCHOOL_HOME = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/elite_sinks";//学校主页

	public final static String URL_RANKINGLIST = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/hotusers";//微名博

	public final static String URL_MSG_I_LIKE_MESSAGE = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/likegroup";// 获取所有我喜欢讯息列表
	public final static String URL_MSG_ALLWEIQUN_MESSAGE = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/allgroup";// 获取所有微群讯息列表
	public final static String URL_MSG_WEIQUN_MESSAGE = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/mygroup";// 获取所有我加入的群讯息列表
	public final static String URL_MSG_GET_WEIQUN = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/getgroup";// 获取微群信息
	public final static String URL_MSG_WEIQUN_SROT = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/getalltag";// 获取微群标签信息
	public final static String URL_MSG_SHOW_E_BAG = "http://203.0.113.10/eip-platform-openapi-server/rest/user/query_ebuser";
	public final static String URL_GET_WEIQUN_YB_TYPE_MESSAGE = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/getgroupbytagid"; // 根据标签id获取微群
	public final static String URL_WEIQUN_MEMBER = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/getgroupuser";// 获取指定微群成员列表
	public final static String URL_JOIN_WEIQUN = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/joingroup";// 加入微群
	public final static String URL_APPLY_JOIN_WEIQUN = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/applyjoingroup";// 申请加入微群
	public final static String URL_DELETE_WEIQUN = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/quitgroup";// 退出微群
	public final static String URL_DISMISS_WEIQUN = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/del_group";// 解散微群
	public final static String URL_INVITE_FRIEND = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/invitefriends";// 邀请好友入群
	public final static String URL_IS_SENIORITY_CREATE_WEIQUN = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/checkusergroup";// 用户是否有权限创建微群
	public final static String URL_CREATE_WEIQUN = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/addgroup";// 创建微群
	public final static String URL_WBMASTER_LIST_WBMASTER = "http://203.0.113.10/eip-platform-openapi-server/rest/wbmaster/list_wbmaster";//获取所有微讯所有栏目
    
	public final static String loginUrl  = "http://203.0.113.10/eip-platform-openapi-server/rest/user/login";//登录接口	

	// ==============微薄===========================================
	public final static String URL_WEIBO_UPLOAD         = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/upload"; 					// 图片上传
	
	public final static String URL_WEIBO_PRIVATE_PERSONAL_INFO = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/private/personal/info";
	
	public final static String URL_WEIBO_UPLOAD_VIDEO = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/send/upload_video";  //视频上传

	public static final String URL_WEIBO_SHOW = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/show"; // 获取用户个人资料
	public static final String URL_WEIBO_TIMELINE = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/timeline"; // 个人等登录者微博列表
	public static final String URL_WEIBO_ATTENTION_ADD_REL = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/addrel"; // 加关注
	public static final String URL_WEIBO_ATTENTION_DEL_REL = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/delrel"; // 取消关注
	public static final String URL_WEIBO_ATTENTION_MY_ATTENTION = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/myattention"; // 获取登录者的关注列表
	public static final String URL_WEIBO_DELETE = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/delete"; // 删除自己的微薄
	public static final String URL_WEIBO_COMMENT = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/comment"; // 对微博发表评论
	public static final String URL_WEIBO_REPOST = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/repost"; // 转发微博
	public static final String URL_WEIBO_GETCOMMENTS = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/getcomments"; // 获取微博评论
	public static final String URL_WEIBO_GETMYCOMMENTS = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/getmycomments"; // 获取微博评论
	public static final String URL_WEIBO_SORTS = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/sorts"; // 获取微名博分类
	public static final String URL_ATTENTION_ADDRESSBOOK = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/addressbook"; // 通讯录的关注方法
	public static final String URL_ATTENTION_TOFIND = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/tofind"; // 发现希望关注的好友
	public final static String URL_ATTENTION_MAYKNOW = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/mayknow";

	public final static String URL_WEIBO_ATTENTION_GET_USER_BY_NICKNAME = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/get_user_by_nickname";
	public static final String URL_WEIBO_ATTENTION_MY_FANS = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/myfans"; // 获取登录者粉丝列表
   
	public static final String URL_WEIBO_STATUSES_USER_TIMELINE = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/user_timeline";
	public static final String URL_WEIBO_STATUSES_FRIENDS_TIMELINE = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/friends_timeline"; // 关注的微博列表
	public static final String URL_WEIBO_FRFER_TO_ME = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/mentions";
	public static final String URL_WEIBO_ALL_WEIBO = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/all_weibo";// 获取所有微博数据
	public static final String URL_WEIBO_STATUSES_HOT_FORWARDING = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/hotforwarding"; // 获取热门微博
	public static final String URL_WEIBO_STATUSES_GET_TOPIC = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/gettopic";
	public static final String URL_WEIBO_STATUSES_HOT_TOPIC = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/getwbtopics";

	public static final String URL_WEIBO_EBAG_SAVE_CONFIGURATION = MAIN_URL + "/eip-platform-openapi-server/rest/weibo/ebag/save_configuration";
	public static final String URL_WEIBO_EBAG_GET_BY_USER_ID = MAIN_URL + "/eip-platform-openapi-server/rest/weibo/ebag/get_by_user_id";
	public static final String URL_WEIBO_EBAG_DELETE_EB_BY_USER_ID = MAIN_URL + "/eip-platform-openapi-server/rest/weibo/ebag/delete_eb_by_user_id";

	public static final String URL_WEIBO_STATUSES_HOT_TEACHER = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/hotteacher";
	public static final String URL_WEIBO_STATUSES_ACTIVITY_WEIBO = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/activity_weibo";
	public static final String URL_WEIBO_STATUSES_HOT_COMMENT = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/hotcomment";// 热门话题评论  
	
	//晒微校微博接口
	public static final String URL_WEIBO_STATUSES_WEIXIAO_WEIBO = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/list_by_school";
	
	public static final String URL_AT_DATE = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/a_help";

	public static final String URL_WEIBO_WEIBOGROUP_SHARE_FILE_TYPE_LIST = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/share/file_type/list";// 获取所有共享资源类型
	public static final String URL_WEIBO_WEIBOGROUP_SHARE_LIST_BY_GROUP_ID = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/share/list_by_group_id";// 获取微群共享资源数据
	public static final String URL_WEIBO_WEIBOGROUP_DOWNLOADS_PLUS_ONE = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/downloads_plus_one"; // 微群记录下载次数

	public static final String URL_CHOOSE_CHILD = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/relation/children";//获取和老师关联的孩子

	/**
	 * The token codes exist in two forms: strings for comparing with text results and ints for
	 * numeric ones; TOKEN_NOT_EXIST "-202" and TOKEN_VERIFY_FAIL -202 stand for the same number.
	 */
	public static final String TOKEN_FALI = "-201";
	public static final String TOKEN_NOT_EXIST = "-202";
	public static final int TOKEN_VERIFY_FAIL = -202;		// token验证失败
	public static final int NONE_USER = -204;				// 用户不存在
	public static final int WRONG_PASSWORD = -206; 			// 密码错误

	//通知评论
	public static String URL_NOTICE_COMMENT_LIST = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/commentnotice/list";
	/**
	 * Like URL_NOTICE_COMMENT_LIST above, this is a mutable static rather than a constant, so any
	 * code can reassign it for every screen.
	 */
	public static String URL_RELEASE_NOTICE_COMMENT = "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/commentnotice/addComment";
	
	public static final String OPERATE_LIST = MAIN_URL + "/eip-platform-openapi-server/rest/app/list_operate";//app操作码列表	

	public final static String URL_GET_FRIEND_LIST = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/myfriends";
	
	/**
	 * Fields are filled before super.onCreate, and no layout has been set at this point, so vTips
	 * can come back null here; the tip methods repeat the lookup later.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		// mSharePreferences must be set before getAppcenterUrl is called, otherwise that call
		// fails on a null field.
		mSharePreferences = SharedPreferencesUtil.getInstance(BaseActivity.this);
		// A fresh list for each activity instance, so cancelRequest only touches requests
		// registered by this screen.
		requestList = new ArrayList<BaseRequest>();
		spu = SharedPreferencesUtil.getInstance(this);
		vTips = (TipsView) findViewById(R.id.tips);
		super.onCreate(savedInstanceState);
	}

	
	/**
	 * 获取appcenter地址
	 */
	public String getAppcenterUrl(){
		
		// Returns the value stored under the key "appcenter_download_url", or ISTUDY_URL when
		// nothing is stored; for example, on a first launch with no saved value it returns the
		// current ISTUDY_URL.
		String url = mSharePreferences.getString(APPCENTER_URL, ISTUDY_URL);
		return url;
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Re-enables the toasts and tips that onPause suppressed.
		isCurrent = true;
		// Pairs with MobclickAgent.onPause in onPause so the analytics library sees each resume
		// and pause of this screen.
		MobclickAgent.onResume(this);
	}
	

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Runs after super.setContentView, so findViewById calls inside initView can see the
		// inflated layout; initDatas then runs after the views exist.
		initView();
		initDatas();
	}

	

	/**
	 * 初始化界面组件，如：findViewById等。这里写了一个抽象父类方法
	 */
	public abstract void initView();

	/**
	 * 对界面上的一些组件进行数据加载、设置事件时间等操作，这里写了一个抽象父类方法
	 */
	public abstract void initDatas();

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");

		// Requests are aborted before isDestory is set, and both happen before the superclass
		// tears the activity down.
		cancelRequest();
	    // Once this is true it is never reset, and dismissProgressDislog returns immediately from
	    // then on.
	    isDestory = true;
		super.onDestroy();

	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		// Because requests are aborted on every pause, a request still in flight when the user
		// leaves the screen will not deliver its result, even if the screen is resumed later.
		cancelRequest();
		// From here until the next onResume, showToast and the showTips overloads do nothing, and
		// isNetworkAvailable shows no tip.
		isCurrent = false;
		super.onPause();
        MobclickAgent.onPause(this);
	}

	private void cancelRequest() {
		// A null list (before onCreate) or an empty one skips all work.
		if (null != requestList && requestList.size() > 0) {
			for (BaseRequest request : requestList) {
				// BaseRequest entries with no underlying request are skipped; only those holding
				// one get abort called.
				if (request.getRequest() != null) {
					try {
						// An UnsupportedOperationException from abort or the steps after it is
						// caught inside the loop, so the remaining requests are still visited.
						request.getRequest().abort();
						requestList.remove(request.getRequest());
						Log.d("netlib", "netlib ,onDestroy request to  " + request.getRequest().getURI() + "  is removed");
					} catch (UnsupportedOperationException e) {
					}
				}
			}
		}
	}

	/**
	 * 界面跳转方法，跳转的界面不带有Bundle值
	 * 
	 * @param cls
	 *            目标界面类
	 */
	public void startActivity(Class<?> cls) {
		// Uses mContext, which is only set in onCreate, so this overload must not be called before
		// onCreate has run.
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, cls);
		startActivity(mIntent);
	}

	/**
	 * 界面跳转，可携带Bundle跳转
	 * 
	 * @param activity
	 *            跳转目的Activity
	 * @param bd
	 *            携带内容
	 */
	public void startActivity(Class<?> activity, Bundle bd) {
		// Unlike the single-argument overload, this one uses this directly as the context, so it
		// does not depend on mContext being set.
		Intent i = new Intent();
		i.setClass(this, activity);
		i.putExtras(bd);
		startActivity(i);
	}

	@Override
	public void onBackPressed() {
		// finish is called explicitly before the default back handling runs.
		finish();
		super.onBackPressed();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Passes every key event straight to the superclass; subclasses can override it to
		// intercept keys.
		return super.onKeyDown(keyCode, event);
	}

	

	/**********************************************************************************************
	 * 显示提示框
	 ***********************************************************************************************/
	public void showProgressDialog() {
		// Any dialog still showing is dismissed before its field reference is replaced, so the
		// older dialog is not left on screen without a reference.
		dismissProgressDislog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("请等候...");
		// The back key cancels the dialog, but a touch outside it does not.
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**********************************************************************************************
	 * 显示自定义文本的提示框
	 * 
	 * @param message
	 *            要显示的文本
	 ***********************************************************************************************/
	public void showProgressDialog(String message) {
		// Same sequence as the no-argument overload, but with the caller's text in place of the
		// fixed waiting message.
		dismissProgressDislog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
	}

	/**********************************************************************************************
	 * 取消提示框
	 ***********************************************************************************************/
	public void dismissProgressDislog() {
		// After onDestroy the call does nothing, even if a dialog is still showing.
		if (isDestory) {
			return;
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/**
	 * Set in onCreate and read by getAppcenterUrl.
	 */
	public SharedPreferencesUtil mSharePreferences;

	/**********************************************************************************************
	 * 弹出报文框
	 * 
	 * @param s
	 *            报文内容
	 ***********************************************************************************************/
	public void showToast(String s) {
		// Uses the application context and silently drops the message whenever the screen is
		// paused.
		if(isCurrent){
			Toast.makeText(getApplicationContext(), s, Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * tips，显示保持
	 * 
	 * @param text
	 */
	public void showTips(final String text) {
		if(isCurrent){
			// Passes showImg true and time -1 to the three-argument overload, which hands both to
			// TipsView.showTips unchanged.
			showTips(text, true, -1);
		}
	}

	/**
	 * tips，显示时间
	 * 
	 * @param text
	 * @param time
	 *            显示时间
	 */
	public void showTips(final String text, int time) {
		if(isCurrent){
			// Passes showImg false together with the caller's time, for example 2000 from
			// isNetworkAvailable.
			showTips(text, false, time);
		}
	}

	/**
	 * tip，可以显示进度条
	 * 
	 * @param text
	 *            显示文字内容
	 * @param showImg
	 *            是否显示进度条
	 * @param time
	 *            显示时间
	 */
	public void showTips(final String text, final boolean showImg, final int time) {
		if(isCurrent){
			// Retries the lookup that onCreate made before any layout existed; if the layout has
			// no view with id tips, the call does nothing.
			if (vTips == null) {
				vTips = (TipsView) findViewById(R.id.tips);
			}
			if (vTips != null) {
				vTips.showTips(text, showImg, time);
			}
		}
	}

	/**
	 * tip隐藏
	 */
	public void hideTips() {
		
		// Not gated by isCurrent, so a tip can be hidden even while the screen is paused.
		if (vTips == null) {
			vTips = (TipsView) findViewById(R.id.tips);
		}
		if (vTips != null) {
			vTips.hideTips();
		}
		
		
	}
	
	public boolean isNetworkAvailable(){
		//检测手机连接
		boolean flag = true;
		
		// Returns true without showing any tip when a connection exists; otherwise it returns
		// false, and it shows the no-network text for 2000 only when the screen is current.
		if (!NetIOUtils.isNetworkAvailable(this)) {
			if(isCurrent){
				showTips(getResources().getString(R.string.no_network), 2000);
			}
			
			flag = false;
		}
		
		return flag;
	}

	/**
	 * Read by dismissProgressDislog and written only in onDestroy.
	 */
	public boolean isDestory = false;

	protected void ShowYesOrNoDialog( String message)
	{
		// The confirm button dismisses the dialog and then finishes this activity; the cancel
		// button only dismisses it, so the screen stays open.
		AlertDialog.Builder build = new AlertDialog.Builder(this);
		build.setMessage(message);
		build.setTitle("提示");
		build.setPositiveButton("确认", new android.content.DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
                finish();
			}
		});
		build.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() 
		{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		});
		build.create().show();
	}
	/**
	 * 显示身份已过期dialog,确定之后退出程序
	 */
	public void showReloginDialog() {
		
		// Built only when reloginDialog is null; on later calls the dialog already held in the
		// field is shown again.
		if (reloginDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("身份认证已过期,请重新使用" + this.getResources().getString(R.string.yxt_name) + "启动!");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {

					// Checks the three main screens in the order HomeActivity, iStudyMainActivity,
					// VideoSquareMainActivity and finishes only the first one whose instance is
					// non-null; the current activity is not finished here.
					if(HomeActivity.getInstance() != null){
						HomeActivity.getInstance().finish();
					}else if(iStudyMainActivity.getInstance() != null){
						iStudyMainActivity.getInstance().finish();
					}else if (VideoSquareMainActivity.getInstance() != null){
						VideoSquareMainActivity.getInstance().finish();
					}
				}
			});
			reloginDialog = builder.create();
			// Neither the back key nor an outside touch closes it, so only the confirm button
			// leaves the dialog.
			reloginDialog.setCanceledOnTouchOutside(false);
			reloginDialog.setCancelable(false);
		}
		
		// The isShowing check stops repeated calls, for example from several failed requests, from
		// showing the same dialog again while it is already on screen.
		if (!reloginDialog.isShowing()) {
			reloginDialog.show();
		}

	}
	
	/**
	 * 关闭dialog
	 */
	public void dismissReloginDialog(){
		// Does nothing when the dialog was never built or is not showing.
		if (reloginDialog != null && reloginDialog.isShowing()) {
			reloginDialog.dismiss();
		}
	}
}
