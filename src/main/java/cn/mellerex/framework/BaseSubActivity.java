/*
 * Provides an abstract activity base that holds the server endpoint strings, the integer message
 * codes and shared UI helpers for its subclasses. setContentView drives setup: after the layout is
 * inflated it calls initView and then initDatas, so a subclass's views exist before its data
 * loading starts. The isCurrent flag is set true in onResume and false in onPause, and it controls
 * whether tips and the no-network message appear. isDestory is set in onDestroy and stops later
 * progress-dialog dismissals. The tips view, progress dialog and relogin dialog are each held in
 * one field and reused or replaced, so each activity has at most one of each live through these
 * helpers.
 */
package cn.mellerex.framework;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import cn.mellerex.HomeActivity;
import cn.mellerex.edu.weixin.MainActivity;
import cn.mellerex.istudy.iStudyMainActivity;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.NetIOUtils;
import cn.mellerex.vsquare.VideoSquareMainActivity;
import cn.mellerex.weibo.R;
import cn.mellerex.edu.weixin.view.TipsView;

import com.httpframework.BaseRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用的Activity基类,里面有请求用的提示框,URL,常量
 */
public abstract class BaseSubActivity extends AbstractBaseActivity {

	/**
	 * Log tag written by setContentView.
	 */
	private static final String TAG = "BaseActivity";

	// 共用部分
	protected List<BaseRequest> requestList = null;
	/**
	 * Assigned in onCreate, so it is null until then.
	 */
	public SharedPreferencesUtil mSharePreferences;
	/**
	 * Found by id R.id.tips. While the lookup has returned null, showTips and hideTips repeat it
	 * on each call, so the field fills in once a layout with that view has been set.
	 */
	public TipsView vTips;

	/**
	 * Set to this in onCreate and used as the Intent source in startActivity(Class), so that
	 * helper depends on onCreate having run.
	 */
	private Context mContext;// 当前Activity

	/**
	 * The int message codes in this class run from 2 through 16 with no repeats, so one switch can
	 * tell all of them apart. New codes must avoid these values.
	 */
	public static final int SUCCESS = 2;
	public static final int FAIL = 3;

	public static final String DEFAULT_VCENTER_URL = "http://www.umeng.com/uploads/apps/UMENG_APP_ID_VCENTER/vcenterv0.8.22500618.apk";
	public static final String DEFAULT_APPCENTER_URL = "http://www.umeng.com/uploads/apps/UMENG_APP_ID_ISTUDY/istudy.22456950.apk";
	/**
	 * These two are key names, not addresses.
	 */
	public static final String APPCENTER_URL = "appcenter_download_url";
	public static final String VCENTER_URL = "vcenter_url";
	/**
	 * Kept as a String, so it can be put straight into string request parameters without
	 * conversion.
	 */
	public static final String PAGE_SIZE = "25";
	/**
	 * A negative server result code, in the same family as the token and password codes further
	 * down.
	 */
	public static final int NONE_USER = -204;
	/**
	 * Not final, so any class can reassign it at run time, and readers always see the latest
	 * value.
	 */
	public static String ISTUDY_URL = "http://www.umeng.com/uploads/apps/UMENG_APP_ID_ISTUDY/istudy.22456950.apk";

	/**
	 * Every endpoint below is built as MAIN_URL + COMMON_PAGE_URL + a path. For example, loginUrl
	 * ends in "/eip-platform-openapi-server/rest/user/login". The final ones are compile-time
	 * constants, so classes that read them get the value inlined and must be recompiled when this
	 * changes.
	 */
	public static final String MAIN_URL = "http://203.0.113.10";

	/** 公共前缀 */
	private static final String COMMON_PAGE_URL = "/eip-platform-openapi-server/rest/";

	/** 登录页地址 */
	public static final String loginUrl = MAIN_URL + COMMON_PAGE_URL + "user/login";

	/* ===========以下为校园通=================== */

	public static final int SMS_DROPDOWN_SUCCESS = 11;
	public static final int SMS_FOOTER_SUCCESS = 12;

	public static final int EXAM_DROPDOWN_SUCCESS = 13;
	public static final int EXAM_FOOTER_SUCCESS = 14;

	public static final int GET_SCHOOL_SUCCESS = 15;
	public static final int GET_SCHOOL_FAIL = 16;
	
