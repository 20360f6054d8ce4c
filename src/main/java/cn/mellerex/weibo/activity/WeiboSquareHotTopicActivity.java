/*
 * Shows a paged list of topics in a pull-to-refresh list and opens a topic's post list when a row
 * is tapped. A pull-down refresh resets the adapter's page counter and requests that page, while
 * scrolling to the end requests the adapter's current page. Both replies land in the handler,
 * which advances the page only on a successful reply. The handler replaces the list on refresh and
 * appends to it on load-more, keeping the activity's weiboTopics and the adapter's list in step.
 */
package cn.mellerex.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.WeiboSquareHotTopicListAdapter;
import cn.mellerex.weibo.bean.WeiboTopic;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.DropdownRefreshListView;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.List;

public class WeiboSquareHotTopicActivity extends BaseActivity {
	private DropdownRefreshListView dropdownRefreshListView;
	private WeiboSquareHotTopicListAdapter adapter;
	/**
	 * Shared with the adapter: load-more appends rows to this list and then hands the same list
	 * back to the adapter.
	 */
	private List<WeiboTopic> weiboTopics = new ArrayList<WeiboTopic>();

	private final static int MSG_TOPIC_REFRESH = 7801;
	private final static int MSG_TOPIC_LOAD_MORE = 8002;
	/**
	 * Both request kinds report a network failure with this what code.
	 */
	private final static int MSG_NETWORK_ERROR = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weibo_square_hot_topic);
	}

	@Override
	public void initView() {
		// 初始化底标题栏
		initBottomBar();

		dropdownRefreshListView = (DropdownRefreshListView) findViewById(R.id.lvActivityWeiboSquareHotTopic);
	}

	@Override
	public void initDatas() {
		weiboTopics = new ArrayList<WeiboTopic>();

		adapter = new WeiboSquareHotTopicListAdapter(this, weiboTopics);

		dropdownRefreshListView.setAdapter(adapter);

		// 刷新监听
		dropdownRefreshListView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Resets paging so that the request below asks for the first page again.
				adapter.resetPage();
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
				// The page number comes from the adapter, which the handler advances after each
				// successful reply.
				paramLists.add(new RequestParameter("page_num", String.valueOf(adapter.getPage())));
				paramLists.add(new RequestParameter("page_size", "10"));
				LoadData.loadPost(WeiboSquareHotTopicActivity.this, handler, MSG_TOPIC_REFRESH, MSG_NETWORK_ERROR, paramLists, "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/getwbtopics");
			}
		});
		// 加载下一页监听
		dropdownRefreshListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			public void onLoadMore() {
				showTips("正在加载话题列表", 2000);
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
				// There is no resetPage here, so the page requested is the one after the last
				// successful load.
				paramLists.add(new RequestParameter("page_num", String.valueOf(adapter.getPage())));
				paramLists.add(new RequestParameter("page_size", "10"));
				LoadData.loadPost(WeiboSquareHotTopicActivity.this, handler, MSG_TOPIC_LOAD_MORE, MSG_NETWORK_ERROR, paramLists, "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/getwbtopics");
			}
		});
		
		dropdownRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			    Intent intent = new Intent(WeiboSquareHotTopicActivity.this, WeiboListActivity.class);
			    intent.putExtra("type", 3);
			    // The adapter index is position minus one, so row 1 opens the first topic; the
			    // topic object and type 3 are passed to WeiboListActivity as extras.
			    intent.putExtra("topic", adapter.getItem(position - 1));
			    startActivity(intent);
			}
		});
	}

	private void initBottomBar() {
		// 左侧返回按钮
		Button buttonBottomLeft = (Button) findViewById(R.id.btn_left);
		buttonBottomLeft.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WeiboSquareHotTopicActivity.this.finish();
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_NETWORK_ERROR:
				// 0 is Toast.LENGTH_SHORT; resetDropdown runs for both refresh and load-more
				// failures, since both use this what code.
				Toast.makeText(WeiboSquareHotTopicActivity.this, "网络异常", 0).show();
				dropdownRefreshListView.resetDropdown();
				break;
			case MSG_TOPIC_REFRESH:
				try {
					String result = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(result)) {
						// The page advances before parsing, so the next load-more asks for the
						// page after this one.
						adapter.nextPage();
						showTips("刷新话题成功", 2000);
						// Replaces the field with a new list, so later load-more calls append to
						// the refreshed rows rather than to the old ones.
						weiboTopics = WeiboUtil.json2WeiboTopics(result);
						adapter.setWeiboTopics(weiboTopics);
						adapter.notifyDataSetInvalidated();
						dropdownRefreshListView.onRefreshComplete();
						dropdownRefreshListView.reset();
					} else {
						showTips("刷新话题失败", 2000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_TOPIC_LOAD_MORE:
				try {
					String result = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(result)) {
						adapter.nextPage();
						List<WeiboTopic> weiboTopics = WeiboUtil.json2WeiboTopics(result);
						// An empty page ends the data, and loadEnd is called instead of
						// loadSuccess; a page advance has already been counted for it.
						if (weiboTopics.size() == 0)
						{
							showTips("没有更多的话题", 2000);
							dropdownRefreshListView.loadEnd();
						}
						else
						{
							// 添加data
							WeiboSquareHotTopicActivity.this.weiboTopics.addAll(weiboTopics);
							adapter.setWeiboTopics(WeiboSquareHotTopicActivity.this.weiboTopics);
							// 刷新列表
							adapter.notifyDataSetChanged();
							dropdownRefreshListView.loadSuccess();
						}
					}
					else
					{
						showTips("加载微博失败", 2000);
						dropdownRefreshListView.resetDropdown();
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

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
