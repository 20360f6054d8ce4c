/*
 * Shows the signed-in user's groups in a lazily loading list. It fetches pages of twenty by POST
 * with the stored token and renders them through WeiqunListAdapter. Every network reply arrives at
 * the shared handler, keyed by message code, which fills or resets the shared weiboGroups list and
 * the adapter's page counter. The isLoading flag, set in loadWeiqun and cleared by the handler,
 * stops scroll-triggered and resume-triggered loads from overlapping. The left bottom button
 * checks group-creation permission before opening the creation screen, and the right one opens
 * WeiqunIndexActivity.
 */
package cn.mellerex.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import cn.mellerex.HomeActivity;
import cn.mellerex.activity.weiqun.CreateSmallGroupActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.framework.BaseSubActivity;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.WeiqunListAdapter;
import cn.mellerex.weibo.bean.WeiboGroup;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.LazyLoadListView;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 微群Activity
 */
public class MyWeiqunActivity extends BaseSubActivity {
	/** 网络错误 **/
	public static final int MSG_NETWORK_ERROR = -1;
	/** 微群消息成功 **/
	private static final int MSG_WEIQUN_MESSAGE_SUCCESS = 6301;
	/** 微群删除 **/
	public static final int MSG_WEIQUN_DEL = 6302;
	/** 微群联系人添加 **/
	public static final int MSG_WEIBO_ATTENTION_ADD_REL = 6303;
	/** 检测用户是否具有新建微群权限 **/
	public static final int MSG_IF_CREATE_WEIQUN = 6304;
	/** 关注 **/
	public static final int TYPE_ATTENTION = 0;
	/** 粉丝 **/
	public static final int TYPE_FANS = 1;
	/** 用于页面跳转标志 **/
	public static final int REQUSET = 1;
	/** 下拉刷新列表 **/
	private LazyLoadListView lazyLoadListView;
	private Button buttonBottomLeft;
	private Button buttonBottomRight;
	/** listview适配器 **/
	private WeiqunListAdapter adapter;
	/**
	 * Set true when a list request is sent and set false only when the handler gets a list reply
	 * or a network error; onLoadMore and onResume skip loading while it is true.
	 */
	private boolean isLoading = false;
	/**
	 * Backing list shared with the adapter; a first-page reply clears it and later pages are
	 * appended to it.
	 */
	private List<WeiboGroup> weiboGroups = new ArrayList<WeiboGroup>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myweiqun);
	}

	@Override
	public void initView() {
		initBottomBar();
		lazyLoadListView = (LazyLoadListView) findViewById(R.id.lvActivityWeiboAttention);
	}

	@Override
	public void initDatas() {
		lazyLoadListView.setOnLazyLoadListener(new LazyLoadListView.OnLazyLoadListener() {

			@Override
			public void onLoadMore() {
				if (!isLoading) {
					loadWeiqun();
				}
			}
		});
		lazyLoadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 跳转到微群主页
				WeiboGroup selectWeiboGroup = adapter.getItem(position);
				Intent intent = new Intent(MyWeiqunActivity.this, WeiqunMainActivity.class);
				intent.putExtra("SELECT_WEIBOGROUP", selectWeiboGroup);
				intent.putExtra("ALL_WEIBOGROUP", (ArrayList<WeiboGroup>) adapter.getWeiboGroups());
				startActivityForResult(intent, REQUSET);
			}
				
		});
		adapter = new WeiqunListAdapter(this, weiboGroups, TYPE_FANS);
		lazyLoadListView.setAdapter(adapter);
	}

	private void initBottomBar() {
		buttonBottomLeft = (Button) findViewById(R.id.btn_left);
		buttonBottomRight = (Button) findViewById(R.id.btn_right);
		buttonBottomLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showToast("正在获取您的建群权限..");
				ifcreateWeiqun();
				// Disabled after the request is sent so repeated taps cannot send duplicate
				// checks; the handler re-enables it on the permission reply or on a network error.
				buttonBottomLeft.setClickable(false);
			}
		});
		
		buttonBottomRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(WeiqunIndexActivity.class);
			}
		});
		
	}
	/**
	 * 判断用户是否有新建微群的权限
	 */
	private void ifcreateWeiqun() {
		List<RequestParameter> param = new ArrayList<RequestParameter>();
		param.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		LoadData.loadPost(MyWeiqunActivity.this, handler, MSG_IF_CREATE_WEIQUN, MSG_NETWORK_ERROR, param,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/checkusergroup");
	}

	/**
	 * 加载微群列表
	 */
	private void loadWeiqun() {
		showTips("正在加载微群列表");
		isLoading = true;
		List<RequestParameter> param = new ArrayList<RequestParameter>();
		param.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		// The page number is the adapter's counter, which the handler advances after each
		// successful reply and which onResume and the group-exit flow reset.
		param.add(new RequestParameter("page_num", String.valueOf(adapter.getPage())));
		param.add(new RequestParameter("page_size", "20"));
		LoadData.loadPost(MyWeiqunActivity.this, handler, MSG_WEIQUN_MESSAGE_SUCCESS, MSG_NETWORK_ERROR, param,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/mygroup");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every reply, errors included, so the tip shown by loadWeiqun is always
			// hidden.
			hideTips();
			switch (msg.what) {
			case MSG_NETWORK_ERROR:
				// The empty-list message appears only when nothing has loaded yet; groups already
				// shown stay visible after an error.
				if (weiboGroups == null || weiboGroups.size() == 0) {
					lazyLoadListView.setNoDataMsg("还没有我的微群信息");
				}
				Toast.makeText(MyWeiqunActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				// Both guards are cleared here because one error code serves both the permission
				// check and the list requests.
				buttonBottomLeft.setClickable(true);
				isLoading = false;
				break;
			case MSG_IF_CREATE_WEIQUN:
				buttonBottomLeft.setClickable(true);
				try {
					String json = msg.getData().getString("success");
					JSONObject jsonObject = new JSONObject(json);
					String ret_code = jsonObject.optString("ret_code", "");// 错误代码
					String ret_msg = jsonObject.optString("ret_msg", "");// 错误信息
					boolean result = jsonObject.optBoolean("result", false);
					// A false or missing result shows the server's ret_msg; only a true result
					// opens the creation screen, and parse errors are printed with the button
					// already re-enabled.
					if(!result){
						showToast(ret_msg);
					}else{						
						Intent intent = new Intent(MyWeiqunActivity.this, CreateSmallGroupActivity.class);
						startActivityForResult(intent, REQUSET);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case MSG_WEIQUN_MESSAGE_SUCCESS:
				try {
					String json = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(json)) {
						// A first-page reply replaces the list instead of appending to it, so the
						// reload in onResume does not duplicate groups.
						if (adapter.getPage() == 1) {
							weiboGroups.clear();
						}
						// The counter advances before the size is checked, so an empty page still
						// moves it, and loadEnd then marks the end of the data.
						adapter.nextPage();
						List<WeiboGroup> resultWeiboGroups = WeiboUtil.json2Weiquns(json);
						if (resultWeiboGroups.size() == 0) {
							lazyLoadListView.loadEnd();
						} else {
							weiboGroups.addAll(resultWeiboGroups);
							adapter.setWeiboGroups(weiboGroups);
							adapter.notifyDataSetChanged();
							lazyLoadListView.reset();
							lazyLoadListView.loadSuccess();
						}
						if (weiboGroups == null || weiboGroups.size() == 0) {
							lazyLoadListView.setNoDataMsg("还没有我的微群信息");
						}
					} else {
						if (weiboGroups == null || weiboGroups.size() == 0) {
							lazyLoadListView.setNoDataMsg("还没有我的微群信息");
						}
						Toast.makeText(MyWeiqunActivity.this, "加载微群列表失败", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				// Cleared outside the try so a parse exception cannot leave later loads blocked.
				isLoading = false;
				break;
			case MSG_WEIQUN_DEL:
				try {
					dismissProgressDislog();
					String json = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(json)) {
						Toast.makeText(MyWeiqunActivity.this, "退出群成功", Toast.LENGTH_SHORT).show();
						// After a successful exit the adapter is emptied, paging restarts and the
						// first page is requested again.
						adapter.clean();
						adapter.resetPage();
						adapter.notifyDataSetChanged();
						loadWeiqun();
					} else {
						Toast.makeText(MyWeiqunActivity.this, "退出群失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};

	@Override
	public void onStop() {
		super.onStop();
		// Paired with visiMother in onResume, so HomeActivity's state follows whether this screen
		// is in the foreground.
		HomeActivity.getInstance().invisiMother();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each return to the screen reloads from the first page unless a request is still pending.
		if(!isLoading){
			adapter.resetPage();
			loadWeiqun();	
		}
		HomeActivity.getInstance().visiMother();
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (getParent() == null) { // started alone by MyActivity
				finish();
			} else {
				// When hosted inside a parent, Back is passed to HomeActivity instead of
				// finishing; the key is consumed in both branches.
				HomeActivity.getInstance().onclickBlock4();
			}
			return true;
		default:
			break;
		}
		return false;
	}
}