	public static final String PRIVATELETTERLIST_URL = MAIN_URL + COMMON_PAGE_URL + "weibo/private/session/list";// 私信列表
	public static final String PRIVATELETTER_LIST_URL = MAIN_URL + COMMON_PAGE_URL + "weibo/private/session/list";// 私信列表
	public static final String PRIVATE_SEND_URL = MAIN_URL + COMMON_PAGE_URL + "weibo/private/send";// 私信发送
	public static final String PRIVATE_DEAIL_URL = MAIN_URL + COMMON_PAGE_URL + "weibo/private/letter/list";// 私信消息列表
    public static final String PRIVATELE_NOTNUM_URL = MAIN_URL + COMMON_PAGE_URL + "weibo/private/notread";// 私信未读数
    
	public static final String LEAVEWORDLIST_URL = MAIN_URL + COMMON_PAGE_URL + "yxt/message/list_session";// 留言列表
	public static final String LEAVEWORDDEAIL_URL = MAIN_URL + COMMON_PAGE_URL + "yxt/message/list";// 留言消息列表
	public static final String LEAVEWORDSEND_URL = MAIN_URL + COMMON_PAGE_URL + "yxt/message/publish";// 留言发送
	public static final String MAX_MESSAGE_URL = MAIN_URL + COMMON_PAGE_URL + "yxt/message/updatemax";// 留言最大编号
	/** 老师点评评分详情列表 */
	public static final String COMMENT_TEACHER_DEAIL_LIST_URL = MAIN_URL + COMMON_PAGE_URL + "yxt/comment/list";
	/** 老师点评评分列表 */
	public static final String COMMENT_TEACHER_LIST_URL = MAIN_URL + COMMON_PAGE_URL + "yxt/comment/list_count";
	/** 点评列表 */
	public static final String URL_COMMENT_LIST_URL = MAIN_URL + COMMON_PAGE_URL + "yxt/comment/list";
	/** 首页 */
	public static final String URL_INDEX = MAIN_URL + COMMON_PAGE_URL + "yxt/index";

	/** 选择孩子 */
	public static final String URL_CHOOSE_CHILD = MAIN_URL + COMMON_PAGE_URL + "yxt/relation/children";
	/** 请求通知列表 */
	public static final String URL_NOTICE_LIST = MAIN_URL + COMMON_PAGE_URL + "yxt/notice/list";
	/** 查询通知详情 */
	public static final String URL_NOTICE_DETAILS = MAIN_URL + COMMON_PAGE_URL + "yxt/notice/get_notice";
	/** 发布通知 */
	public static final String URL_RELEASE_NOTICE = MAIN_URL + COMMON_PAGE_URL + "yxt/notice/add_notice";
	/** 通知评论列表 */
	public static String URL_NOTICE_COMMENT_LIST = MAIN_URL + COMMON_PAGE_URL + "yxt/commentnotice/list";
	/** 发布通知评论 */
	public static String URL_RELEASE_NOTICE_COMMENT = MAIN_URL + COMMON_PAGE_URL + "yxt/commentnotice/addComment";
	/** 更新通知最新阅读id */
	public static final String URL_UPDATE_NOTICE_NUM = MAIN_URL + COMMON_PAGE_URL + "yxt/notice/updatemax";

	/** 查询作业列表 */
	public static final String URL_HOMEWORK_LIST = MAIN_URL + COMMON_PAGE_URL + "yxt/task/list";
	/** 查询考试列表 */
	public static final String URL_EXAM_LIST = MAIN_URL + COMMON_PAGE_URL + "yxt/exam/list";
	/** 查询课程 */
	public static final String URL_COURSE_LIST = MAIN_URL + COMMON_PAGE_URL + "yxt/subject/list";
	/** 获取考试成绩 */
	public static final String URL_EXAM_DETAIL = MAIN_URL + COMMON_PAGE_URL + "yxt/exam/get_exam";
	/** 老师获取发布作业班级 */
	public static final String URL_CHOOSE_CLASS = MAIN_URL + COMMON_PAGE_URL + "yxt/class/list";
	/** 老师获取考试班级列表 */
	public static final String URL_CLASS_EXAM_LIST = MAIN_URL + COMMON_PAGE_URL + "yxt/exam/list_exam_staff";
	/** 老师,家长获取班群成员 */
	public static final String MEMBEROFCLASSURL = MAIN_URL + COMMON_PAGE_URL + "yxt/class/members";
	/** 发布作业 */
	public static final String URL_RELEASE_HOMEWORK = MAIN_URL + COMMON_PAGE_URL + "yxt/task/add_task";
	/** 作业评分 */
	public static final String URL_PINGFENG_HOMEWORK = MAIN_URL + COMMON_PAGE_URL + "yxt/task/add_remark";
	/** 作业评分列表 */
	public static final String URL_CLASS_PINGFENG_LIST = MAIN_URL + COMMON_PAGE_URL + "yxt/task/list_remark";
	/** 查询考勤 */
	public static final String URL_ATTENDANCE = MAIN_URL + COMMON_PAGE_URL + "yxt/attendance/list";
	/** 统计考勤 */
	public static final String URL_ATTENDANCE_STAT = MAIN_URL + COMMON_PAGE_URL + "yxt/attendance/list_stat";

