/*
 * Main weibo screen: the title opens a group picker popup, icons open a new post or friend search,
 * and an embedded WeiboFragment shows the posts of the chosen group. Network calls go through
 * LoadData.loadPost, whose replies come back as messages to the shared handler, which stores the
 * user id in shared preferences, fills the group list or reports errors. initDatas has to run
 * before the first onResume, because it picks the adapter's first group as curWeiboGroup and
 * onResume loads that group once. A token passed in from another app is saved to preferences and
 * reloads the user id and all posts.
 */
package cn.mellerex.weibo.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.HomeActivity;
import cn.mellerex.LoginActivity;
import cn.mellerex.activity.findfriend.FindFriendActivity;
import cn.mellerex.activity.main.ChildInfoActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.dao.ClassMemberDao;
import cn.mellerex.framework.BaseSubActivity;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.MyMethods;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.WeiboMainGroupListAdapter;
import cn.mellerex.weibo.bean.WeiboGroup;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.CustomPopupWindow;
import cn.mellerex.widget.ItemClickListener;

import com.httpframework.RequestParameter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 微博主界面
 */
public class WeiboMainActivity extends BaseSubActivity{

	/**
	 * Reply codes given to LoadData.loadPost and matched in handler; loadUserId passes -1 as its
	 * error code, which equals MSG_NETWORK_ERROR, so its network failures show the same toast.
	 */
	private static final int MSG_NETWORK_ERROR = -1;
	private static final int MSG_LOAD_WEIBO_GROUP = 8000;
	private static final int MSG_LOAD_USER_ID = 8001;

	private PopupWindow popupWindow;
	private ListView weiboGroupsListView;

	private WeiboGroup curWeiboGroup;
	private List<WeiboGroup> weiboGroups = new ArrayList<WeiboGroup>();
	private WeiboMainGroupListAdapter weiboGroupsAdapter;

	private WeiboFragment weiboFragment;
	private TextView textViewTitleMiddle;
	private Button buttonBottomMiddle;
	private Button buttonBottomRight;
	/** 是否需要刷新 */
	private boolean isNeedUpdate = true;
	private long exitTime = 0;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		System.out.println("WeiboMainActivity onNewIntent");
		String token = intent.getStringExtra("token");
		from_other_app = intent.getBooleanExtra("from_other_app", false);
		from_square = intent.getBooleanExtra("from_square", false);
		// Only a non-empty token flagged as coming from another app replaces the stored one;
		// clear_token is set with it, and the user id and full feed are reloaded under the new
		// token.
		if (!Utils.isEmpty(token)&&from_other_app) {
			System.out.println("刷新微博token");
			mSharePreferences.setString("token", token);
			mSharePreferences.setBoolean("clear_token", true);
			loadUserId();
			weiboFragment.loadAllWeibo();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.Log("WeiboMainActivity", "onCreate");
		String token = getIntent().getStringExtra("token");
		// When launched with a token, the token is saved and the same intent, extras included, is
		// redirected to HomeActivity before this activity finishes.
		if (!Utils.isEmpty(token)) {
			System.out.println("WeiboMainActivity token不为空");
			mSharePreferences.setString("token", token);
			mSharePreferences.setBoolean("clear_token", true);
			Intent intent = getIntent();
			intent.setClass(this, HomeActivity.class);
			startActivity(intent);
			finish();
		}
		
		setContentView(R.layout.activity_weibo_main);
	}
	
	ImageView vNewWeibo;
	ImageView vSearch;
	/**
	 * Both flags are overwritten by every new intent; from_square starts true, but a new intent
	 * without that extra sets it to false.
	 */
	boolean from_other_app = false;
	boolean from_square = true;
	
