/*
 * Lists the private letters of user_id "996" from the list_by_userid endpoint in a pull-to-refresh
 * list that loads more at its end, and opens each letter in EBagDetailActivity. Refresh and
 * load-more send their requests through LoadData.loadPost with this activity's handler and a
 * message code, and the handler parses the JSON stored under "success". The privateLetterList
 * field is shared by the adapter and the paging cursor: a refresh replaces it and a load-more
 * appends to it. initView must run before initDatas, which uses the list view that initView binds.
 */
package cn.mellerex.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Toast;

import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.EBagMainListAdapter;
import cn.mellerex.weibo.bean.Weibo;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.DropdownRefreshListView;
import cn.mellerex.widget.DropdownRefreshListView.OnLazyLoadListener;
import cn.mellerex.widget.DropdownRefreshListView.OnRefreshListener;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.List;

public class EBagMainActivity extends BaseActivity {

	private static final int MSG_NETWORK_ERROR = -1;
	
	private static final int MSG_REFRESH_PRIVATE_LETTER = 7220 ;
	private static final int MSG_LOAD_PRIVATE_LETTER = 7221 ;
	
	private DropdownRefreshListView dropdownRefreshListView;

	private EBagMainListAdapter adapter;

	/**
	 * Replaced wholesale on every refresh, so the adapter is handed the new list each time.
	 */
	private List<Weibo> privateLetterList = new ArrayList<Weibo>() ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_ebag_main);
	}

	@Override
	public void initView() {
		initTitleBar();
		
		dropdownRefreshListView = (DropdownRefreshListView) findViewById(R.id.lvActivityActivityEBagMain) ;
	}

	@Override
	public void initDatas() {
		dropdownRefreshListView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				showTips("正在刷新电子书包小秘书");
				List<RequestParameter> paramList = new ArrayList<RequestParameter>();
				paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
				// Both requests send the same fixed user_id and sort; only the paging parameters
				// differ.
				paramList.add(new RequestParameter("user_id", "996"));
				paramList.add(new RequestParameter("sort", "1"));
				paramList.add(new RequestParameter("since_id", "0"));
				paramList.add(new RequestParameter("page_num", "1"));
				paramList.add(new RequestParameter("page_size", "10"));
				String url = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/private/letter/list_by_userid";
				LoadData.loadPost(EBagMainActivity.this, handler,
						MSG_REFRESH_PRIVATE_LETTER, MSG_NETWORK_ERROR, paramList, url);
			}
		});
		dropdownRefreshListView.setOnLazyLoadListener(new OnLazyLoadListener() {
			@Override
			public void onLoadMore() {
				showTips("正在加载电子书包小秘书");
				List<RequestParameter> paramList = new ArrayList<RequestParameter>();
				paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
				paramList.add(new RequestParameter("user_id", "996"));
				paramList.add(new RequestParameter("sort", "1"));
				// With nothing loaded, the request starts from since_id 0; otherwise max_id is the
				// id of the last letter held, so a list ending at id 57 asks with max_id=57.
				if (privateLetterList.size() == 0) {
					paramList.add(new RequestParameter("since_id", "0"));
				} else {
					String max_id = String.valueOf(privateLetterList
							.get(privateLetterList.size() - 1).getId());
					paramList.add(new RequestParameter("max_id", max_id));
				}
				paramList.add(new RequestParameter("page_num", "1"));
				paramList.add(new RequestParameter("page_size", "10"));
				String url = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/private/letter/list_by_userid";
				LoadData.loadPost(EBagMainActivity.this, handler,
						MSG_LOAD_PRIVATE_LETTER, MSG_NETWORK_ERROR,
						paramList, url);
			}
		});
		// The adapter is created here rather than in initView, and onResume also calls into it.
		adapter = new EBagMainListAdapter(this, privateLetterList);
		dropdownRefreshListView.setAdapter(adapter);
		dropdownRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are one ahead of the adapter's indices, so position 1 is item 0.
				final Weibo privateLetter = adapter.getItem(position - 1);
				// The letter is marked read before the detail screen opens, and the
				// notifyDataSetChanged call in onResume redraws the list on return.
				adapter.readed(privateLetter);
				Intent intent = new Intent(EBagMainActivity.this, EBagDetailActivity.class);
				intent.putExtra("privateletter", privateLetter) ;
				startActivity(intent);
			}
		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideTips() ;
			switch (msg.what) {
			case MSG_NETWORK_ERROR:
				// A network error also dismisses any progress dialog from BaseActivity and clears
				// the pull state.
				dismissProgressDislog();
				dropdownRefreshListView.resetDropdown();
				Toast.makeText(EBagMainActivity.this, "网络异常",Toast.LENGTH_SHORT).show();
				break;
			case MSG_REFRESH_PRIVATE_LETTER:
				try {
					String jsonString = msg.getData().getString("success");
					
					if (WeiboUtil.isResultSuccess(jsonString)) {
						adapter.nextPage();
						showTips("刷新电子书包小秘书成功",2 * 1000);
						privateLetterList = WeiboUtil.json2Weibos(jsonString) ;
						adapter.setPrivateLetterList(privateLetterList) ;
						adapter.notifyDataSetInvalidated() ;
						dropdownRefreshListView.onRefreshComplete();
						dropdownRefreshListView.reset();
						// 记录最新的ID
						if (privateLetterList.size() != 0) {
							// The id of the first letter is stored as an int under last_ebag_id.
							mSharePreferences.setInt("last_ebag_id", privateLetterList.get(0).getId());
						} 
					} else {
						dropdownRefreshListView.resetDropdown();
						showTips("刷新电子书包小秘书失败",2 * 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_LOAD_PRIVATE_LETTER:
				try {
					String jsonString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(jsonString)) {
						adapter.nextPage() ;
						List<Weibo> l = WeiboUtil.json2Weibos(jsonString) ;
						// An empty page only calls loadEnd, with no tip; a failed reply shows a
						// toast and leaves the list state as it was.
						if (l.size() == 0) {
							dropdownRefreshListView.loadEnd();
						} else {
							// New letters go after the ones already held, so the next max_id comes
							// from the last letter of this page.
							privateLetterList.addAll(l) ;
							adapter.setPrivateLetterList(privateLetterList) ;
							adapter.notifyDataSetChanged();
							dropdownRefreshListView.loadSuccess();
						}
					} else {
						Toast.makeText(EBagMainActivity.this, "加载电子书包小秘书失败",Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	};
	
	private void initTitleBar() {
		Button buttonTitleLeft = (Button) findViewById(R.id.btn_left);

		buttonTitleLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Button buttonTitleRight = (Button) findViewById(R.id.btn_right);

		// The right title button opens EBagSettingActivity and is bound here with no condition.
		buttonTitleRight.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(EBagMainActivity.this, EBagSettingActivity.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Redraws the rows on every return, which makes read marks set by the item click visible.
		adapter.notifyDataSetChanged() ;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
}
