/*
 * Runs the app's home screen, a tabbed host with a bottom bar. onCreate saves the display metrics
 * on the application object and then calls initUI. initUI builds the bottom bar, registers the
 * session and contacts blocks, shows the session sub-activity, starts the update check and routes
 * the launch intent. Tab clicks arrive in onMenuBlockCilcked, which clears every tab view before
 * selecting one. loadUserDetail sends the stored token on a thread pool, and its callback posts
 * result codes to handler, which swaps the stored account data on the main thread. The lifecycle
 * callbacks keep the application's isScreen flag true only between onResume and the next pause,
 * stop or destroy.
 */
package cn.mellerex.edu.weixin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.mellerex.base.AppApplication;
import cn.mellerex.edu.weixin.activity.ChatActivity;
import cn.mellerex.edu.weixin.activity.ContactsActivity;
import cn.mellerex.edu.weixin.activity.SessionActivity;
import cn.mellerex.edu.weixin.activity.SettingActivity;
import cn.mellerex.edu.weixin.dao.BaseDao;
import cn.mellerex.edu.weixin.framework.AbstractHomeActivity;
import cn.mellerex.edu.weixin.framework.IDataListener;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.edu.weixin.service.RefreshDataService;
import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页
 * 
 */
public class MainActivity extends AbstractHomeActivity implements
		IDataListener {

	/**
	 * Preferences helper shared by the handler, the HTTP callback, share and checkUpdate; it is
	 * assigned first in onCreate, so it exists before initUI runs.
	 */
	SharedPreferencesUtil spu;
	/**
	 * Result codes that loadUserDetail's callback posts to handler.
	 */
	public static final int GET_USER_SUCCESS = 1000;
	public static final int GET_USER_FAIL = 1001;
	public static final int GET_USER_NULL = 1002;
	public static final String TAG = "MainActivity";
	public static final String GET_USER_DETAIL = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/private/personal/info";
	/**
	 * Set in onCreate, so getInstance returns null until the first MainActivity is created and
	 * afterwards returns the most recently created one.
	 */
	public static MainActivity self;

	public static MainActivity getInstance() {
		return self;
	}

	/** 底部按钮 **/
	ImageView block1;
	ImageView block2;
	Button block3;
	Button block4;
	RelativeLayout framlayout1;
	RelativeLayout framlayout2;
	FrameLayout framlayout3;
	FrameLayout framlayout4;
	LinearLayout llLayout1;
	LinearLayout llLayout2;

	LinearLayout bottom;
	String curSkin;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		self = MainActivity.this;
		spu = SharedPreferencesUtil.getInstance(getApplicationContext());
		super.onCreate(savedInstanceState);

		// A failure in the error-reporting setup is only printed, so startup continues.
		try {
			MobclickAgent.onError(getApplicationContext());
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The screen size, density and dpi are stored on the application object so that other
		// screens can read them without measuring again.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		int width = metric.widthPixels; // 宽度（PX）
		int height = metric.heightPixels; // 高度（PX）
		float density = metric.density; // 密度（0.75 / 1.0 / 1.5）
		int densityDpi = metric.densityDpi; // 密度DPI（120 / 160 / 240）
		AppApplication.getInstance().screenWidth = width;
		AppApplication.getInstance().screenHeight = height;
		AppApplication.getInstance().density = density;
		AppApplication.getInstance().dip = densityDpi;

		Resources resource = getResources();
		Configuration config = resource.getConfiguration();
		LogUtil.Log("InformationActivity",
				"当前语言=" + config.locale.getISO3Language());

		initUI();

	}

	private void initUI() {
		// Inflated with no parent; setBottomView below attaches it.
		bottom = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.activity_main_bottom, null);
		block1 = (ImageView) bottom.findViewById(R.id.home_bottom_block_01);
		block2 = (ImageView) bottom.findViewById(R.id.home_bottom_block_02);
		block3 = (Button) bottom.findViewById(R.id.home_bottom_block_03);
		block4 = (Button) bottom.findViewById(R.id.home_bottom_block_04);
		framlayout1 = (RelativeLayout) bottom.findViewById(R.id.framelayout1);
		framlayout2 = (RelativeLayout) bottom.findViewById(R.id.framelayout2);
		framlayout3 = (FrameLayout) bottom.findViewById(R.id.framelayout3);
		framlayout4 = (FrameLayout) bottom.findViewById(R.id.framelayout4);
		llLayout1 = (LinearLayout) bottom.findViewById(R.id.ll1);
		llLayout2 = (LinearLayout) bottom.findViewById(R.id.ll2);
		
		setBottomView(bottom, null);

		// Registers the containers ll1 and ll2, the same ids that onMenuBlockCilcked switches on
		// to pick which tab to highlight.
		addMenuBlock("会话", llLayout1, SessionActivity.class);
		addMenuBlock("通讯录", llLayout2, ContactsActivity.class);

		// The first tab is marked selected by hand because no click has happened yet, which keeps
		// the highlight in step with the session sub-activity shown next.
		block1.setSelected(true);
		framlayout1.setSelected(true);
		llLayout1.setSelected(true);
		switchSubActivity(SessionActivity.class, null, false, false);

		bottom.requestFocus();
		checkUpdate();
		// Routes the intent that started the activity; onNewIntent does the same for intents that
		// arrive while it is running.
		checkIntent(getIntent());
	}
	
	/**
	 * Created while the activity is being constructed, so messages from the HTTP worker thread are
	 * handled on the main thread.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
				case GET_USER_SUCCESS:
					LogUtil.Log(TAG, "刷新用户数据成功");
					RefreshDataService.getInstance().loginYiLiao();
					// Compares the previous account id with the one just stored. Example: old "a"
					// and new "b" clears the old user's data; an empty old id (first run) clears
					// nothing. In both cases the old id is then set to the current one.
					String old_wx_id = spu.getString("my_wx_id_old", "");
					if (!Utils.isEmpty(old_wx_id) && !old_wx_id.equals(spu.getString("my_wx_id"))) {
						BaseDao db = new BaseDao(MainActivity.this);
						db.clearOldUserInfo();
						LogUtil.Log(TAG, "删除旧用户数据MY_WX_ID_OLD=" + spu.getString("my_wx_id_old", "") + " newId=" + spu.getString("my_wx_id"));	
					} else {
						LogUtil.Log(TAG, "不用删除旧用户数据MY_WX_ID_OLD=" + spu.getString("my_wx_id_old", "") + " newId=" + spu.getString("my_wx_id"));	
					}
					spu.setString("my_wx_id_old", spu.getString("my_wx_id"));
					break;
				case GET_USER_FAIL:
					LogUtil.Log(TAG, "刷新用户数据失败");
					break;
				// Sent when the user record has no login_wx_user_code, so messaging cannot work.
				case GET_USER_NULL:
					LogUtil.Log(TAG, "没有开通微信");
					Toast.makeText(MainActivity.this, "没有开通微信,没法发送消息", Toast.LENGTH_LONG).show();
					break;
				default:
					break;
			};
		}
		
	};

	@Override
	public void onMenuBlockCilcked(MenuBlock block) {
		block1.setSelected(false);
		block2.setSelected(false);
		block3.setSelected(false);
		block4.setSelected(false);
		framlayout1.setSelected(false);
		framlayout2.setSelected(false);
		framlayout3.setSelected(false);
		framlayout4.setSelected(false);
		llLayout1.setSelected(false);
		llLayout2.setSelected(false);
		switch (block.getView().getId()) {
		case R.id.ll1:
			block1.setSelected(true);
			framlayout1.setSelected(true);
			llLayout1.setSelected(true);
			LogUtil.Log("选中", "1");
			break;
		case R.id.ll2:
			block2.setSelected(true);
			framlayout2.setSelected(true);
			llLayout2.setSelected(true);
			break;
		case R.id.home_bottom_block_03:
			block3.setSelected(true);
			framlayout3.setSelected(true);
			break;
		case R.id.home_bottom_block_04:
			block4.setSelected(true);
			framlayout4.setSelected(true);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// isScreen is cleared on every way of leaving the foreground and is set again only in
		// onResume.
		AppApplication.getInstance().isScreen = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		AppApplication.getInstance().isScreen = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		AppApplication.getInstance().isScreen = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppApplication.getInstance().isScreen = false;
	}

	@Override
	public void onDataResponse(String dataKey, int result, Object data) {
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		checkIntent(intent);
	}
	
	/**
	 * 检查跳转Intent
	 */
	private void checkIntent(Intent intent) {
		// getCategories can return null, hence the guard on each branch. The first matching
		// category wins, in the order written. to_session and to_chat also reset the unread count.
		// chat_person and chat_group open the chat and then close this activity.
		Set<String> cas = intent.getCategories();
		if (cas != null && cas.contains("to_session")) {
			LogUtil.Log(TAG, "从通知栏跳入会话");
			// Passes the session block's container to onClick, the same view registered as the
			// first menu block.
			onClick(llLayout1);
			spu.setInt("unread_cnt", 0);
		} else if (cas != null && cas.contains("to_chat")) {
			LogUtil.Log(TAG, "从通知栏跳入聊天");
			startActivity(toChatIntent(intent));
			spu.setInt("unread_cnt", 0);
		} else if (cas != null && cas.contains("chat_person")) {
			LogUtil.Log(TAG, "从翼校通过来,到单聊");
			startActivity(toChatIntent(intent));
			finish();
		} else if (cas != null && cas.contains("chat_group")) {
			LogUtil.Log(TAG, "从翼校通过来,到群聊");
			startActivity(toChatIntent(intent));
			finish();
		} else if (cas != null && cas.contains("main")) {
			LogUtil.Log(TAG, "从翼校通过来,到主页");
			onClick(llLayout1);
		}
	}

	private Intent toChatIntent(Intent intent) {
		// Reuses the incoming intent, so its extras reach ChatActivity unchanged; only the target
		// class changes and the URI grant bits are removed. Example: flags holding NEW_TASK and
		// GRANT_READ keep only NEW_TASK.
		intent.setClass(this, ChatActivity.class);
		intent.setFlags(intent.getFlags()
				& ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
		return intent;
	}
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		System.out.println("onCreateOptionsMenu");
		inflater.inflate(R.menu.weixin_home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		LogUtil.Log("HomeActivity", "onOptionsItemSelected");
		switch (item.getItemId()) {
		case R.id.menu_login:
			startActivity(new Intent(this, LoginActivity.class));
			// The flag is saved after LoginActivity is launched, but the launch is asynchronous,
			// so it is in preferences before that screen runs.
			spu.setBoolean("is_need_login", true);
			break;
		case R.id.menu_share:
			share();
			break;
		case R.id.menu_set:
			startActivity(new Intent(this, SettingActivity.class));
			break;
		case R.id.menu_exit:
			finish();
			break;
		default:
			break;
		}
		// Returns the superclass result for every item, including the ones handled above.
		return super.onOptionsItemSelected(item);
	}

	private void share() {
		new AlertDialog.Builder(this).setTitle("选择方式")
				.setItems(new String[] { "分享给通讯录好友", "分享到其他应用" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Picks the download link in this order: the online parameter weixin_url,
						// which is saved if it is non-empty; then the value already stored, which
						// update responses also write; then the built-in default.
						String appUrl = MobclickAgent.getConfigParams(
								MainActivity.this, "weixin_url");
						if (!Utils.isEmpty(appUrl)) {
							System.out.println("appUrl=" + appUrl);
							spu.setString("client_download_url", appUrl);
						}
						String url = spu.getString("client_download_url");
						if (Utils.isEmpty(url)) {
							url = "http://www.umeng.com/uploads/apps/YOUR_UMENG_APP_ID/eworktongv0.2.22599918.apk";
						}
						switch (which) {
						case 0:
							// Choice 0 opens an SMS composer with the invite text and link. Choice
							// 1 sends the same text through a system chooser.
							Uri smsToUri = Uri.parse("smsto:");
							Intent mIntent = new Intent(
									android.content.Intent.ACTION_SENDTO,
									smsToUri);
							mIntent.putExtra("sms_body",
									"邀您使用家校易信,点击下载:" + url);
							startActivity(mIntent);

							break;
						case 1:
							Intent intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_SUBJECT,
									"分享家校易信");
							intent.putExtra(Intent.EXTRA_TEXT,
									"邀您使用家校易信,点击下载:" + url);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							MainActivity.this.startActivity(Intent
									.createChooser(intent, "分享"));
							break;
						}
						dialog.dismiss();
					}
				}).show();
	}
	
	/**
	 * Builds the request with the stored token, or an empty one if none is saved. Nothing is sent
	 * until the pool runs it at the end.
	 */
	public void loadUserDetail() {
		LogUtil.Log(TAG, "loadUserDetail");
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token",
				spu.getString("token", "")));
		LogUtil.Log(TAG, "loadUserDetail请求url=" + GET_USER_DETAIL);
		AsyncHttpPost httpGet = new AsyncHttpPost(null,
				GET_USER_DETAIL, parameterList,
				new RequestResultCallback() {

					@Override
					public void onFail(Exception e) {
						Message msg = new Message();
						msg.what = GET_USER_FAIL;
						handler.sendEmptyMessage(GET_USER_FAIL);
					}

					@Override
					public void onSuccess(Object o) {
						try {
							// Every field is written to preferences before the outcome is decided,
							// so failures after this point still overwrite stored values. A
							// missing wb_user gives FAIL; an empty account id gives NULL; an empty
							// nick name gives FAIL; otherwise SUCCESS.
							JSONObject json = new JSONObject(o.toString());
							JSONObject user = json.optJSONObject("wb_user");
							if (user == null) {
								handler.sendEmptyMessage(GET_USER_FAIL);
								return;
							}
							spu.setString("username", user.optString("nick_name"));
							spu.setString("user_id", user.optString("user_id"));
							spu.setString("user_pic", user.optString("photograph_url"));
							spu.setInt("identifier", user.optInt("user_type"));
							String wx_id = user.optString("login_wx_user_code");
							spu.setString("my_wx_id", wx_id);
							spu.setString("my_wx_pass", user.optString("login_wx_user_pw"));
							if (Utils.isEmpty(wx_id)) {
								handler.sendEmptyMessage(GET_USER_NULL);
							} else {
								LogUtil.Log(TAG, "刷新用户数据 ="+ user.optInt("user_type"));
								if (!Utils.isEmpty(user.optString("nick_name"))) {
									Message msg = new Message();
									msg.what = GET_USER_SUCCESS;
									handler.sendMessage(msg);
								} else {
									handler.sendEmptyMessage(GET_USER_FAIL);
								}
							}
						
						} catch (JSONException e) {
							
							// Parse errors are printed with their stack trace and reported to
							// handler as a failed refresh.
							StringWriter sw = new StringWriter();
							e.printStackTrace(new PrintWriter(sw, true));
							System.out.println(TAG + "GET_USER_FAIL"
									+ "报错:" + sw.toString());
							handler.sendEmptyMessage(GET_USER_FAIL);
						}

						
					}
				});


		DefaultThreadPool.getInstance().execute(httpGet);

	}
	
	public void checkUpdate() {
		// Allows the update check on any network, not only Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// A response with a non-empty path replaces client_download_url, which share then
				// uses as its link.
				if (updateInfo != null) {
						
					// Stays 0 if the package lookup fails; it is only printed.
					int curVer = 0;
					try {
						curVer = getPackageManager().getPackageInfo(
								getPackageName(), 0).versionCode;
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
					System.out.println("curVer=" + curVer + "最新url="
							+ updateInfo.path);
					if (!Utils.isEmpty(updateInfo.path)) {
						spu.setString("client_download_url",
								updateInfo.path);
					}
				}
				
				switch (updateStatus) {
					default:
						break;
				}
			}
		});
		MobclickAgent.updateOnlineConfig(this);
		// Saves a non-empty weixin_url online parameter as the download link, as share does.
		String appUrl = MobclickAgent.getConfigParams(MainActivity.this,
				"weixin_url");
		if (!Utils.isEmpty(appUrl)) {
			System.out.println("在线参数appUrl=" + appUrl);
			spu.setString("client_download_url", appUrl);
		}
	
	}

}
