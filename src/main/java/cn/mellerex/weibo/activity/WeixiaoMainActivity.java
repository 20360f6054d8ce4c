/*
 * Shows the school weibo page for the signed-in user. On resume it fetches the user's info once
 * and turns the school id and name into a WeiboGroup of type 6. It then shows the name as the
 * title, saves school_id to preferences and asks the embedded WeiboFragment to load that group's
 * posts. LoadData delivers the reply to the handler as MSG_LOAD_USER or MSG_NETWORK_ERROR, and
 * isLoading keeps onResume from starting a second request while one is pending. The new-post
 * button needs curWeixiao to be loaded first, and Back is handed to HomeActivity instead of
 * closing this screen.
 */
package cn.mellerex.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.HomeActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.framework.BaseSubActivity;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.WeiboMainGroupListAdapter;
import cn.mellerex.weibo.bean.WeiboGroup;
import cn.mellerex.weibo.util.WeiboUtil;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeixiaoMainActivity extends BaseSubActivity implements View.OnClickListener {
	public static final String TAG = "WeixiaoMainActivity";

	// 消息类型
	private static final int MSG_LOAD_USER = 1;
	private static final int MSG_LOAD_WEIXIAO = 7000;
	private static final int MSG_NETWORK_ERROR = -1;
	private static final int MSG_TOKEN_INVALID = -202;

	private TextView vTextTitle;
	private ImageView vImgNewWeibo;
	private WeiboFragment weiboFragment;

	private WeiboMainGroupListAdapter weiboGroupsAdapter;
	/**
	 * Stays null until a successful user-info reply arrives. While it is null, onResume keeps
	 * retrying and the new-post button shows a toast instead of opening the editor.
	 */
	private WeiboGroup curWeixiao;

	private boolean isNeedLoadWeibo = true;
	/**
	 * Set once a user-info request is started and cleared when its success or network-error
	 * message arrives.
	 */
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v(TAG, "onCreate");
		setContentView(R.layout.activity_weixiao_main);
	}

	@Override
	public void initView() {
		vTextTitle = (TextView) findViewById(R.id.tv_header_title);
		vTextTitle.setText("微校微博");
		vImgNewWeibo = (ImageView) findViewById(R.id.img_new_weibo);
		vImgNewWeibo.setOnClickListener(this);
		// Taken from the layout here, so loadWeibo depends on initView having run first.
		weiboFragment = (WeiboFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_weixiao_main);
	}

	@Override
	public void initDatas() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_new_weibo:
			if(curWeixiao!=null){
				Intent intent = new Intent(this, WeiboNewActivity.class);
				// Passes type 0 and the school group under "weibogroup" to WeiboNewActivity.
				intent.putExtra("type", 0);
				intent.putExtra("weibogroup", curWeixiao);
				startActivity(intent);
			}else{
				showToast("暂未获取到微校信息");
			}
			break;
		default:
			break;
		}
	}

	// 点击Back键交由HomeActivity处理
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is always consumed after delegating to HomeActivity, and every other key
			// returns false without calling super.
			HomeActivity.getInstance().onclickBlock4();
			flag = true;
			break;
		default:
			break;
		}
		return flag;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (curWeixiao == null && !isLoading) {
			Log.v(TAG, "--loadUserInfo--");
			// Setting isLoading after the call is enough, because the reply is handled on this
			// same main thread and cannot run before onResume returns.
			loadUserInfo();
			isLoading = true;
		}
		HomeActivity.getInstance().visiMother();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_LOAD_USER:
				isLoading = false;
				try {
					String resultString = msg.getData().getString("success");
					// On an unsuccessful result curWeixiao stays null, so the next onResume
					// requests the user info again.
					if (WeiboUtil.isResultSuccess(resultString)) {
						JSONObject resultWeiboUserJsonObject = (new JSONObject(resultString)).optJSONObject("user");
						curWeixiao = new WeiboGroup();
						// The group's id and name come from school_id and school_name in the
						// reply's "user" object.
						curWeixiao.setType(6);
						curWeixiao.setId(resultWeiboUserJsonObject.optString("school_id"));
						curWeixiao.setName(resultWeiboUserJsonObject.optString("school_name"));
						vTextTitle.setText(curWeixiao.getName());
						// Saved to shared preferences before the weibo load starts.
						mSharePreferences.setString("school_id", curWeixiao.getId());

						loadWeibo();
						isLoading = false;
					} else {
						Toast.makeText(WeixiaoMainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case MSG_NETWORK_ERROR:
				isLoading = false;
				Toast.makeText(WeixiaoMainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;

			case MSG_TOKEN_INVALID:
				Toast.makeText(WeixiaoMainActivity.this, "TOKEN无效", Toast.LENGTH_SHORT).show();
				// Besides the toast, asks the user to log in again through showReloginDialog.
				showReloginDialog();
				break;

			}
		}
	};

	private void loadUserInfo() {
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));

		// LoadData is given the handler and both message codes, and the reply string is read back
		// from the message data under "success".
		LoadData.load(this, handler, MSG_LOAD_USER, MSG_NETWORK_ERROR, paramList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/user/get_user");
	}

	private void loadWeibo() {
		showTips("正在加载微博");
		weiboFragment.loadWeixiaoWeibo(curWeixiao);
	}

}