	/** 查询短信列表 */
	public static final String URL_SMS_LIST = MAIN_URL + COMMON_PAGE_URL + "yxt/sms/list";
	/** 查询课程表 */
	public static final String URL_SCHEDULE = MAIN_URL + COMMON_PAGE_URL + "yxt/courses/getcourses";
	/** 检查是否有资格创建微群 */
	public static final String URL_IS_SENIORITY_CREATE_WEIQUN = MAIN_URL + COMMON_PAGE_URL + "weibo/weibogroup/checkusergroup";
	/** 返回学校头像昵称和学校id */
	public static final String GET_SCHOOL_DETAIL = MAIN_URL + COMMON_PAGE_URL + "user/list_school";
	/** 加入微群 */
	public static final String URL_JOIN_WEIQUN = MAIN_URL + COMMON_PAGE_URL + "weibo/weibogroup/joingroup";
	/** 创建微群 */
	public static final String URL_CREATE_WEIQUN = MAIN_URL + COMMON_PAGE_URL + "weibo/weibogroup/addgroup";
	/** 退出微群 */
	public static final String URL_DELETE_WEIQUN = MAIN_URL + COMMON_PAGE_URL + "weibo/weibogroup/quitgroup";
	/** 查询我的关注 */
	public static final String URL_WEIBO_ATTENTION_MY_ATTENTION = MAIN_URL + COMMON_PAGE_URL + "weibo/attention/myattention";
	/** 查询我的粉丝 */
	public static final String URL_WEIBO_ATTENTION_MY_FANS = MAIN_URL + COMMON_PAGE_URL + "weibo/attention/myfans";
	/** 通讯录关注 */
	public static final String URL_ATTENTION_ADDRESSBOOK = MAIN_URL + COMMON_PAGE_URL + "weibo/attention/addressbook";
	/** 可能认识的人 */
	public static final String URL_ATTENTION_MAYKNOW = MAIN_URL + COMMON_PAGE_URL + "weibo/attention/mayknow";
	/** 查找用户 */
	public static final String URL_ATTENTION_TOFIND = MAIN_URL + COMMON_PAGE_URL + "weibo/attention/tofind";
	/** 应用中心 */
	public static final String OPERATE_LIST = MAIN_URL + COMMON_PAGE_URL + "app/list_operate";
	/** 查看微群成员 */
	public static final String URL_WEIQUN_MEMBER = MAIN_URL + COMMON_PAGE_URL + "weibo/weibogroup/getgroupuser";
	/** 获取微群列表 */
	public static final String URL_MSG_WEIQUN_MESSAGE = MAIN_URL + COMMON_PAGE_URL + "weibo/weibogroup/mygroup";
	/** 我喜欢的微群列表 */
	public static final String URL_MSG_I_LIKE_MESSAGE = MAIN_URL + COMMON_PAGE_URL + "weibo/weibogroup/likegroup";
	/** 全部微群列表 */
	public static final String URL_MSG_ALLWEIQUN_MESSAGE = MAIN_URL + COMMON_PAGE_URL + "weibo/weibogroup/allgroup";
	/** 获取微群分类列表 */
	public static final String URL_MSG_WEIQUN_SROT = MAIN_URL + COMMON_PAGE_URL + "weibo/weibogroup/getalltag";
	/** 按标签ID获取微群 */
	public static final String URL_GET_WEIQUN_YB_TYPE_MESSAGE = MAIN_URL + COMMON_PAGE_URL + "weibo/weibogroup/getgroupbytagid";
	/** 取消关注 */
	public static final String URL_WEIBO_ATTENTION_DEL_REL = MAIN_URL + COMMON_PAGE_URL + "weibo/attention/delrel";
	/** 添加关注 */
	public static final String URL_WEIBO_ATTENTION_ADD_REL = MAIN_URL + COMMON_PAGE_URL + "weibo/attention/addrel";
	/** 申请加入微圈 */
	public static final String URL_APPLY_JOIN_WEIQUN = MAIN_URL + COMMON_PAGE_URL + "weibo/weibogroup/applyjoingroup";
	/** 邀请好友 */
	public static final String URL_INVITE_FRIEND = MAIN_URL + COMMON_PAGE_URL + "weibo/weibogroup/invitefriends";
	/** 用户信息 */
	public static final String DETAILS_URL = MAIN_URL + COMMON_PAGE_URL + "user/get_user";
	/** 查询个人信息 */
	public static final String URL_WEIBO_PRIVATE_PERSONAL_INFO = MAIN_URL + COMMON_PAGE_URL + "weibo/private/personal/info";


