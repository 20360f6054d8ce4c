/*
 * Shows one catalog app's details and drives its download, install, launch or update button, using
 * data fetched from the platform server. onResume requests the version detail and the first page
 * of reviews. The replies come back through handler, which fills the views and the review list and
 * reveals the content that initUI hid. The App held in app is shared state: refreshAppStatus
 * derives its status from the installed package and the cached APK, onClick branches on that
 * status, and DownloadUtil callbacks rewrite the button for the matching package. Share and
 * download actions are recorded on the server through operateApp, and the flag field decides how
 * handler treats the reply.
 */
package cn.mellerex.istudy.activity.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.istudy.activity.app.adapter.AppDetailPicListAdapter;
import cn.mellerex.istudy.activity.app.adapter.AppReviewAdatper;
import cn.mellerex.istudy.activity.pay.AppPayWayActivity;
import cn.mellerex.istudy.common.Const;
import cn.mellerex.istudy.dao.AppDao;
import cn.mellerex.istudy.data.DataHandle;
import cn.mellerex.istudy.data.DataLoad;
import cn.mellerex.istudy.model.App;
import cn.mellerex.istudy.model.Event;
import cn.mellerex.istudy.utils.AppHandleUtil;
import cn.mellerex.istudy.utils.DownloadUtil;
import cn.mellerex.istudy.utils.LogUtil;
import cn.mellerex.istudy.utils.PackageManagerUtil;
import cn.mellerex.istudy.view.HorizontalListView;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.widget.MyListView;
import cn.mellerex.widget.MyScrollView;

import java.io.File;
import java.util.List;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Serves as its own click, item-click and DownloadUtil listener, so all those events arrive on
 * this activity.
 */
public class AppDetailActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, DownloadUtil.AppBufferListener, DownloadUtil.BufferCountListener {

	private TextView vTitle;

	private ImageView vBack;
	private ImageView vShare;
	private ImageView vDownloadManage;

	private ImageView vAppIcon;
	private RatingBar vAppStar;
	private TextView vAppSize;
	private TextView vAppCount;
	private TextView vAppVersion;
	private TextView vAppFrom;
	private TextView vAppIntro;
	private ImageView vIntroArrow;
	private HorizontalListView vPicListView;

	private MyListView vReviewListView;
	private TextView vTextReviewMore;
	private RelativeLayout vRlReviewMore;

	private Button vBtnFunction;

	private LayoutInflater inflater;

	/**
	 * Null until the detail reply parses; the share button and the download callbacks check for
	 * that, and every status decision reads or writes its status.
	 */
	private App app;

	/**
	 * Tracks whether the intro text is expanded; it starts collapsed.
	 */
	private boolean introSpread = false;
	/**
	 * Set while a review request is in flight so the detail reply does not start a second one; the
	 * success and failure replies both clear it.
	 */
	private boolean isLoadingOperate = false;

	public static final String TAG = "AppDetailActivity";

	private AppDetailPicListAdapter mPicAdapter;
	private AppReviewAdatper mReviewAdapter;
	private MyScrollView layoutContent;

	private PackageManagerUtil pkgUtil;
	private FinalBitmap finalBitmap;
	private DownloadUtil donwloadUtil;
	private AppDao appDao;

	/**
	 * These three come from the launching intent's extras in onCreate; appName fills the title
	 * before the detail arrives.
	 */
	private String appName;
	private String appVersionId;
	private String appId;

