/*
 * Base class for the app's screens. Before any layout is inflated it applies a locale read from
 * preferences, and it looks up the shared title-bar and tips views. It also provides toasts, a
 * loading indicator, a reusable progress dialog, a relogin dialog and a login prompt. The
 * isCurrent flag is set in onResume and cleared in onPause, and every toast helper checks it. Each
 * dialog field is created on first use and then reused.
 */
package cn.mellerex.edu.weixin.framework;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.HomeActivity;
import cn.mellerex.edu.weixin.LoginActivity;
import cn.mellerex.edu.weixin.MainActivity;
import cn.mellerex.edu.weixin.help.LConsts;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.edu.weixin.utils.CustomToast;
import cn.mellerex.util.NetIOUtils;
import cn.mellerex.edu.weixin.view.NewDataToast;
import cn.mellerex.edu.weixin.view.TipsView;
import cn.mellerex.istudy.iStudyMainActivity;
import cn.mellerex.vsquare.VideoSquareMainActivity;
import cn.mellerex.weibo.R;

import com.umeng.analytics.MobclickAgent;

import java.util.Locale;

public abstract class BaseActivity extends AbstractBaseActivity {
	/** 设置成功 */
	public static final int SUCCESS = 2;
	/** 请求数据失败 */
	public static final int FAIL = 3;
	/** 登录用到的参数 **/
	public static final String MAIN_URL = "http://203.0.113.1";// 正式
	/**
	 * Every endpoint is MAIN_URL plus a REST path, so changing MAIN_URL moves all of these
	 * requests to the new host together.
	 */
	public static final String URL_CHOOSE_CLASS = MAIN_URL+"/eip-platform-openapi-server/rest/yxt/class/list";// 获取班级
	public static final String MEMBEROFCLASSURL = MAIN_URL+"/eip-platform-openapi-server/rest/yxt/class/members";
	public static final String REG_USER = MAIN_URL+"/eip-platform-openapi-server/rest/user/reg_user";// 注册
	public static final String loginUrl = MAIN_URL+"/eip-platform-openapi-server/rest/user/login";
	//根据微信号获取用户信息，获取群聊的群id
	public static final String URL_GETUSER_BY_WXID = MAIN_URL+"/eip-platform-openapi-server/rest/user/get_wxuser";
	
	/**
	 * These two codes are Strings and must be compared as text, while the codes below are ints;
	 * TOKEN_VERIFY_FAIL has the same number as TOKEN_NOT_EXIST.
	 */
	public static final String TOKEN_FALI = "-201";//token验证失败
	public static final String TOKEN_NOT_EXIST = "-202";//token未传入有效数据
	public static final int NONE_USER = -204;//用户不存在
	public static final int WRONG_PASSWORD = -206;//密码错误
	public static final int NONE_WX_ID = -207;//微信号不存在
	public static final int TOKEN_VERIFY_FAIL = -202;
	public static final int NO_NETWORK = -567;
	public static final int GET_SCHOOL_SUCCESS = 13;
	public static final int GET_SCHOOL_FAIL = 14;
	
	private static final int CWJ_HEAP_SIZE = 6 * 1024 * 1024 ; // 6m
	private static final float TARGET_HEAP_UTILIZATION = 0.75f; 
	
	int skinNum = 0;
	/**
	 * Kept after super.onCreate so subclasses can read the restore bundle outside onCreate.
	 */
	Bundle savedInstanceState;

	protected boolean isNeedRecyle = true;
	protected ImageView vchoose;
	protected ImageView vback;
	protected ProgressBar vLoading;
	protected TextView vTitle;
	protected TipsView vTips;
	protected SharedPreferencesUtil spu;//恢复用户主题
	/**
	 * True from onResume until onPause. It starts true, so toasts requested before the first
	 * onResume are still shown.
	 */
	public boolean isCurrent = true;
	/**
	 * Mirrors the last flag passed to showLoading, but only when the title_loading view exists.
	 */
	public boolean isLoading = false;
	/**
	 * Set after super.onDestroy; dismissProgressDislog checks it so it never dismisses a dialog
	 * whose window is already gone.
	 */
	public boolean isDestory = false;
	