	/*
	 * 以下是微博功能使用
	 */

	/** 微博的图片URL前缀 */
	public static final String URL_WEIBO_PIC_PRE = MAIN_URL + "/eip-platform-file-server/repo/";

	/** 主页-时间线 */
	public static final String URL_WEIBO_TIMELINE = MAIN_URL + COMMON_PAGE_URL + "weibo/timeline";
	/** 标签微博列表 */
	public static final String URL_WEIBO_STATUSES_HOT_TOPIC = MAIN_URL + COMMON_PAGE_URL + "weibo/statuses/getwbtopics";
	/** 热点标签列表 */
	public static final String URL_WEIBO_STATUSES_GET_TOPIC = MAIN_URL + COMMON_PAGE_URL + "weibo/statuses/gettopic";
	/** 主页-精彩微博 */
	public static final String URL_WEIBO_STATUSES_HOT_FORWARDING = MAIN_URL + COMMON_PAGE_URL + "weibo/statuses/hotforwarding";
	/** 主页-@我的 */
	public static final String URL_WEIBO_FRFER_TO_ME = MAIN_URL + COMMON_PAGE_URL + "weibo/statuses/mentions";
	/** 获取指定微博信息 */
	public static final String URL_WEIBO_SHOW = MAIN_URL + COMMON_PAGE_URL + "weibo/show";
	/** 获取微博评论 */
	public static final String URL_WEIBO_GETCOMMENTS = MAIN_URL + COMMON_PAGE_URL + "weibo/getcomments";
	/** 获取我发出的微博评论 */
	public static final String URL_WEIBO_GETMYCOMMENTS = MAIN_URL + COMMON_PAGE_URL + "weibo/getmycomments";
	/** 发送短微博 */
	public static final String URL_WEIBO_UPLOAD = MAIN_URL + COMMON_PAGE_URL + "weibo/upload";
	/** 转发微博 */
	public static final String URL_WEIBO_REPOST = MAIN_URL + COMMON_PAGE_URL + "weibo/repost";
	/** 发布微博评论 */
	public static final String URL_WEIBO_COMMENT = MAIN_URL + COMMON_PAGE_URL + "weibo/comment";

	/** 获取微群内微博 */
	public static final String URL_WEIBO_STATUSES_WEIQUN_WEIBO = MAIN_URL + COMMON_PAGE_URL + "weibo/statuses/groupweibo";
	/** 热门老师排行 */
	public static final String URL_WEIBO_STATUSES_HOT_TEACHER = MAIN_URL + COMMON_PAGE_URL + "weibo/statuses/hotteacher";
	/** 热门评论排行 */
	public static final String URL_WEIBO_STATUSES_HOT_COMMENT = MAIN_URL + COMMON_PAGE_URL + "weibo/statuses/hotcomment";

	/** 获取用户时间线 */
	public static final String URL_WEIBO_STATUSES_USER_TIMELINE = MAIN_URL + COMMON_PAGE_URL + "weibo/statuses/user_timeline";
	/** 获取关注者时间线 */
	public static final String URL_WEIBO_STATUSES_FRIENDS_TIMELINE = MAIN_URL + COMMON_PAGE_URL + "weibo/statuses/friends_timeline";
	/** 获取微班微博 */
	public static final String URL_WEIBO_STATUSES_WEIBAN_WEIBO = MAIN_URL + COMMON_PAGE_URL + "weibo/statuses/weibanweibo";
	/** 友情排行榜列表 */
	public static final String URL_RANKINGLIST = MAIN_URL + COMMON_PAGE_URL + "weibo/attention/hotusers";
	/** 获取好友列表 */
	public static final String URL_GET_FRIEND_LIST = MAIN_URL + COMMON_PAGE_URL + "weibo/attention/myfriends";
	/** 获取分类 */
	public static final String URL_WEIBO_SORTS = MAIN_URL + COMMON_PAGE_URL + "weibo/sorts";
	/** 查看微博主 列表 */
	public static final String URL_WBMASTER_LIST_WBMASTER = MAIN_URL + COMMON_PAGE_URL + "wbmaster/list_wbmaster";


