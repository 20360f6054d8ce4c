package cn.mellerex.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.mellerex.activity.main.ChildInfoActivity;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.WeiboUserListAdapter;
import cn.mellerex.weibo.bean.WeiboUser;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.LazyLoadListView;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注列表、粉丝列表（自己的，或extra "weibouser"的）、名师列表
 */
public class WeiboUserListActivity extends BaseActivity {
	public static final int MSG_NETWORK_ERROR = -1; // 网络异常
	public static final int MSG_WEIBO_LOAD_ATTENTION_OR_FANS = 7301; // 关注或者粉丝列表
	public static final int MSG_WEIBO_ATTENTION_ADD_REL = 7302; // 关注
	public static final int MSG_WEIBO_ATTENTION_DEL_REL = 7303; // 取消关注

	/** 关注 */
	public static final int TYPE_ATTENTION = 0;
	/** 粉丝 */
	public static final int TYPE_FANS = 1;
	/** 名师 */
	public static final int TYPE_MASTER = 2;

	private int type;
	private WeiboUser weiboUser;
	private List<WeiboUser> weiboUsers = new ArrayList<WeiboUser>();
	private LazyLoadListView lazyLoadListView;
	private WeiboUserListAdapter adapter;
	private boolean isLoading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before setContentView, which runs initView and initDatas.
		type = getIntent().getIntExtra("type", TYPE_ATTENTION);
		weiboUser = (WeiboUser) getIntent().getSerializableExtra("weibouser");
		setContentView(R.layout.activity_weibo_attention);
	}

	@Override
	public void initView() {
		Button buttonBottomLeft = (Button) findViewById(R.id.btn_left);
		buttonBottomLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView textViewTitle = (TextView) findViewById(R.id.tvActivityWeiboAttentionTitle);
		String who = weiboUser == null ? "我" : weiboUser.getName();
		switch (type) {
		case TYPE_ATTENTION:
			textViewTitle.setText(who + "的关注");
			break;
		case TYPE_FANS:
			textViewTitle.setText(who + "的粉丝");
			break;
		case TYPE_MASTER:
			textViewTitle.setText("名师推荐");
			break;
		}
		lazyLoadListView = (LazyLoadListView) findViewById(R.id.lvActivityWeiboAttention);
	}

	@Override
	public void initDatas() {
		lazyLoadListView.setOnLazyLoadListener(new LazyLoadListView.OnLazyLoadListener() {
			@Override
			public void onLoadMore() {
				if (!isLoading) {
					loadUsers();
				}
			}
		});
		lazyLoadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(WeiboUserListActivity.this, ChildInfoActivity.class);
				intent.putExtra("fromweibo", true);
				intent.putExtra("userid", weiboUsers.get(position).getId() + "");
				startActivity(intent);
			}
		});
		adapter = new WeiboUserListAdapter(this, weiboUsers);
		lazyLoadListView.setAdapter(adapter);
	}

	private void loadUsers() {
		isLoading = true;
		showTips("正在加载列表");
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		paramList.add(new RequestParameter("page_num", String.valueOf(adapter.getPage())));
		paramList.add(new RequestParameter("page_size", "10"));
		String url;
		if (type == TYPE_MASTER) {
			url = URL_WBMASTER_LIST_WBMASTER;
		} else {
			if (weiboUser != null) {
				paramList.add(new RequestParameter("user_id", String.valueOf(weiboUser.getId())));
			}
			url = type == TYPE_FANS ? URL_WEIBO_ATTENTION_MY_FANS : URL_WEIBO_ATTENTION_MY_ATTENTION;
		}
		LoadData.loadPost(this, handler, MSG_WEIBO_LOAD_ATTENTION_OR_FANS, MSG_NETWORK_ERROR, paramList, url);
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideTips();
			switch (msg.what) {
			case MSG_NETWORK_ERROR:
				dismissProgressDislog();
				isLoading = false;
				showToast("网络异常");
				break;

			case -202: // TOKEN无效
				dismissProgressDislog();
				showReloginDialog();
				break;

			case MSG_WEIBO_LOAD_ATTENTION_OR_FANS:
				try {
					String resultString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(resultString)) {
						adapter.nextPage();
						List<WeiboUser> resultWeiboUsers = type == TYPE_MASTER ? WeiboUtil
								.json2MasterTeachers(resultString) : WeiboUtil.json2WeiboUsers(resultString);
						if (resultWeiboUsers.size() == 0) {
							lazyLoadListView.loadEnd();
						} else {
							weiboUsers.addAll(resultWeiboUsers);
							adapter.notifyDataSetChanged();
							lazyLoadListView.loadSuccess();
						}
					} else {
						showToast("加载列表失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				isLoading = false;
				break;

			case MSG_WEIBO_ATTENTION_ADD_REL:
			case MSG_WEIBO_ATTENTION_DEL_REL:
				dismissProgressDislog();
				boolean add = msg.what == MSG_WEIBO_ATTENTION_ADD_REL;
				if (WeiboUtil.isResultSuccess(msg.getData().getString("success"))) {
					showToast(add ? "关注成功" : "取消关注成功");
					((WeiboUser) msg.obj).setFollowing(add);
					adapter.notifyDataSetChanged();
				} else {
					showToast(add ? "关注失败" : "取消关注失败");
				}
				break;
			}
		}
	};
}