	@Override
	public void initView() {
		textViewTitleMiddle = (TextView) findViewById(R.id.tvActivityWeiboMainTitleMiddle);
		View popupView = getLayoutInflater().inflate(R.layout.popup_weibo_main_group, null);
		// Focusable popup, 200 dp wide and as tall as its list.
		popupWindow = new PopupWindow(popupView, MyMethods.dp2px(this, 200), LayoutParams.WRAP_CONTENT, true);
		// An empty background drawable lets the popup close on outside touches and the back key on
		// older Android versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		weiboGroupsListView = (ListView) popupView.findViewById(R.id.lvPopupWeiboMainGroup);

		weiboFragment = (WeiboFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentActivityWeiboMain);
		vNewWeibo = (ImageView)findViewById(R.id.new_weibo);
		vNewWeibo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeiboMainActivity.this, WeiboNewActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});
		vSearch = (ImageView)findViewById(R.id.title_right);
		vSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeiboMainActivity.this, FindFriendActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void initDatas() {
		// 此处加载userid
		loadUserId();

		textViewTitleMiddle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Drops the group list 65 dp below the top of the window, centred horizontally.
				popupWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, MyMethods.dp2px(WeiboMainActivity.this, 65));
			}
		});

		weiboGroupsAdapter = new WeiboMainGroupListAdapter(this, weiboGroups, true);
		// Takes the adapter's entry at position 0 as the starting group while weiboGroups is still
		// empty; onResume later loads this group.
		curWeiboGroup = (WeiboGroup) weiboGroupsAdapter.getItem(0);
		weiboGroupsListView.setAdapter(weiboGroupsAdapter);
		weiboGroupsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking a group swaps the current group, reloads the list and closes the popup.
				curWeiboGroup = (WeiboGroup) weiboGroupsAdapter.getItem(position);
				loadWeibo();
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * 加载微博
	 */
	private void loadWeibo() {
		// The title always follows the group, but only the ids "-1", "-2" and "-3" start a load; a
		// group with id "5" changes the title and leaves the list as it was.
		textViewTitleMiddle.setText(curWeiboGroup.getName());
		if ("-1".equals(curWeiboGroup.getId())) {// 加载全部微博
			showTips("正在加载微博");
			weiboFragment.loadAllWeibo();
		} else if ("-2".equals(curWeiboGroup.getId())) {// 加载用户自己发送的微博
			showTips("正在加载微博");
			weiboFragment.loadUserWeibo(null);
		} else if ("-3".equals(curWeiboGroup.getId())) {// 加载微博广场的信息
			showTips("正在加载微博");
			weiboFragment.loadSquareWeibo();
		}
	}
	
	/**
	 * 加载微博分组
	 */
	private void loadWeiboGroup() {
		// Sends the stored token and current child id, each an empty string when unset; the reply
		// reaches handler as MSG_LOAD_WEIBO_GROUP or MSG_NETWORK_ERROR.
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		paramList.add(new RequestParameter("child_id", mSharePreferences.getString("current_child_id", "")));
		LoadData.loadPost(this, handler, MSG_LOAD_WEIBO_GROUP, MSG_NETWORK_ERROR, paramList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/sorts");
	}

	/**
	 * 加载用户ID，在收到网络信息后进行赋值
	 */
	private void loadUserId() {
		// The user id is not returned here; handler writes it to preferences when MSG_LOAD_USER_ID
		// arrives, so code reading user_id right after this call still sees the old value.
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		parameters.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		LoadData.loadPost(this, handler, MSG_LOAD_USER_ID, -1, parameters,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/private/personal/info");
	}

	/**
	 * 初始化底部按钮栏
	 */
	private void initBottomBar() {
		Button buttonBottomLeft = (Button) findViewById(R.id.btn_left);
		buttonBottomLeft.setVisibility(View.GONE);
		buttonBottomLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		buttonBottomMiddle = (Button) findViewById(R.id.btn_center);
		buttonBottomMiddle.setVisibility(View.VISIBLE);
		buttonBottomMiddle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		buttonBottomMiddle.setText("发微博");
		buttonBottomMiddle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeiboMainActivity.this, WeiboNewActivity.class);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});

		buttonBottomRight = (Button) findViewById(R.id.btn_right);
		buttonBottomRight.setVisibility(View.VISIBLE);
		buttonBottomRight.setBackgroundResource(R.drawable.btn_gongneng);
		// 调出选项框
		buttonBottomRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new menu is built on each tap, 150 dp wide and anchored to the right button;
				// the positions handled below follow the order of the add calls.
				final CustomPopupWindow dialog = new CustomPopupWindow(WeiboMainActivity.this, buttonBottomRight,
						Utils.dip2px(WeiboMainActivity.this, 150), LayoutParams.WRAP_CONTENT);
				dialog.setAnimationStyle(R.style.Animation_PopUp_Center);
				dialog.add(R.drawable.ic_weiban2, "微班");
				dialog.add(R.drawable.ic_weiban, "我的微群");
				dialog.add(R.drawable.ic_weiboguangchang, "微博广场");
				dialog.add(R.drawable.ic_gerenxiangqing, "我的资料");
				dialog.add(R.drawable.ic_yuwoxiangguan, "我的消息");
				dialog.add(R.drawable.ic_relogin, "重新登录");
				dialog.setOnItemClickListener(new ItemClickListener() {
					@Override
					public void itemClick(AdapterView<?> parent, View view, int position, long id) {
						switch (position) {
						case 0:
							dialog.dismiss();
							Intent intentWeiban = new Intent(WeiboMainActivity.this, WeibanMainActivity.class);
							intentWeiban.putExtra("token", mSharePreferences.getString("token", ""));
							startActivity(intentWeiban);
							break;
						case 1:
							dialog.dismiss();
							Intent intentWeiqun = new Intent(WeiboMainActivity.this, MyWeiqunActivity.class);
							startActivity(intentWeiqun);
							break;
						case 2:
							startActivity(WeiboSquareActivity.class);
							break;
						case 3:
							Intent intentUserInfo = new Intent(WeiboMainActivity.this, ChildInfoActivity.class);
							// Reads the id that handler stored; it is an empty string if that
							// reply has not arrived yet.
							intentUserInfo.putExtra("userid", mSharePreferences.getString("user_id", ""));
							intentUserInfo.putExtra("fromweibo", true);
							startActivity(intentUserInfo);
							break;
						case 4:
							startActivity(WeiboMessageActivity.class);
							break;
						case 5:
							// Logout clears the token, opens login, empties the class member table
							// and finishes this screen, in that order; a failure to clear the
							// table is only printed and does not stop the logout.
							mSharePreferences.setString("token", null);
							startActivity(new Intent(WeiboMainActivity.this, LoginActivity.class));
							// 点击重新登录时 清空数据库表
							ClassMemberDao cmDao = new ClassMemberDao(WeiboMainActivity.this);
							try {
								cmDao.cleanTable();
							} catch (SQLException e) {
								e.printStackTrace();
							}
							finish();
							break;
						}
						// Runs after every choice, so the menu also closes after the entries that
						// start an activity without dismissing it first.
						dialog.dismiss();
					}
				});
				dialog.show(0, MyMethods.dp2px(WeiboMainActivity.this, 10));
			}
		});
	}

	/**
	 * Created as a field with no looper argument, so it is bound to the thread that constructs the
	 * activity and handles replies there, where it may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String resultString;
			switch (msg.what) {
			case MSG_NETWORK_ERROR: // 网络异常
				Toast.makeText(WeiboMainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case MSG_LOAD_WEIBO_GROUP: // 加载微博分组
				try {
					// The reply body sits under the bundle key "success", and
					// WeiboUtil.isResultSuccess decides whether it holds usable data.
					resultString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(resultString)) {
						// The parsed list replaces the field and is handed to the adapter, so the
						// popup shows the server's groups.
						weiboGroups = WeiboUtil.json2WeiboGroups(resultString);
						weiboGroupsAdapter.setGroupList(weiboGroups);
						weiboGroupsAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(WeiboMainActivity.this, "加载微博分组失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_LOAD_USER_ID:
				try {
					resultString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(resultString)) {
						JSONObject jsonObject = new JSONObject(resultString);
						// If wb_user is missing, optJSONObject returns null and the call throws,
						// which the catch swallows; a missing user_id yields 0 and is stored as
						// "0". For {"wb_user":{"user_id":42}} the preference becomes "42".
						long userId = jsonObject.optJSONObject("wb_user").optLong("user_id");
						mSharePreferences.setString("user_id", String.valueOf(userId));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// -202 marks an invalid token; the user is told and asked to sign in again.
			case -202:
				Toast.makeText(WeiboMainActivity.this, "TOKEN无效", Toast.LENGTH_SHORT).show();
				showReloginDialog();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Makes onResume load the feed only on the first resume; later resumes keep what the fragment
	 * already shows.
	 */
	private boolean isNeedLoadWeibo = true;
	
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onStop() {
		super.onStop();
		// Relies on HomeActivity.getInstance() returning a live instance whenever this screen
		// stops or resumes.
		HomeActivity.getInstance().invisiMother();
	}
	@Override
	public void onResume() {
		super.onResume();
		// 只在第一次显示时加载微博
		if (isNeedLoadWeibo) {
			isNeedLoadWeibo = false;
			loadWeibo();
		}
		HomeActivity.getInstance().visiMother();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean result = false;  
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
        	// Back is handed to HomeActivity and reported as handled, so it does not finish this
        	// activity; every other key returns false and skips the base class handling.
        	HomeActivity.getInstance().onclickBlock4();
            result = true;
            break;        
        default:
        }
        return result;
	}
}