	/** 用于错误提示框的设置 */
	private AlertDialog declareDialog;

	/**
	 * Replaced on each showProgressDialog call; the previous instance is dismissed first.
	 */
	protected ProgressDialog progressDialog;

	/**
	 * 当用户身份认证异常时的弹出框
	 */
	AlertDialog reloginDialog;

	/**
	 * The fields are assigned before super.onCreate, so any code the parent runs from its own
	 * onCreate already finds them set.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mContext = this;
		mSharePreferences = SharedPreferencesUtil.getInstance(this);
		requestList = new ArrayList<BaseRequest>();
		// If no layout has been set yet, this returns null, and the tip helpers retry the lookup
		// later.
		vTips = (TipsView) findViewById(R.id.tips);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Left empty; subclasses do their setup in initView and initDatas, which setContentView calls.
	 */
	@Override
	public void initUI() {

	}

	/**
	 * 显示提示框 要先调用setContentView设置布局
	 * 
	 * @param msg
	 *            提示
	 */
	public void showTips(String msg) {
		// Shows the progress indicator and passes -1 as millis. The two-argument form turns the
		// indicator off and passes a real duration.
		showTips(msg, true, -1);
	}

	/**
	 * 显示提示框 要先调用setContentView设置布局
	 * 
	 * @param msg
	 * @param millis
	 *            以毫秒为度量单位
	 */
	public void showTips(String msg, int millis) {
		// For example, showTips(msg, 2000) becomes showTips(msg, false, 2000).
		showTips(msg, false, millis);
	}

	/**
	 * Does nothing while the activity is not current, so an activity in the background never
	 * raises a tip.
	 */
	public void showTips(String msg, boolean isShowProgress, int millis) {
		// Gate set by onResume and onPause; it starts true, so tips can show before the first
		// onResume.
		if (isCurrent) {

			if (vTips == null) {
				vTips = (TipsView) findViewById(R.id.tips);
			}
			if (vTips != null) {
				vTips.showTips(msg, isShowProgress, millis);
			}

		}
	}

	/**
	 * Has no isCurrent check, so a tip can be hidden even while the activity is paused.
	 */
	public void hideTips() {
		if (vTips == null) {
			vTips = (TipsView) findViewById(R.id.tips);
		}
		if (vTips != null) {
			vTips.hideTips();
		}
	}

	@Override
	public void onResume() {
		// Set before super.onResume, so anything that runs during the parent's resume already sees
		// the activity as current.
		isCurrent = true;
		super.onResume();
		// Paired with the onPause call below, which closes the analytics session for this page.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

		// Cleared only after the parent's pause and the analytics call, so a tip requested during
		// those steps can still show.
		isCurrent = false;
	}

	/** 用于标注是否是当前页 */
	boolean isCurrent = true;

	/**
	 * When the HomeActivity instance exists, the back action goes to it and this activity is not
	 * finished here. Only when there is no instance does the activity finish itself.
	 */
	@Override
	public void backPressed() {
		if (HomeActivity.getInstance() != null) {
			HomeActivity.getInstance().onBackPressed();
			return;
		}
		finish();
	}

	/**
	 * Set in onDestroy and checked by dismissProgressDislog.
	 */
	public boolean isDestory = false;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Set after super.onDestroy, so the flag is still false while the parent's teardown runs.
		isDestory = true;
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	/**
	 * Called by setContentView right after initView, once the layout and views are ready.
	 */
	public abstract void initDatas();

	/**
	 * Called by setContentView right after the layout is inflated and before initDatas.
	 */
	public abstract void initView();

	/**
	 * 跳转
	 * 
	 * @param class2
	 *            跳转目标
	 */
	public void startActivity(Class<?> class2) {
		// Needs mContext, which onCreate sets; before that the Intent has a null source.
		Intent mIntent = new Intent();
		mIntent.setClass(mContext, class2);
		startActivity(mIntent);

	}

	/**
	 * 加载条提示
	 */
	public void showProgressDialog() {
		// Closing any visible dialog first stops repeated calls from stacking dialogs. The field
		// then points at the new one.
		dismissProgressDislog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在操作,请等候...");
		progressDialog.setCancelable(true);// 可按返回键取消
		progressDialog.show();
	}