	private AlertDialog declareDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 初始化组件
		vTitle = (TextView) findViewById(R.id.title_tv);
		vLoading = (ProgressBar) findViewById(R.id.title_loading);
		vback = (ImageView) findViewById(R.id.back);
		vchoose = (ImageView) findViewById(R.id.base_iv);
		vTips = (TipsView) findViewById(R.id.tips);
		super.onCreate(savedInstanceState);
		this.savedInstanceState = savedInstanceState;
	}

	@Override
	public void setContentView(int layoutResID) {
		// Must run before super.setContentView so the inflated layout resolves strings and
		// resources against the updated locale.
		initTheme();
		super.setContentView(layoutResID);
	}
	
	public void initTheme() {
		spu = SharedPreferencesUtil.getInstance(this);
		Configuration config = getResources().getConfiguration(); // 获取设置对象
		Resources resources = getResources(); // 实例化Resources对象
		// With no stored value the default is German's ISO 639-2 code, so a fresh install uses
		// German. A stored "fra" selects French, and any value matching none of the three leaves
		// the locale unchanged.
		String curSkin = spu.getString(LConsts.SKIN_NUM,
				Locale.GERMAN.getISO3Language());
		if (curSkin.equals(Locale.FRENCH.getISO3Language())) {
			config.locale = Locale.FRENCH;
		} else if (curSkin.equals(Locale.CHINESE.getISO3Language())) {
			config.locale = Locale.CHINESE;
		} else if (curSkin.equals(Locale.GERMAN.getISO3Language())) {
			config.locale = Locale.GERMAN;
		}
		// Changes the Resources configuration in place; the null argument keeps the current
		// display metrics.
		resources.updateConfiguration(config, null); // 更新配置
	}
	
	/**
	 * Takes a View so it can serve as a click handler, and simply finishes this screen.
	 */
	public void btnBack(View v) {
		finish();
	}

	/**
	 * Empty hook; subclasses override it to react to the choose button.
	 */
	public void btnChoose(View v) {

	}
	
	@Override
	public void initUI() {
	}


	/**
	 * 以默认颜色，并自动判断是否显示进度的方式显示提示文本
	 */
	public void showTips(String text) {
		// Delegates with the progress spinner on and duration -1.
		showTips(text, true, -1);
	}


	/**
	 * 
	 * 以默认颜色，并自动判断是否显示进度，自动消失时间的方式显示提示文本
	 * @param text 提示文本的内容
	 * @param duration 自动消失的时间
	 */
	public void showTips(String text, int duration) {
		showTips(text, false, duration);
	}

	/**
	 * 以默认颜色并手动控制是否显示进度的方式显示提示文本
	 * @param text 提示文本的内容
	 * @param showPb  true显示进度 ,false不显示进度
	 * @param duration 自动消失的时间
	 */
	public void showTips(String text, boolean showPb, int duration) {
		// Looks the view up again because the onCreate lookup may have found nothing; if it is
		// still null, the tip is silently dropped.
		if (vTips == null)
			vTips = (TipsView) findViewById(R.id.tips);
		if (vTips != null) {
			vTips.showTips(text, showPb, duration);
		}
	}

	/**
	 * 隐藏提示TOAST,并把动画停掉
	 */
	public void hideTips() {
		if (vTips == null)
			vTips = (TipsView) findViewById(R.id.tips);
		if (vTips != null) {
			vTips.hideTips();
		}
	}
	
	@Override
	public void showToast(String msg) {
		// Suppressed after onPause, so a backgrounded screen never toasts.
		if(isCurrent)
			CustomToast.showToast(this, msg, Toast.LENGTH_SHORT);
	}
	
	public void showToast(int msg) {
		if(isCurrent)
			CustomToast.showToast(this, msg, Toast.LENGTH_SHORT);
	}

	public void showToast(String msg, int time){
		if(isCurrent)
			CustomToast.showToast(this, msg, time);
	}
	
	/**
	 * 
	 * 新的显示提示方式
	 * @param text 显示的文本内容
	 * @param isSound 是否启用声音提示
	 * @param gravity 显示的位置
	 */
	public void showNewToast(CharSequence text, boolean isSound, int gravity){
		if(isCurrent)
			NewDataToast.makeText(this, text, isSound, gravity).show();
	}

	/**
	 * Only the first vararg is used, and null or no args fall back to the default text. Without a
	 * title_loading view the call does nothing, not even updating isLoading.
	 */
	public void showLoading(boolean flag, String... msg) {
		String message = "正在获取数据,请稍候";
		if (msg != null && msg.length > 0) {
			message = msg[0];
		}
		
		if(vLoading != null){
			isLoading = flag;
			if (flag) {
				vLoading.setVisibility(View.VISIBLE);
				// Shows the spinner tip through showTips(text), so the tip itself has showPb true
				// and duration -1.
				showTips(message);
			} else {
				vLoading.setVisibility(View.GONE);
				hideTips();
			}
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause: it re-enables toasts and reports the page session to Umeng
		// analytics, and the two calls must stay balanced.
		isCurrent = true;
		MobclickAgent.onResume(this);
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onPause() {
		super.onPause();
		isCurrent = false;
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isDestory = true;
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	/**
	 * Built on the first showProgressDialog call and reused afterwards; later calls only replace
	 * the text.
	 */
	private Dialog progressDialog;
	TextView tipTextView;
	public void showProgressDialog(String... msg) {
		String text = "正在操作,请等候...";
		if (msg != null && msg.length > 0) {
			text = msg[0];
		}

		// Because the dialog is cached, tipTextView, which createLoadingDialog assigns, always
		// exists by the time its text is set below.
		if (progressDialog == null) {
			progressDialog = createLoadingDialog(this, text);
		}
		tipTextView.setText(text);// 设置加载信息
		progressDialog.show();
	}

	/**
	 * Has a side effect: it overwrites the tipTextView field, so calling it directly makes later
	 * showProgressDialog calls write text into the new dialog's view.
	 */
	public Dialog createLoadingDialog(Context context, String msg) {
		View v = LayoutInflater.from(context).inflate(R.layout.loading_dialog,
				null);// 得到加载view
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);// 加载布局
		tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
		tipTextView.setText(msg);// 设置加载信息
		Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
		// The back key can hide the dialog without code running, which is why dismissal checks
		// isShowing first.
		loadingDialog.setCancelable(true);// 可以用"返回键"取消
		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
		return loadingDialog;

	}

	public void dismissProgressDislog() {
		// Nothing happens after destroy, before the first show, or when the dialog was already
		// cancelled.
		if (!isDestory && progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

	}
	AlertDialog reloginDialog;
	/**
	 * Built once and made non-cancelable by both the back key and outside touches, so its button
	 * is the only way out.
	 */
	public void showReloginDialog(){
		if(reloginDialog==null){
			AlertDialog.Builder builder = new AlertDialog.Builder(BaseActivity.this);
			builder.setTitle("身份认证已过期,请重新使用"+this.getResources().getString(R.string.yxt_name)+"启动!");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					// Finishes only the first live main screen found, checked in this order:
					// HomeActivity, iStudyMainActivity, VideoSquareMainActivity, MainActivity.
					// This screen itself is not finished here.
					if(HomeActivity.getInstance()!=null)HomeActivity.getInstance().finish();
					else if(iStudyMainActivity.getInstance()!=null)iStudyMainActivity.getInstance().finish();
					else if(VideoSquareMainActivity.getInstance()!=null)VideoSquareMainActivity.getInstance().finish();
					else if(MainActivity.getInstance()!=null)MainActivity.getInstance().finish();
				}
			});
			reloginDialog=builder.create();
			reloginDialog.setCanceledOnTouchOutside(false);
	        reloginDialog.setCancelable(false);
		}
		// The guard prevents showing the same dialog twice when several failed requests trigger
		// it.
		if(!reloginDialog.isShowing()){
			reloginDialog.show();
		}
	}
	
	public void dismissReloginDialog() {
		if (reloginDialog != null && reloginDialog.isShowing()) {
			reloginDialog.dismiss();
		}
	}
	
	/**
	 * 
	 * @return 是否有网
	 */
	public boolean isNetworkAvailable() {
		// Returns true when connected; when offline it returns false and, if in the foreground,
		// toasts the no_network string.
		boolean flag = true;
		if (!NetIOUtils.isNetworkAvailable(this)) {
			flag = false;
			if(isCurrent){
				showToast(getResources().getString(R.string.no_network));
			}
		}
		return flag;
	}
	
	/**
	 * 用户没有登录时弹出框已经提醒用户登录
	 * @param context
	 */
	public void showLoginDialog(Context context){
		// Builds a fresh dialog on every call, unlike the cached relogin dialog, so repeated calls
		// stack dialogs.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Opens LoginActivity without finishing this screen, so Back returns here.
				Intent i = new Intent(BaseActivity.this,LoginActivity.class);
				startActivity(i);
			}
		});builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			// Left empty; the dialog only closes.
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();
	}
	
}
