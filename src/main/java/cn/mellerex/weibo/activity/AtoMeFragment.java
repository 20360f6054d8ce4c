/*
 * Lists the posts that mention the user in a pull-to-refresh list that also loads more at its end,
 * fetching them from the mentions endpoint. Both listeners build a parameter list and call
 * LoadData.loadPost with this fragment's handler and a message code. The handler switches on that
 * code and reads the JSON reply from the "success" key of the message data. The weibos list is
 * shared by the adapter, the item click handler and the paging cursor: a refresh replaces it and a
 * load-more appends to it. Each reply first hides the tips overlay, then may show a timed tip.
 */
package cn.mellerex.weibo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.WeiboFragmentListAdapter;
import cn.mellerex.weibo.bean.Weibo;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.DropdownRefreshListView;
import cn.mellerex.widget.DropdownRefreshListView.OnLazyLoadListener;
import cn.mellerex.widget.DropdownRefreshListView.OnRefreshListener;
import cn.mellerex.edu.weixin.view.TipsView;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.List;

public class AtoMeFragment extends Fragment {
	
	/**
	 * The handler tells replies apart only by these codes, so they must stay distinct.
	 */
	private static final int MSG_NETWORK_ERROR = -1;
	
	private static final int MSG_WEIBO_REFRESH = 8001;
	private static final int MSG_WEIBO_LOAD_MORE = 8002;
	
	private DropdownRefreshListView dropdownRefreshListView;
	
	private WeiboFragmentListAdapter adapter;
	
	private List<Weibo> weibos = new ArrayList<Weibo>();
	
	private SharedPreferencesUtil preferences;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Created here, before onCreateView, so the listeners set up there can already read the
		// stored token.
		preferences = new SharedPreferencesUtil(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_weibo, container, false);
		
		dropdownRefreshListView = (DropdownRefreshListView) view.findViewById(R.id.lvActivityWeiboMain) ;
		adapter = new WeiboFragmentListAdapter(getActivity(),weibos);
		dropdownRefreshListView.setAdapter(adapter);
		dropdownRefreshListView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				// A refresh always asks for page 1 from since_id 0 and, unlike load-more, sends no
				// filter_by_source or filter_by_type.
				paramLists.add(new RequestParameter("since_id", "0"));
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));
				String url = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/mentions" ;
				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_REFRESH, MSG_NETWORK_ERROR,paramLists, url);
			}
		});
		dropdownRefreshListView.setOnLazyLoadListener(new OnLazyLoadListener() {
			@Override
			public void onLoadMore() {
				showTips("正在加载微博");
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				// The cursor is the id of the last post held, so if the list ends with id 120 the
				// request carries max_id=120; with nothing loaded yet it falls back to since_id 0.
				if (weibos.size() != 0) {
					String since_id = String.valueOf(weibos.get(weibos.size() - 1).getId());
					paramLists.add(new RequestParameter("max_id", since_id));
					System.out.println("@我的微博 加载更多 max_id=" + since_id);
				} else {
					paramLists.add(new RequestParameter("since_id", "0"));
				}	
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));
				paramLists.add(new RequestParameter("filter_by_source", "3"));
				paramLists.add(new RequestParameter("filter_by_type", "4"));
				String url = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/mentions" ;
				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_LOAD_MORE,
						MSG_NETWORK_ERROR, paramLists, url);
			}
		});
		dropdownRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WeiboDetailActivity.class);
				// List positions are one ahead of weibos indices, so position 1 opens
				// weibos.get(0).
				intent.putExtra("weibo", weibos.get((int) (position - 1)));
				startActivity(intent);
			}
		});
		dropdownRefreshListView.reset();
		// The handler hides this processing tip when the next reply of any kind arrives.
		showTips("正在加载微博");
		
		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideTips();
			switch (msg.what) {
			case MSG_NETWORK_ERROR:
				if(getActivity() != null){
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
				}
				dropdownRefreshListView.resetDropdown();
				break;
			case MSG_WEIBO_REFRESH:
				try {
					// Any exception in this branch, parsing included, is only printed, and the
					// steps after it are skipped.
					String jsonString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(jsonString)) {
						adapter.nextPage();
						showTips("刷新微博成功", 2 * 1000);
						// The field now points to a new list, so the adapter is handed it again
						// before the invalidate.
						weibos = WeiboUtil.json2Weibos(jsonString);
						adapter.setWeibos(weibos);
						adapter.notifyDataSetInvalidated();
						dropdownRefreshListView.onRefreshComplete();
						dropdownRefreshListView.reset();
						// 记录最新微的ID
						if (weibos.size() != 0) {
							// Stores the id of the first post, as a string, under lastweiboid.
							preferences.setString("lastweiboid", String.valueOf(weibos.get(0).getId()));
						}
					} else {
						dropdownRefreshListView.resetDropdown();
						showTips("刷新微博失败", 2 * 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_WEIBO_LOAD_MORE:
				try {
					String jsonString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(jsonString)) {
						adapter.nextPage();
						List<Weibo> l = WeiboUtil.json2Weibos(jsonString);
						// An empty page ends lazy loading through loadEnd and leaves the list
						// unchanged.
						if (l.size() == 0) {
							showTips("没有更多微博", 2 * 1000);
							dropdownRefreshListView.loadEnd();
						} else {
							// New posts go after the ones already held, so the next cursor comes
							// from the last post of this page.
							weibos.addAll(l);
							adapter.setWeibos(weibos);
							adapter.notifyDataSetChanged();
							dropdownRefreshListView.loadSuccess();
							// 记录最新微的ID
							if (weibos.size() != 0) {
								preferences.setString("lastweiboid", String.valueOf(weibos.get(0).getId()));
							}
						}
					} else {
						showTips("加载微博失败", 2 * 1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		};
	};
	
	// ====================小黄人提示框====================
	public TipsView vTips;

	/**
	 * The one-argument form shows a processing tip, passing isProcessing true and duration -1; the
	 * two-argument form passes false with the caller's duration, such as 2 * 1000.
	 */
	public void showTips(String message) {
		showTips(message, true, -1);
	}

	public void showTips(String message, int duration) {
		showTips(message, false, duration);
	}

	public void showTips(String message, boolean isProcessing, int duration) {
		// The overlay is looked up in the host activity's views and cached once found. While it is
		// missing, tips are skipped without error and the lookup is retried on the next call.
		if (vTips == null) {
			vTips = (TipsView) getActivity().findViewById(R.id.tips);
		}
		if (vTips != null) {
			vTips.showTips(message, isProcessing, duration);
		}
	}

	public void hideTips() {
		if (vTips == null) {
			vTips = (TipsView) getActivity().findViewById(R.id.tips);
		}
		if (vTips != null) {
			vTips.hideTips();
		}
	}
	// ====================小黄人提示框====================

}