	/**
	 * Same as the no-argument form but with the caller's message text.
	 */
	public void showProgressDialog(String message) {
		dismissProgressDislog();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(true);// 可按返回键取消
		progressDialog.show();
	}

	public void dismissProgressDislog() {
		// After onDestroy nothing is dismissed at all, and the field keeps its last dialog.
		if (isDestory) {
			return;
		}
		// The null and isShowing checks make repeated calls, or calls before any dialog was shown,
		// do nothing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** tokenid验证,失败 */
	public static final String TOKEN_FALI = "-201";
	/** tokenid验证,不存在 */
	public static final String TOKEN_NOT_EXIST = "-202";
	/**
	 * Same number as TOKEN_NOT_EXIST but as an int. A code read as a String must be compared with
	 * the String constant, and a code read as an int with this one.
	 */
	public static final int TOKEN_VERIFY_FAIL = -202;
	/** 密码不对 */
	public static final int WRONG_PASSWORD = -206;

	/**
	 * Returns true when NetIOUtils reports a network. Otherwise it returns false and, if this
	 * activity is current, shows the no_network string for 2000 ms without the progress indicator.
	 */
	public boolean isNetworkAvailable() {
		// Starts as true and becomes false only on the no-network branch.
		boolean result = true;
		if (!NetIOUtils.isNetworkAvailable(this)) {
			if (isCurrent) {
				showTips(getResources().getString(R.string.no_network), 2000);
			}
			result = false;

		}
		return result;
	}

	/**
	 * Every subclass layout goes through here. Inflation, then initView, then initDatas always
	 * happen in that order, within one call.
	 */
	@Override
	public void setContentView(int layoutResID) {
		LogUtil.Log(TAG, "setContentView");
		super.setContentView(layoutResID);
		initView();
		// Runs after initView, so data loading can fill views that are already bound.
		initDatas();
	}

	/**
	 * Further message codes from 4 to 10, fitting between FAIL (3) and the codes from 11 up.
	 */
	public static final int FAILCHOOSECHILD = 4;
	public static final int GET_COURSE_SUCCESS = 5;
	public static final int GET_COURSE_FAIL = 6;

	public static final int GET_HOMEWORK_LIST_SUCCESS = 7;
	public static final int GET_HOMEWORK_LIST_FAIL = 8;

	public static final int GET_NOTICE_LIST_SUCCESS = 9;
	public static final int GET_NOTICE_LIST_FAIL = 10;

	/**
	 * A string value rather than a message code.
	 */
	public static final String HOMEWORK_DETAIL = "HomeWorkDetail";

	/**
	 * 显示身份认证过期提示框
	 */
	public void showReloginDialog() {
		// Built once per activity on first use and reused after that, so the title text is fixed
		// at the time of the first call.
		if (reloginDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			// The title joins fixed text with the yxt_name string resource.
			builder.setTitle("身份认证已过期,请重新使用" + getResources().getString(R.string.yxt_name) + "启动!");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				// The else-if chain finishes only the first instance found, checking HomeActivity,
				// then iStudyMainActivity, then VideoSquareMainActivity, then MainActivity. Any
				// later ones stay open. The button press also closes the dialog, since it is an
				// AlertDialog button.
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// 关闭当前存在的主界面
					if (HomeActivity.getInstance() != null) {
						HomeActivity.getInstance().finish();
					} else if (iStudyMainActivity.getInstance() != null) {
						iStudyMainActivity.getInstance().finish();
					} else if (VideoSquareMainActivity.getInstance() != null) {
						VideoSquareMainActivity.getInstance().finish();
					} else if (MainActivity.getInstance() != null) {
						MainActivity.getInstance().finish();
					}
				}
			});
			// With both flags below set to false, the positive button is the only way to close the
			// dialog.
			reloginDialog = builder.create();
			reloginDialog.setCanceledOnTouchOutside(false);// 点击外面不可消失
			reloginDialog.setCancelable(false);// 回退不可消失
		}
		// The isShowing check makes repeated calls while the dialog is visible do nothing.
		if (!reloginDialog.isShowing()) {
			reloginDialog.show();
		}
	}

	/**
	 * 关闭验证失败提示框
	 */
	public void dismissReloginDialog() {
		// Safe to call before the dialog was ever built, because it checks for null and only
		// dismisses a visible dialog.
		if (reloginDialog != null && reloginDialog.isShowing()) {
			reloginDialog.dismiss();
		}
	}
}