	/**
	 * Null or empty until reviews load, which is what lets the detail reply decide to request
	 * them.
	 */
	private List<Event> eventList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.istudy_activity_app_detail);
		super.onCreate(savedInstanceState);
		// The launching intent must carry extras; an empty appVersionId skips the detail request
		// in onResume.
		appName = getIntent().getExtras().getString("app_name");
		appVersionId = getIntent().getExtras().getString("app_version_id");
		appId = getIntent().getExtras().getString("app_id");
		initUI();
	}

	public void initUI() {

		inflater = getLayoutInflater();
		finalBitmap = AppApplication.getInstance().getFinalBitmap();
		// DownloadUtil is obtained as a shared instance, and this activity registers itself for
		// its buffer and count callbacks.
		donwloadUtil = DownloadUtil.getInstance();
		donwloadUtil.setOnAppBufferListener(this);
		donwloadUtil.setOnBufferCountListener(this);
		pkgUtil = new PackageManagerUtil(this);
		appDao = new AppDao(this);

		vBack = (ImageView) findViewById(R.id.iv_back);
		vBack.setOnClickListener(this);

		vTitle = (TextView) findViewById(R.id.tv_title);
		vTitle.setText(appName);
		vShare = (ImageView) findViewById(R.id.iv_share);
		vShare.setOnClickListener(this);
		vDownloadManage = (ImageView) findViewById(R.id.iv_download_manage);
		vDownloadManage.setOnClickListener(this);

		vAppIcon = (ImageView) findViewById(R.id.iv_app_icon);
		vAppStar = (RatingBar) findViewById(R.id.rb_app_star);
		vAppSize = (TextView) findViewById(R.id.tv_app_size);
		vAppCount = (TextView) findViewById(R.id.tv_app_count);
		vAppVersion = (TextView) findViewById(R.id.tv_app_version);
		vAppFrom = (TextView) findViewById(R.id.tv_app_from);
		vAppIntro = (TextView) findViewById(R.id.tv_app_intro);
		vIntroArrow = (ImageView) findViewById(R.id.iv_intro_arrow);
		vIntroArrow.setOnClickListener(this);

		vPicListView = (HorizontalListView) findViewById(R.id.lv_pic);
		vPicListView.setOnItemClickListener(this);
		// Both adapters receive the same handler that processes network replies.
		mPicAdapter = new AppDetailPicListAdapter(this, handler);
		vPicListView.setAdapter(mPicAdapter);

		vReviewListView = (MyListView) findViewById(R.id.lv_review);
		vReviewListView.setHaveScrollbar(false);
		mReviewAdapter = new AppReviewAdatper(this, handler);
		vReviewListView.setAdapter(mReviewAdapter);

		vTextReviewMore = (TextView) findViewById(R.id.tv_review_more);
		vRlReviewMore = (RelativeLayout) findViewById(R.id.rl_review_more);
		vRlReviewMore.setOnClickListener(this);

		vBtnFunction = (Button) findViewById(R.id.btn_function);
		vBtnFunction.setOnClickListener(this);

		layoutContent = (MyScrollView) findViewById(R.id.scroll_content);

		// Content stays hidden until a detail reply produces a non-null app.
		showView(false);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registration is repeated on each resume so the shared DownloadUtil reports to this
		// activity again when it returns to the front.
		donwloadUtil.setOnAppBufferListener(this);
		donwloadUtil.setOnBufferCountListener(this);
		// With a version id the detail is fetched again on every resume, which reruns
		// refreshAppStatus. Without one, an app that is already loaded only has its status
		// recomputed.
		if (!Utils.isEmpty(appVersionId)) {
			loadAppDetail(appVersionId);
		} else if (app != null) {
			refreshAppStatus(app);
		}
		if (!Utils.isEmpty(appId)) {
			loadOperateAppList(appId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.btn_function:
			// Status values come from refreshAppStatus or the download callbacks: 300 download,
			// 301 in progress, 302 install, 303 launch and 304 update. A status of 301 matches no
			// branch, so the press does nothing.
			if (app.getAppStatus() == 300) {
				// 下载
				if (app.needOrderFlag) {
					showOrderDialog(app);
				} else {
					// Marked in progress before the download starts. For an app with needOrderFlag
					// set, the order dialog is shown instead and nothing is downloaded here.
					app.setAppStatus(301);
					donwloadUtil.download(app);
					String down_text = "我在应用中心下载了一款非常棒的应用“"+app.getAppName()+"”，大家也赶快来试试吧！";
					// Uses the five-argument overload, which attaches the text and both flags only
					// for operation type "3".
					operateApp(app, "3", down_text, "1",	"1");
					showToast("开始下载" + " " + app.getAppName());
				}
			} else if (app.getAppStatus() == 303) {
				// 打开
				AppHandleUtil.getInstance().openApp(this, app.getPkgName());
			} else if (app.getAppStatus() == 302) {
				// 安装
				AppHandleUtil.getInstance().installApk(this,
						Const.APK_CACHE_PATH + app.getAppName() + ".apk");
			} else if (app.getAppStatus() == 304) {
				// 更新
				donwloadUtil.download(app);
			}
			break;
		case R.id.iv_intro_arrow:
			// Toggles between 100 lines and 3 lines and swaps the arrow icon to match.
			if (!introSpread) {
				vAppIntro.setMaxLines(100);
				vIntroArrow.setImageResource(R.drawable.ic_arrow_up);
				introSpread = true;
			} else {
				// 收起
				vIntroArrow.setImageResource(R.drawable.ic_arrow_down);
				vAppIntro.setMaxLines(3);
				introSpread = false;
			}
			break;
		case R.id.rl_review_more:
			Bundle b = new Bundle();
			b.putSerializable("app", app);
			startActivity(AppCommentActivity.class, b);
			break;
		case R.id.iv_download_manage:
			startActivity(AppDownManagerActivity.class);
			break;
		case R.id.iv_share:
			 // The share dialog reads app's name, so sharing is refused until the detail has
			 // loaded.
			 if (app == null) {
			      showToast("正在获取应用信息,请稍后操作");
			      break;
			     }
			   showShareDialog();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		default:
			break;
		}
	}

	/**
	 * The 1 and -1 passed here select handler cases; handler has no -1 case, so such a message
	 * only hides the tip.
	 */
	public void loadAppDetail(String appVersionId) {
		showTips("请稍后...");
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("version_id", appVersionId);
		DataLoad.loadData(this, handler, 1, -1, params,
				"http://203.0.113.10/eip-platform-openapi-server/rest/app/get_version");
	}

	public void refreshAppDetail(App app) {
		vTitle.setText(app.getAppName());
		finalBitmap.display(vAppIcon, app.iconUrl, AppApplication.bmAppIcon,
				AppApplication.bmAppIcon);
		vAppStar.setRating(app.appStar);
		// Size is stored in bytes and shown in megabytes, e.g. 5242880 / 1024 / 1024 = 5 before
		// formatNumber.
		vAppSize.setText("大小:"
				+ Utils.formatNumber(Double.valueOf(app.getAppSize()).doubleValue() / 1024
						/ 1024) + "MB");
		vAppCount.setText("(" + app.downloadCount + "下载)");
		vAppVersion.setText("版本:" + app.versionName);
		vAppFrom.setText("来源:" + app.appFrom);
		vAppIntro.setText(app.appIntro);
		mPicAdapter.setList(app.getIntroPic());
		refreshAppStatus(app);
	}

	/**
	 * 刷新应用状态
	 * */
	public void refreshAppStatus(App app) {
		// 判断是否安装
		PackageInfo pkgInfo = pkgUtil.getPkgInfo(app.getPkgName());
		// An installed package decides between update and launch. An installed versionCode of 3
		// against a catalog versionCode of 5 gives 304 and "更新"; an equal or higher installed
		// version gives 303.
		if (pkgInfo != null) {// 已安装
			int versionCode = pkgInfo.versionCode;
			if (versionCode < app.getVersionCode()) {
				// 更新
				vBtnFunction.setText("更新");
				app.setAppStatus(304);
			} else {
				// 打开
				vBtnFunction.setText("启动");
				app.setAppStatus(303);
			}
		} else {
			File file = new File(Const.APK_CACHE_PATH + app.getAppName()
					+ ".apk");
			// The cached APK counts as downloaded when its length equals the catalog size or the
			// DAO records a finished download for the package; otherwise the app goes back to
			// status 300.
			if (file.exists()
					&& (file.length() == app.getAppSize() || appDao
							.querryFinishDownByPkg(app.getPkgName()))) {
				// 安装
				vBtnFunction.setText("安装");
				app.setAppStatus(302);// 已下载
			} else {
				// 下载
				if (app.getChargeFlag() == 0) {
					// 免费
					vBtnFunction.setText("免费");
				} else if(app.needOrderFlag){
					// The fee is in hundredths of a yuan, so 1250 shows as "12.5元". A charged app
					// without needOrderFlag is labelled as already bought.
					vBtnFunction.setText(app.getChargeFee() / 100f + "元");
				}else{
					vBtnFunction.setText("已购买");
				}
				app.setAppStatus(300);
			}
		}
	}

	public void showView(boolean b) {
		if (b) {
			layoutContent.setVisibility(View.VISIBLE);
		} else {
			layoutContent.setVisibility(View.GONE);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply hides the waiting tip first, whatever its code.
			hideTips();
			switch (msg.what) {
			case 1:
				JSONObject object = (JSONObject) msg.obj;
				// The parsed object replaces app; when parsing yields null, the content stays
				// hidden and nothing else changes.
				app = DataHandle.json2App(object);
				if (app != null) {
					refreshAppDetail(app);
					// Reviews are requested here only when none are loaded and none are pending,
					// which covers launches without an app id.
					if (Utils.listIsNullOrEmpty(eventList)
							&& !isLoadingOperate) {
						loadOperateAppList(app.getAppId());
					}
					showView(true);
				}
				break;
			case 5:
				isLoadingOperate = false;
				JSONObject evObject = (JSONObject) msg.obj;
				// A null or empty list leaves the adapter's previous content in place and only
				// changes the link text.
				eventList = DataHandle.json2AppEventList(evObject);
				if (!Utils.listIsNullOrEmpty(eventList)) {
					mReviewAdapter.setList(eventList);
					vTextReviewMore.setText("更多评价>");
				} else {
					vTextReviewMore.setText("没有评价,去评价>");
				}
				break;
			case -5:
				// 网络错误
				isLoadingOperate = false;
				vTextReviewMore.setText("没有评价,去评价>");
				break;
			case 31:
				JSONObject jsonObject = (JSONObject) msg.obj;
				boolean result = jsonObject.optBoolean("result", false);
				if (result) {
					// flag holds the operation type of the last six-argument operateApp call. Only
					// type "2" (share) gives feedback; the type "4" branch is empty.
					if(flag.equals("2")){
						showToast("分享成功");
					}else if(flag.equals("4")){
						
					}
				}
				break;
			case -31:
				if(flag.equals("2")){
					showToast("分享失败");
				}else if(flag.equals("4")){
					
				}
				break;
			// A reply of -202 opens the relogin dialog, and -567 shows a no-network toast.
			case -202:
				showReloginDialog();
				break;
			case -567:
				showToast("网络未连接");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 加载运营应用 type:4 (评论)
	 * **/
	private void loadOperateAppList(String appId) {
		// Requests page 1 of operation records of type 4, four per page; replies arrive as what 5
		// or -5.
		isLoadingOperate = true;
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("oper_type", "4");
		params.put("app_id", appId);
		params.put("page_num", "1");
		params.put("page_size", "4");
		DataLoad.loadData(this, handler, 5, -5, params,
				"http://203.0.113.10/eip-platform-openapi-server/rest/app/list_operate");
	}

	/**
	 * Read by the 31 and -31 replies to choose the feedback to show. It starts empty, so no
	 * feedback appears until a six-argument operateApp call sets it.
	 */
	String flag = "";

	/**
	 * 运营应用
	 * **/
	public void operateApp(App app, String operateType, String content,
			String weibo, String weiban, int mark) {
		// Stored before sending so the reply handler knows which operation finished.
		flag= operateType;
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("version_id", String.valueOf(app.getAppVersionId()));
		params.put("app_id", String.valueOf(app.getAppId()));
		LogUtil.LogD(TAG, "----share_version_id----" + app.getAppVersionId());
		LogUtil.LogD(TAG, "----share_app_id----" + app.getAppId());
		params.put("oper_type", operateType);
		params.put("oper_flag", "1");
		// Type "2" attaches the text, the social flags and a fixed message source, and type "4"
		// attaches the text and a mark. Other types send only the ids and the type.
		if ("2".equals(operateType)) {
			params.put("content", content);
			params.put("weibo_flag", weibo);
			params.put("weiban_flag", weiban);
			params.put("wb_message_source", "1");
		}
		if ("4".equals(operateType)) {
			params.put("content", content);
			params.put("mark", mark + "");
		}
		DataLoad.loadData(this, handler, 31, -31, params,
				"http://203.0.113.10/eip-platform-openapi-server/rest/app/record_operate");
	}
	
	private void showOrderDialog(final App app){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("应用下载提醒");
		// Uses the same fee conversion as refreshAppStatus: 1250 hundredths reads as 12.5元.
		String msg = "您将下载“"+app.getAppName()+"”应用需要支付"+app.getChargeFee()/100f+"元,是否确认购买。";
		builder.setMessage(msg);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				Bundle bd = new Bundle();
				bd.putSerializable("app", app);
				Intent in = new Intent(AppDetailActivity.this, AppPayWayActivity.class);
				in.putExtras(bd);
				// Request code 0x01 is the same value as PAY_REQUEST; the app travels serialized
				// in the extras.
				startActivityForResult(in, 0x01);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		builder.show();
	}

	public static final int PAY_REQUEST = 0x01;

	/**
	 * Download callbacks for other packages are ignored, and so is every callback before the
	 * detail has loaded. Each status write goes to the app object that the callback delivers.
	 */
	@Override
	public void onStartBuffing(App app) {
		LogUtil.LogV(TAG, "-onStartBuffing-");
		if (this.app == null) {
			return;
		}
		if (app.getPkgName().equals(this.app.getPkgName())) {
			// The button is disabled while the download prepares and while progress arrives, and
			// is enabled again on finish or failure.
			vBtnFunction.setClickable(false);
			vBtnFunction.setText("准备中..");
			app.setAppStatus(301);
		}
	}

	@Override
	public void onFinishBuffing(App app) {
		LogUtil.LogV(TAG, "-onFinishBuffing-");
		if (this.app == null) {
			return;
		}
		if (app.getPkgName().equals(this.app.getPkgName())) {
			vBtnFunction.setClickable(true);
			vBtnFunction.setText("安装");
			app.setAppStatus(302);
		}
	}

	@Override
	public void onUpdateBuffing(App app) {
		if (this.app == null) {
			return;
		}
		if (app.getPkgName().equals(this.app.getPkgName())) {
			vBtnFunction.setClickable(false);
			// Shows the callback's progress directly, e.g. 42 becomes "42%".
			vBtnFunction.setText(app.getProgress() + "%");
			app.setAppStatus(301);
		}
	}

	@Override
	public void onFailBuffing(App app) {
		LogUtil.LogV(TAG, "-onFailBuffing-");
		if (this.app == null) {
			return;
		}
		if (app.getPkgName().equals(this.app.getPkgName())) {
			vBtnFunction.setClickable(true);
			// Returning to 300 makes the next press take the download path again.
			app.setAppStatus(300);
			vBtnFunction.setText("重新下载");
			showToast(app.getAppName() + "下载失败,请重新下载!");
		}
	}

	@Override
	public void onInterrupt(App app) {
		LogUtil.LogV(TAG, "-onInterrupt-");
	}

	public void initView() {

	}

	public void initDatas() {

	}

	@Override
	public void count(int c) {
		
	}
	/**
	 * Assigned before show, so it is set by the time the share button's listener runs and
	 * dismisses it.
	 */
	AlertDialog shareDialog;
	public void showShareDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    View layout = inflater.inflate(R.layout.istudy_share_dialog,
	      null);
	    builder.setView(layout);
	    final EditText share_text = (EditText) layout.findViewById(R.id.share_edit);
	    Button share_btn = (Button) layout.findViewById(R.id.btn_share);
	    share_text.setText("我在应用中心发现了一款非常棒的应用“"+app.getAppName()+"”，大家也赶快来试试吧！");
	    share_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//分享 操作 
					String text = share_text.getText().toString();
					showTips("请稍后...");
					// Dismissed before the request is sent; the reply later shows "分享成功" or "分享失败"
					// because flag is "2".
					shareDialog.dismiss();
					 // Sends weibo flag "1", weiban flag "0" and mark 0; the type "2" branch does
					 // not read the mark.
					 operateApp(app, "2", text,"1",
					   "0", 0);
				}
			});
	    builder.setTitle("分享到家校微博:");
	    shareDialog = builder.create();
	    shareDialog.show();
	}
	
	
	/**
	 * Unlike the six-argument overload, this one leaves flag unchanged, so its reply is handled by
	 * whatever type was last stored there.
	 */
	public void operateApp(App app, String operateType, String content,
			String weibo, String weiban) {
		AjaxParams params = new AjaxParams();
		params.put("token", spu.getString("token", ""));
		params.put("version_id", String.valueOf(app.getAppVersionId()));
		params.put("app_id", String.valueOf(app.getAppId()));
		LogUtil.LogD(TAG, "----share_version_id----" + app.getAppVersionId());
		LogUtil.LogD(TAG, "----share_app_id----" + app.getAppId());
		params.put("oper_type", operateType);
		params.put("oper_flag", "1");
		// Only type "3" attaches the text, both flags and the message source.
		if ("3".equals(operateType)) {
			params.put("content", content);
			params.put("weibo_flag", weibo);
			params.put("weiban_flag", weiban);
			params.put("wb_message_source", "1");
		}
		DataLoad.loadData(this, handler, 31, -31, params,
				"http://203.0.113.10/eip-platform-openapi-server/rest/app/record_operate");
	}
}
