package cn.mellerex;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.activity.main.MyActivity;
import cn.mellerex.base.AppApplication;
import cn.mellerex.edu.weixin.framework.IDataListener;
import cn.mellerex.dao.ClassMemberDao;
import cn.mellerex.framework.AbstractHomeActivity;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.ImageCache;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.activity.ActiveListActivity;
import cn.mellerex.weibo.activity.MyWeiqunActivity;
import cn.mellerex.weibo.activity.SchoolAndTeacherHomeActivity;
import cn.mellerex.weibo.activity.WeibanMainActivity;
import cn.mellerex.weibo.activity.WeiboMainActivity;
import cn.mellerex.weibo.activity.WeiboMessageActivity;
import cn.mellerex.weibo.activity.WeiboSquareActivity;
import cn.mellerex.weibo.activity.WeixiaoMainActivity;
import cn.mellerex.widget.MenuView;

import com.httpframework.AsyncHttpPost;
import com.httpframework.DefaultThreadPool;
import com.httpframework.RequestParameter;
import com.httpframework.RequestResultCallback;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AbstractHomeActivity implements
		IDataListener, AdapterView.OnItemClickListener {
	public final String TAG = "HomeActivity";
	private static final int CWJ_HEAP_SIZE = 6 * 1024 * 1024; // 6M
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;

	private static final int SHOW_MUSIC_FULL_VIEW = 101;
	private static final int SHOW_MUSIC_LITE_VIEW = 102; 
	private static final int ONCLICK_BLOCK1 = 103;
	 private final int HIDE_TIPS = 100; 
	private static final int FINISH_DOWN_LOAD = 210;
	private static final int FAIL_DOWN_LOAD = 211;
	private static final int REFRESH_PLAYLIST = 7474;

	public static final int SPACE_SCENE_CHAT = 10;
	public static final int SPACE_SCENE_K = 11;
	public static final int SPACE_SCENE_PIC = 12;
	public static final int SPACE_SCENE_ALBUM = 13;
	public static final int SPACE_SCENE_INVITE = 14;
	public static final int SPACE_TYPE_PUBLIC = 1;
	public static final int SPACE_TYPE_PERSONAL = 2;

	LinearLayout bottom;
	ImageView block1, block2, block3, block4, block5, block6, block7, block8,
			block9;
	public static boolean isNeedLogin = false;
	
	public static int followCnt = 0;
	public static int messageCnt = 0;
	public static int newsCnt = 0;
	public static int musicCnt = 0;
	public static int newCnt = 0;
	

	public static boolean isLockedAccount = false;

	TextView vSpace;
	TextView vNews;
	TextView vMusic;
	TextView vFollow;
	TextView vSetting;
	Button vFollowCnt;
	Button vSpaceCnt;
	TextView vNewses;
	FrameLayout framlayout1,framlayout2,framlayout3,framlayout4,framlayout5
	           ,framlayout6,framlayout7,framlayout8,framlayout9;
	TextView text1,text2,text3,text4,text5;
	/**
	 * 用以保存程序启动 是否需要更新版本
	 **/
	public boolean isNeedUpdate = true;

	WindowManager wm;
	

	static AlertDialog isLoginDialog; // 判断登录的
	private MenuView mMenuView;
	private int menuSubActivityIndex;
	public ImageCache imageCache;
	// 本地持久操作类
	public SharedPreferencesUtil spu;
	public static HomeActivity self;
	String action;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		System.out.println("HomeActivity onCreate");
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setLayoutStyle(1002);
		spu = SharedPreferencesUtil.getInstance(this);
		imageCache = AppApplication.getInstance().getImageCache();

		DisplayMetrics metric = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 屏幕宽度（像素）
		int height = metric.heightPixels; // 屏幕高度（像素）
		float density = metric.density; // 屏幕密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi; // 屏幕密度DPI（120 / 160 / 240）
		AppApplication.getInstance().screenWidth = width;
		AppApplication.getInstance().screenHeight = height;
		AppApplication.getInstance().density = density;
		AppApplication.getInstance().dip = densityDpi;
		
		// 获取用户使用手机信息
		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		self = this;
		super.onCreate(savedInstanceState);
		try {
			MobclickAgent.onError(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		checkUpdate(false);
		action = getIntent().getAction();
		System.out.println("homeActivity action=" + action);
		initUI();		
		startService();
	}

	public void checkUpdate(final boolean fromMenuCheck) {
		// 下载软件版本信息
		UmengUpdateAgent.setUpdateOnlyWifi(false);// 设置移动网络和wifi都能更新
		UmengUpdateAgent.update(this);

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					final UpdateResponse updateInfo) {
				if (updateInfo != null) {
					int curVer = 0;
					try {
						PackageManager pm = getPackageManager();
						PackageInfo packInfo = pm.getPackageInfo(
								getPackageName(), 0);
						curVer = packInfo.versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					System.out.println("curVer=" + curVer + "最新url="
							+ updateInfo.path);
					if (!Utils.isEmpty(updateInfo.path)) {
						spu.setString("client_download_url", updateInfo.path);
					}
				}
				switch (updateStatus) {
				case 1:

					if (fromMenuCheck) {
						String version = "";
						try {
							PackageManager pm = getPackageManager();
							PackageInfo packInfo = pm.getPackageInfo(
									getPackageName(), 0);
							version = packInfo.versionName;
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}
						if (!Utils.isEmpty(version)) {
							Toast.makeText(HomeActivity.this,
									"当前是最新版本" + version, Toast.LENGTH_LONG)
									.show();
						} else {
							Toast.makeText(HomeActivity.this, "当前是最新版本",
									Toast.LENGTH_LONG).show();
						}
					}
					break;
				}
			}
		});

		MobclickAgent.updateOnlineConfig(this);
		String appUrl = MobclickAgent.getConfigParams(this, "app_url");
		if (!Utils.isEmpty(appUrl)) {
			System.out.println("在线参数appUrl=" + appUrl);
			spu.setString("client_download_url", appUrl);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		action = intent.getAction();
		Set<String> cas = intent.getCategories();
		String token = intent.getStringExtra("token");
		System.out.println("HomeActivityonNewIntent token=" + (Utils.isEmpty(token) ? "" : "***"));
		vBarMother.setVisibility(View.GONE);
		vBarDefault.setVisibility(View.VISIBLE);
		if (cas != null && cas.contains("active_list") && !Utils.isEmpty(token)) {
			Bundle bd = new Bundle();
			bd.putString("token", token);
			bd.putBoolean("from_other_app", true);
			switchSubActivity(WeiboSquareActivity.class, bd, false, false);
			this.onClick(block4);
			Intent intentActiveList = new Intent(this, ActiveListActivity.class);
			intentActiveList.putExtra("direct_exit", true);
			startActivity(intentActiveList);
			loadUserDetail();
		} else if (cas != null && cas.contains("good_teacher")
				&& !Utils.isEmpty(token)) {
			Bundle bd = new Bundle();
			switchSubActivity(WeiboSquareActivity.class, bd, false, false);
			this.onClick(block4);
			Intent intentActiveList = new Intent(this,
					SchoolAndTeacherHomeActivity.class);
			intentActiveList.putExtra("TYPE_HOME", 1);
			intentActiveList.putExtra("direct_exit", true);
			startActivity(intentActiveList);
			loadUserDetail();
		} else if (cas != null && cas.contains("mother_party")
				&& !Utils.isEmpty(token)) {
			vBarMother.setVisibility(View.VISIBLE);
			vBarDefault.setVisibility(View.GONE);
			this.onClick(block6);
			block6.setSelected(true);
			framlayout6.setSelected(true);
			switchSubActivity(WeiboMainActivity.class, null, false, false);
			loadUserDetail();
		} else if (cas != null && cas.contains("ebag") && !Utils.isEmpty(token)) {
			Bundle bd = new Bundle();
			switchSubActivity(WeiboSquareActivity.class, bd, false, false);
			this.onClick(block4);
			Intent intentActiveList = new Intent(this,
					SchoolAndTeacherHomeActivity.class);
			intentActiveList.putExtra("TYPE_HOME", 2);
			intentActiveList.putExtra("direct_exit", true);
			startActivity(intentActiveList);
			loadUserDetail();
		} else if (!Utils.isEmpty(token)) {

			Bundle bd = new Bundle();
			bd.putString("token", token);
			bd.putBoolean("from_other_app", true);
			switchSubActivity(WeibanMainActivity.class, bd, false, false);
			this.onClick(block3);
			loadUserDetail();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		AppApplication.getInstance().isRunning = true;
		action = getIntent().getAction();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		AppApplication.getInstance().isRunning = false;
		AppApplication.getInstance().isScreen = false;
	}

	public static HomeActivity getInstance() {
		return self;
	}

	private void initUI() {
		// 1.初始化布局
		bottom = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.home_bottom_default, null);
		block1 = (ImageView) bottom.findViewById(R.id.home_bottom_block_01);
		block2 = (ImageView) bottom.findViewById(R.id.home_bottom_block_02);
		block3 = (ImageView) bottom.findViewById(R.id.home_bottom_block_03);
		block4 = (ImageView) bottom.findViewById(R.id.home_bottom_block_04);
		block5 = (ImageView) bottom.findViewById(R.id.home_bottom_block_05);
		block6 = (ImageView) bottom.findViewById(R.id.home_bottom_block_06);
		block7 = (ImageView) bottom.findViewById(R.id.home_bottom_block_07);
		block8 = (ImageView) bottom.findViewById(R.id.home_bottom_block_08);
		block9 = (ImageView) bottom.findViewById(R.id.home_bottom_block_09);
		framlayout1 = (FrameLayout)bottom.findViewById(R.id.framelayout1);
		framlayout2 = (FrameLayout)bottom.findViewById(R.id.framelayout2);
		framlayout3 = (FrameLayout)bottom.findViewById(R.id.framelayout3);
		framlayout4 = (FrameLayout)bottom.findViewById(R.id.framelayout4);
		framlayout5 = (FrameLayout)bottom.findViewById(R.id.framelayout5);
		framlayout6 = (FrameLayout)bottom.findViewById(R.id.framelayout6);
		framlayout7 = (FrameLayout)bottom.findViewById(R.id.framelayout7);
		framlayout8 = (FrameLayout)bottom.findViewById(R.id.framelayout8);
		framlayout9 = (FrameLayout)bottom.findViewById(R.id.framelayout9);
		text1 = (TextView)bottom.findViewById(R.id.text1);
		text2 = (TextView)bottom.findViewById(R.id.text2);
		text3 = (TextView)bottom.findViewById(R.id.text3);
		text4 = (TextView)bottom.findViewById(R.id.text4);
		text5 = (TextView)bottom.findViewById(R.id.text5);
		vBarMother = (LinearLayout) bottom.findViewById(R.id.bar_mother);
		vBarDefault = (LinearLayout) bottom.findViewById(R.id.bar_default);
		this.setBottomView(bottom, null);

		// 2.初始化跳页
		addMenuBlock("首页", block1, WeiboMainActivity.class);
		addMenuBlock("消息", block2, WeiboMessageActivity.class);
		addMenuBlock("微班", block3, WeibanMainActivity.class);
		addMenuBlock("广场", block4, WeiboSquareActivity.class);
		addMenuBlock("我", block5, MyActivity.class);
		addMenuBlock("妈妈会", block6, WeiboMainActivity.class);
		addMenuBlock("我的班", block7, WeibanMainActivity.class);
		addMenuBlock("我的微校", block8, WeixiaoMainActivity.class);
		addMenuBlock("我的群", block9, MyWeiqunActivity.class);

		text1.setTextColor(Color.parseColor("#ffffffff"));
		text2.setTextColor(Color.parseColor("#ffffffff"));
		text3.setTextColor(Color.parseColor("#ffffffff"));
		text4.setTextColor(Color.parseColor("#ffffffff"));
		text5.setTextColor(Color.parseColor("#ffffffff"));
		// 3.初始化页面
		Set<String> cas = getIntent().getCategories();
		String token = getIntent().getStringExtra("token");
		System.out.println("HomeActivityonNewIntent token=" + (Utils.isEmpty(token) ? "" : "***"));
		loadUserDetail();
		if (cas != null && cas.contains("active_list") && !Utils.isEmpty(token)) {
			Bundle bd = new Bundle();
			bd.putString("token", token);
			bd.putBoolean("from_other_app", true);
			switchSubActivity(WeiboSquareActivity.class, bd, false, false);
			this.onClick(block4);
			Intent intentActiveList = new Intent(this, ActiveListActivity.class);
			intentActiveList.putExtra("direct_exit", true);
			startActivity(intentActiveList);
		} else if (cas != null && cas.contains("good_teacher")
				&& !Utils.isEmpty(token)) {
			Bundle bd = new Bundle();
			switchSubActivity(WeiboSquareActivity.class, bd, false, false);
			this.onClick(block4);
			Intent intentActiveList = new Intent(this,
					SchoolAndTeacherHomeActivity.class);
			intentActiveList.putExtra("TYPE_HOME", 1);
			intentActiveList.putExtra("direct_exit", true);
			startActivity(intentActiveList);
		} else if (cas != null && cas.contains("mother_party")
				&& !Utils.isEmpty(token)) {
			vBarMother.setVisibility(View.VISIBLE);
			vBarDefault.setVisibility(View.GONE);
			this.onClick(block6);
			block6.setSelected(true);
			framlayout6.setSelected(true);
			switchSubActivity(WeiboMainActivity.class, null, false, false);
		} else if (cas != null && cas.contains("ebag") && !Utils.isEmpty(token)) {
			Bundle bd = new Bundle();
			switchSubActivity(WeiboSquareActivity.class, bd, false, false);
			this.onClick(block4);
			Intent intentActiveList = new Intent(this,
					SchoolAndTeacherHomeActivity.class);
			intentActiveList.putExtra("TYPE_HOME", 2);
			intentActiveList.putExtra("direct_exit", true);
			startActivity(intentActiveList);
		} else {
			this.onClick(block4);
			vBarMother.setVisibility(View.GONE);
			vBarDefault.setVisibility(View.GONE);
			switchSubActivity(WeiboSquareActivity.class, null, false, false);
		}
	}

	public void onclickBlock6() {
		this.onClick(block6);
	}

	public void onclickBlock4() {
		this.onClick(block4);
	}

	public void visiMother() {
		vBarMother.setVisibility(View.VISIBLE);
		vBarDefault.setVisibility(View.GONE);
	}

	public void invisiMother() {
		vBarMother.setVisibility(View.GONE);
		vBarDefault.setVisibility(View.GONE);
	}

	@Override
	public void onMenuBlockCilcked(AbstractHomeActivity.MenuBlock block) {
		block1.setSelected(false);
		block2.setSelected(false);
		block3.setSelected(false);
		block4.setSelected(false);
		block5.setSelected(false);
		block6.setSelected(false);
		block7.setSelected(false);
		block8.setSelected(false);
		block9.setSelected(false);
		framlayout1.setSelected(false);
		framlayout2.setSelected(false);
		framlayout3.setSelected(false);
		framlayout4.setSelected(false);
		framlayout5.setSelected(false);
		framlayout6.setSelected(false);
		framlayout7.setSelected(false);
		framlayout8.setSelected(false);
		framlayout9.setSelected(false);
		switch (block.getView().getId()) {
		case R.id.home_bottom_block_01:
			block1.setSelected(true);
			framlayout1.setSelected(true);
			break;
		case R.id.home_bottom_block_02:
			block2.setSelected(true);
			framlayout2.setSelected(true);
			break;
		case R.id.home_bottom_block_03:
			block3.setSelected(true);
			framlayout3.setSelected(true);
			break;
		case R.id.home_bottom_block_04:
			block4.setSelected(true);
			framlayout4.setSelected(true);
			break;
		case R.id.home_bottom_block_06:
			block6.setSelected(true);
			framlayout6.setSelected(true);
			break;
		case R.id.home_bottom_block_07:
			block7.setSelected(true);
			framlayout7.setSelected(true);
			break;
		case R.id.home_bottom_block_08:
			block8.setSelected(true);
			framlayout8.setSelected(true);
			break;
		case R.id.home_bottom_block_09:
			block9.setSelected(true);
			framlayout9.setSelected(true);
			break;
		case R.id.home_bottom_block_05:
			block5.setSelected(true);
			framlayout5.setSelected(true);
			break;
		default:
			break;
		}

	}

	public void refreshSign() {
		musicCnt = 0;
		messageCnt = 0;
		if (vFollowCnt == null || vSpaceCnt == null) {
			return;
		}
		if (followCnt > 0) {
			vFollowCnt.setText(String.valueOf(followCnt));
			vFollowCnt.setVisibility(View.VISIBLE);
		} else {
			vFollowCnt.setVisibility(View.GONE);
		}
		int count = messageCnt + newsCnt + musicCnt;

		if (messageCnt + newsCnt + musicCnt > 0) {
			if (count > 9) {
				vSpaceCnt.setText("N");
			} else {
				vSpaceCnt.setText(String.valueOf(count));
			}
			vSpaceCnt.setVisibility(View.VISIBLE);
		} else {
			vSpaceCnt.setVisibility(View.GONE);
		}
	}

	public void refreshNews() {
		if (vNewses == null) {
			return;
		}
		if (newCnt > 0) {
			vNewses.setText(String.valueOf(newCnt));
			vNewses.setVisibility(View.VISIBLE);
		} else {
			vNewses.setVisibility(View.GONE);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onDataResponse(String dataKey, int result, Object data) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		System.out.println("HomeActivityonKeyDown");
		boolean flag = true;
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {

			case KeyEvent.KEYCODE_MENU:
				System.out.println("HomeActivity onKeyDown KEYCODE_MENU");
				showMenu();
				return flag;
			}
		} else {
			// 按下返回键
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				historyBack();
				return flag;
			}
		}
		flag = super.onKeyDown(keyCode, event);
		return flag;
	}

	private final int[] mImgRes = { R.drawable.menu_mine,
			R.drawable.menu_update };

	public void showMenu() {
		if (mMenuView == null) {
			mMenuView = new MenuView(this);
			mMenuView.setTextColor(getResources().getColor(R.color.black));
			mMenuView.setImageRes(mImgRes);
			mMenuView.setAnimStyle(R.style.popup_in_out);
			mMenuView.setBackgroundResource(R.color.green);
			mMenuView
					.setOnMenuItemClickListener(new MenuView.OnMenuItemClickListener() {
						@Override
						public void onMenuItemClick(AdapterView<?> parent,
								View view, int position) {
							switch (position) {
							case 0:
								HomeActivity.this.onClick(block5);
								break;
							case 1:
								checkUpdate(true);
								break;
							case 2:
								// 结束service
								stopService();
								AppApplication.getInstance().isToLogin = true;
								spu.setString("token", null);
								startActivity(new Intent(HomeActivity.this,
										LoginActivity.class));
								ClassMemberDao cmDao = new ClassMemberDao(
										HomeActivity.this);
								try {
									cmDao.cleanTable();
								} catch (SQLException e) {
									e.printStackTrace();
								}
								HomeActivity.getInstance().finish();
								break;
							}
						}

						@Override
						public void hideMenu() {
							mMenuView.dismiss();
							mMenuView = null;
						}
					});
		}
		mMenuView.show();
	}

	public void showSerachBar() {

	}

	public static final int GET_USER_SUCCESS = 1000;
	public static final int GET_USER_FAIL = 1001;
	public static final int MSG_NETWORK_ERROR = -1;
	private static final int MSG_WEIQUN_MESSAGE_SUCCESS = 6301;
	public static final String GET_USER_DETAIL = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/private/personal/info";

	Handler handler = new Handler() {
		public void handMessage(Message msg) {
			switch (msg.what) {
			case GET_USER_SUCCESS:
				LogUtil.Log(TAG, "刷新用户数据成功");
				break;
			case GET_USER_FAIL:
				
				LogUtil.Log(TAG, "刷新用户数据失败");
				break;
			default:
				break;
			}
		}
	};

	public void loadUserDetail() {
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", spu.getString("token",
				"")));
		LogUtil.Log(TAG, "loadUserDetail请求url=" + GET_USER_DETAIL);

		AsyncHttpPost httpGet = new AsyncHttpPost(null, GET_USER_DETAIL,
				parameterList, new RequestResultCallback() {
					@Override
					public void onFail(Exception e) {
						Message msg = new Message();
						msg.what = GET_USER_FAIL;
						handler.sendEmptyMessage(GET_USER_FAIL);

					}

					@Override
					public void onSuccess(Object response) {
						try {
							JSONObject message = new JSONObject(response
									.toString());
							JSONObject body = message.optJSONObject("wb_user");
							if (body == null) {
								handler.sendEmptyMessage(GET_USER_FAIL);
								return;
							}
							spu.setString("username",
									body.optString("nick_name"));
							spu.setString("user_id", body.optString("user_id"));
							spu.setString("user_pic",
									body.optString("photograph_url"));
							spu.setInt("identifier", body.optInt("user_type"));
							LogUtil.Log(TAG,
									"刷新user_type =" + body.optInt("user_type")
											+ " result =" + response.toString());
							spu.setString("yiliao_permission",
									body.optString("privacy_permissions"));
							if (!Utils.isEmpty(body.optString("nick_name"))) {
								Message msg = new Message();
								msg.what = GET_USER_SUCCESS;
								handler.sendMessage(msg);
							} else {
								handler.sendEmptyMessage(GET_USER_FAIL);
							}
						} catch (JSONException e) {
							StringWriter sw = new StringWriter();
							e.printStackTrace(new PrintWriter(sw, true));
							System.out.println("HomeActivityGET_USER_FAIL报错:"+ sw.toString());
							handler.sendEmptyMessage(GET_USER_FAIL);
						}
					}
				});
		DefaultThreadPool.getInstance().execute(httpGet);
	}
	
	private DataReceiver receiver;

	private class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			System.out.println("HomeActivityonReceive收到消息");
			boolean cute = intent.getBooleanExtra("isrefresh", false);
			if(cute){
				System.out.println("HomeActivityonReceive收到消息开始震动");
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(300);
			}
			int weibonum = intent.getIntExtra("weibo", 0);
		    if(weibonum > 0){
		    	LogUtil.Log(TAG,"更新微博数量");
		    	Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(300);
		    }
			
		}
	}

	@Override
	protected void onStart() {
		IntentFilter filter = new IntentFilter("cn.mellerex.datareceiver");

		receiver = new DataReceiver();

		registerReceiver(receiver, filter);
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		unregisterReceiver(receiver);
		super.onStop();
	}
	
	public void startService(){
		Intent intent = new Intent();
		intent.setAction("cn.mellerex.weibo.refreshservice");
		startService(intent);
	}
	
	public void stopService(){
	Intent intent = new Intent();
	intent.setAction("cn.mellerex.stopreceiver");
	intent.putExtra("stop", 1);
	sendBroadcast(intent);
	}
}
