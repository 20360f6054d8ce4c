/*
 * Shows a pull-to-refresh list of weibo posts that can be switched between many feeds. Each load
 * method empties the shared list, binds a new adapter to it, and installs refresh, lazy-load and
 * item-click listeners; the listeners post form requests through LoadData, using a token read from
 * shared preferences. All replies come back to one Handler, which uses the message code to tell a
 * refresh from a load-more. A refresh replaces the whole list, while a load-more appends the page
 * fetched with max_id set to the id of the last post shown. Clicking a row opens
 * WeiboDetailActivity with that post and, for some feeds, its group or activity.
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
import android.widget.Toast;

import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.framework.BaseSubActivity;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.LogUtil;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.WeiboFragmentListAdapter;
import cn.mellerex.weibo.bean.Weibo;
import cn.mellerex.weibo.bean.WeiboActive;
import cn.mellerex.weibo.bean.WeiboGroup;
import cn.mellerex.weibo.bean.WeiboTopic;
import cn.mellerex.weibo.bean.WeiboUser;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.DropdownRefreshListView;
import cn.mellerex.edu.weixin.view.TipsView;

import com.httpframework.RequestParameter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeiboFragment extends Fragment {
	private DropdownRefreshListView dropdownRefreshListView;
	private WeiboFragmentListAdapter adapter;
	/**
	 * The one list that every listener and the handler read when they run. A refresh puts a new
	 * list object here and hands it to the adapter, a load-more appends to it, and each load
	 * method clears it before binding a new adapter.
	 */
	private List<Weibo> weibos = new ArrayList<Weibo>();
	/**
	 * Looked up by hideTips in the host activity's layout on first use and cached. It is public,
	 * so code outside this class can also set it.
	 */
	public TipsView vTips;
	/**
	 * Passed to LoadData.loadPost as the reply codes, and handleMessage switches on them. The
	 * three values must stay distinct, because the same codes are shared by every feed.
	 */
	private static final int MSG_NETWORK_ERROR = -1;
	private static final int MSG_WEIBO_REFRESH = 8001;
	private static final int MSG_WEIBO_LOAD_MORE = 8002;
	private SharedPreferencesUtil preferences;

	/**
	 * Loading guards that only the school and group feeds check. handleMessage clears both on
	 * every reply, whether it succeeded or failed.
	 */
	private boolean isRefreshing = false;
	private boolean isLoading = false;

	/**
	 * Set to 1 after each refresh reply. The requests get their page from fixed strings or from
	 * the adapter's counter, not from this field.
	 */
	int page_num = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, before onCreateView, so every listener installed later can read the token
		// when it fires.
		preferences = new SharedPreferencesUtil(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_weibo, container, false);
		// Every load method uses this view, so none of them may be called before onCreateView has
		// run.
		dropdownRefreshListView = (DropdownRefreshListView) view.findViewById(R.id.lvActivityWeiboMain);
		return view;
	}

	/**
	 * Switches the list to the friends timeline. A refresh always asks for the newest ten posts
	 * (since_id 0, page 1), and a load-more pages backward from the last post shown. The other
	 * load methods follow this same pattern with other endpoints and extra parameters.
	 */
	public void loadAllWeibo() {
		// The list is cleared in place before the adapter is built, so the new adapter starts
		// empty even though the same list object is reused.
		weibos.clear();
		adapter = new WeiboFragmentListAdapter(getActivity(), weibos);
		dropdownRefreshListView.setAdapter(adapter);
		dropdownRefreshListView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				paramLists.add(new RequestParameter("since_id", "0"));
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));

				// The refresh code tells handleMessage to replace the list rather than append to
				// it. Because every feed uses the same codes, only the listeners currently
				// installed decide which endpoint a reply came from.
				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_REFRESH, MSG_NETWORK_ERROR, paramLists,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/friends_timeline");

			}
		});

		dropdownRefreshListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLoadMore() {
				// Shown with a progress indicator. The hideTips call at the top of handleMessage
				// removes it when any reply arrives.
				showTips("正在加载微博");
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				// With nothing shown yet there is no post to anchor on, so the first page is asked
				// for with since_id 0. Otherwise max_id is the id of the last post: posts with ids
				// 120 down to 111 give max_id 111.
				if (weibos.size() == 0) {
					paramLists.add(new RequestParameter("since_id", "0"));
				} else {
					String max_id = String.valueOf(weibos.get(weibos.size() - 1).getId());
					paramLists.add(new RequestParameter("max_id", max_id));
				}
				// page_num stays 1 because max_id, not the page number, moves the window.
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));

				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_LOAD_MORE, MSG_NETWORK_ERROR, paramLists,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/friends_timeline");
			}
		});

		dropdownRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WeiboDetailActivity.class);
				// Rows are indexed one behind the list. A click on position 3 opens weibos.get(2),
				// and a click on position 0 would make get(-1) throw IndexOutOfBoundsException.
				intent.putExtra("weibo", (Serializable) weibos.get(position - 1));
				startActivity(intent);

			}
		});
		// Called last, once the adapter and all three listeners are in place.
		dropdownRefreshListView.reset();
	}

	/**
	 * Same flow as loadAllWeibo, pointed at the all-weibo endpoint for both refresh and load-more.
	 */
	public void loadSquareWeibo() {
		weibos.clear();
		adapter = new WeiboFragmentListAdapter(getActivity(), weibos);
		dropdownRefreshListView.setAdapter(adapter);
		dropdownRefreshListView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				paramLists.add(new RequestParameter("since_id", "0"));
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));

				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_REFRESH, MSG_NETWORK_ERROR, paramLists,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/all_weibo");
			}
		});

		dropdownRefreshListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLoadMore() {
				showTips("正在加载微博");
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				if (weibos.size() == 0) {
					paramLists.add(new RequestParameter("since_id", "0"));
				} else {
					String max_id = String.valueOf(weibos.get(weibos.size() - 1).getId());
					paramLists.add(new RequestParameter("max_id", max_id));
				}
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));

				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_LOAD_MORE, MSG_NETWORK_ERROR, paramLists,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/all_weibo");

			}
		});

		dropdownRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WeiboDetailActivity.class);
				intent.putExtra("weibo", (Serializable) weibos.get(position - 1));
				startActivity(intent);

			}
		});
		dropdownRefreshListView.reset();
	}

	/**
	 * Same flow as loadAllWeibo against the mentions endpoint. Both requests also carry
	 * filter_by_source 3 and filter_by_type 4, and these values are identical in refresh and
	 * load-more.
	 */
	public void loadReferToMeWeibo() {
		weibos.clear();

		adapter = new WeiboFragmentListAdapter(getActivity(), weibos);
		dropdownRefreshListView.setAdapter(adapter);
		dropdownRefreshListView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				paramLists.add(new RequestParameter("since_id", "0"));
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));
				// These two filters are repeated in the load-more request below. Changing one
				// listener without the other would mix pages from different queries.
				paramLists.add(new RequestParameter("filter_by_source", "3"));
				paramLists.add(new RequestParameter("filter_by_type", "4"));

				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_REFRESH, MSG_NETWORK_ERROR, paramLists,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/mentions");

			}
		});

		dropdownRefreshListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLoadMore() {
				showTips("正在加载微博");

				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();

				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				if (weibos.size() == 0) {
					paramLists.add(new RequestParameter("since_id", "0"));
				} else {
					String max_id = String.valueOf(weibos.get(weibos.size() - 1).getId());
					paramLists.add(new RequestParameter("max_id", max_id));
				}
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));
				paramLists.add(new RequestParameter("filter_by_source", "3"));
				paramLists.add(new RequestParameter("filter_by_type", "4"));

				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_LOAD_MORE, MSG_NETWORK_ERROR, paramLists,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/mentions");
			}
		});

		dropdownRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WeiboDetailActivity.class);
				intent.putExtra("weibo", (Serializable) weibos.get(position - 1));
				startActivity(intent);
			}
		});
		dropdownRefreshListView.reset();
	}

	/**
	 * Empties the current feed without replacing the adapter or the listeners. The adapter is
	 * notified only if a load method has already created one, so calling this first does not
	 * throw.
	 */
	public void resetWeibanWeibo() {
		weibos.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * School feed. Both requests add the school_id stored in preferences, or an empty string if
	 * none is stored, and the group is passed to the adapter and to the detail screen.
	 */
	public void loadWeixiaoWeibo(final WeiboGroup weiboGroup) {
		weibos.clear();

		adapter = new WeiboFragmentListAdapter(getActivity(), weibos);
		adapter.setWeiboGroup(weiboGroup);
		dropdownRefreshListView.setAdapter(adapter);
		dropdownRefreshListView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				paramLists.add(new RequestParameter("school_id", preferences.getString("school_id", "")));
				paramLists.add(new RequestParameter("since_id", "0"));
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));

				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_REFRESH, MSG_NETWORK_ERROR, paramLists,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/list_by_school");

				// Set after the request is posted. Until handleMessage clears it on the reply,
				// load-more in this feed skips its request.
				isRefreshing = true;
			}
		});

		dropdownRefreshListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLoadMore() {
				// Skips load-more entirely while a refresh or an earlier load-more is still
				// unanswered. The tip, the flag and the request happen only when both flags are
				// clear.
				if (!isLoading && !isRefreshing) {
					showTips("正在加载微博");
					isLoading = true;
					List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
					paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
					if (weibos.size() == 0) {
						paramLists.add(new RequestParameter("since_id", "0"));
					} else {
						String max_id = String.valueOf(weibos.get(weibos.size() - 1).getId());
						paramLists.add(new RequestParameter("max_id", max_id));
					}
					// school_id is added after the paging anchor here but before since_id in the
					// refresh request. The order in which the form fields are added differs, but
					// the set of fields is the same.
					paramLists.add(new RequestParameter("school_id", preferences.getString("school_id", "")));
					paramLists.add(new RequestParameter("page_num", "1"));
					paramLists.add(new RequestParameter("page_size", "10"));

					LoadData.loadPost(getActivity(), handler, MSG_WEIBO_LOAD_MORE, MSG_NETWORK_ERROR, paramLists,
							"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/list_by_school");
				}
			}
		});

		dropdownRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WeiboDetailActivity.class);
				intent.putExtra("weibo", (Serializable) weibos.get(position - 1));
				// The group travels to the detail screen as an extra, so WeiboGroup must be
				// something Intent.putExtra accepts.
				intent.putExtra("weibogroup", weiboGroup);
				startActivity(intent);

			}
		});
		dropdownRefreshListView.reset();
	}

	/**
	 * Class feed. Every request carries the group's id as class_id, so weiboGroup must be non-null
	 * whenever a listener fires.
	 */
	public void loadWeibanWeibo(final WeiboGroup weiboGroup) {
		weibos.clear();
		adapter = new WeiboFragmentListAdapter(getActivity(), weibos);
		adapter.setWeiboGroup(weiboGroup);
		dropdownRefreshListView.setAdapter(adapter);
		dropdownRefreshListView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				paramLists.add(new RequestParameter("class_id", weiboGroup.getId()));
				paramLists.add(new RequestParameter("since_id", "0"));
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));

				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_REFRESH, MSG_NETWORK_ERROR, paramLists,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/weibanweibo");
			}
		});

		dropdownRefreshListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLoadMore() {
				showTips("正在加载微博");
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				paramLists.add(new RequestParameter("class_id", weiboGroup.getId()));
				if (weibos.size() == 0) {
					paramLists.add(new RequestParameter("since_id", "0"));
				} else {
					String max_id = String.valueOf(weibos.get(weibos.size() - 1).getId());
					paramLists.add(new RequestParameter("max_id", max_id));
				}
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));

				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_LOAD_MORE, MSG_NETWORK_ERROR, paramLists,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/weibanweibo");

			}
		});

		dropdownRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WeiboDetailActivity.class);
				intent.putExtra("weibo", (Serializable) weibos.get(position - 1));
				intent.putExtra("weibogroup", weiboGroup);
				startActivity(intent);
			}
		});
		dropdownRefreshListView.reset();
	}

	/**
	 * Group feed, built like the class feed but sending group_id to the groupweibo endpoint.
	 */
	public void loadWeiqunWeibo(final WeiboGroup weiboGroup) {
		weibos.clear();

		adapter = new WeiboFragmentListAdapter(getActivity(), weibos);
		adapter.setWeiboGroup(weiboGroup);
		dropdownRefreshListView.setAdapter(adapter);
		dropdownRefreshListView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Set before the request, so a load-more triggered while this refresh is in flight
				// is skipped until handleMessage clears the flag.
				isRefreshing = true;
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				paramLists.add(new RequestParameter("group_id", weiboGroup.getId()));
				paramLists.add(new RequestParameter("since_id", "0"));
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));

				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_REFRESH, MSG_NETWORK_ERROR, paramLists,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/groupweibo");
			}
		});

		dropdownRefreshListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLoadMore() {
				showTips("正在加载微博");
				// Only the request is guarded. The loading tip above is shown either way and is
				// hidden by the next reply.
				if (!isRefreshing) {
					List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
					paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
					paramLists.add(new RequestParameter("group_id", weiboGroup.getId()));
					if (weibos.size() == 0) {
						paramLists.add(new RequestParameter("since_id", "0"));
					} else {
						String max_id = String.valueOf(weibos.get(weibos.size() - 1).getId());
						paramLists.add(new RequestParameter("max_id", max_id));
					}
					paramLists.add(new RequestParameter("page_num", "1"));
					paramLists.add(new RequestParameter("page_size", "10"));

					LoadData.loadPost(getActivity(), handler, MSG_WEIBO_LOAD_MORE, MSG_NETWORK_ERROR, paramLists,
							"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/groupweibo");
				}
			}
		});

		dropdownRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WeiboDetailActivity.class);
				intent.putExtra("weibo", (Serializable) weibos.get(position - 1));
				intent.putExtra("weibogroup", weiboGroup);
				// Logs the group type on every row click before the detail screen opens.
				LogUtil.Log("weiboFragment", "weiboGroup type=" + weiboGroup.getType());
				startActivity(intent);
			}
		});

		dropdownRefreshListView.reset();
	}

	/**
	 * Timeline of one user. A null weiboUser sends no user_id, so the request then goes out with
	 * the token and paging fields only.
	 */
	public void loadUserWeibo(final WeiboUser weiboUser) {
		weibos.clear();
		adapter = new WeiboFragmentListAdapter(getActivity(), weibos);
		dropdownRefreshListView.setAdapter(adapter);
		dropdownRefreshListView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				if (weiboUser != null) {
					paramLists.add(new RequestParameter("user_id", String.valueOf(weiboUser.getId())));
				}
				paramLists.add(new RequestParameter("since_id", "0"));
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));

				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_REFRESH, MSG_NETWORK_ERROR, paramLists,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/user_timeline");
			}
		});

		dropdownRefreshListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLoadMore() {
				showTips("正在加载微博");
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				if (weiboUser != null) {
					paramLists.add(new RequestParameter("user_id", String.valueOf(weiboUser.getId())));
				}
				if (weibos.size() == 0) {
					paramLists.add(new RequestParameter("since_id", "0"));
				} else {
					String max_id = String.valueOf(weibos.get(weibos.size() - 1).getId());
					paramLists.add(new RequestParameter("max_id", max_id));
				}
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));

				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_LOAD_MORE, MSG_NETWORK_ERROR, paramLists,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/user_timeline");
			}
		});
		dropdownRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WeiboDetailActivity.class);
				intent.putExtra("weibo", (Serializable) weibos.get(position - 1));
				startActivity(intent);
			}
		});
		dropdownRefreshListView.reset();
	}

	/**
	 * Ranked feeds that are paged by the adapter's page counter instead of max_id. type values 1,
	 * 2 and 4 pick the hotforwarding, hotcomment and hotteacher endpoints. Any other value sends
	 * nothing, so the list stays empty.
	 */
	public void loadHotWeibo(final int type) {
		weibos.clear();

		adapter = new WeiboFragmentListAdapter(getActivity(), weibos);
		dropdownRefreshListView.setAdapter(adapter);
		dropdownRefreshListView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Rewinds the adapter's counter before reading it for page_num. A successful reply
				// then calls nextPage in handleMessage, so the following load-more sends whatever
				// page that call moved the counter to.
				adapter.resetPage();
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				paramLists.add(new RequestParameter("page_num", String.valueOf(adapter.getPage())));
				paramLists.add(new RequestParameter("page_size", "10"));
				switch (type) {
				case 1:
					LoadData.loadPost(getActivity(), handler, MSG_WEIBO_REFRESH, MSG_NETWORK_ERROR, paramLists,
							"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/hotforwarding");
					break;
				case 2:
					LoadData.loadPost(getActivity(), handler, MSG_WEIBO_REFRESH, MSG_NETWORK_ERROR, paramLists,
							"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/hotcomment");
					break;
				case 4:
					LoadData.loadPost(getActivity(), handler, MSG_WEIBO_REFRESH, MSG_NETWORK_ERROR, paramLists,
							"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/hotteacher");
					break;
				}
			}
		});

		dropdownRefreshListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLoadMore() {
				showTips("正在加载微博");
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				// Reads the counter that the last successful reply advanced. A failed reply does
				// not call nextPage, so the same page is asked for again.
				paramLists.add(new RequestParameter("page_num", String.valueOf(adapter.getPage())));
				paramLists.add(new RequestParameter("page_size", "10"));
				switch (type) {
				case 1:
					LoadData.loadPost(getActivity(), handler, MSG_WEIBO_LOAD_MORE, MSG_NETWORK_ERROR, paramLists,
							"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/hotforwarding");
					break;
				case 2:
					LoadData.loadPost(getActivity(), handler, MSG_WEIBO_LOAD_MORE, MSG_NETWORK_ERROR, paramLists,
							"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/hotcomment");
					break;
				case 4:
					LoadData.loadPost(getActivity(), handler, MSG_WEIBO_LOAD_MORE, MSG_NETWORK_ERROR, paramLists,
							"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/hotteacher");
					break;
				}

			}
		});

		dropdownRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WeiboDetailActivity.class);
				intent.putExtra("weibo", (Serializable) weibos.get(position - 1));
				startActivity(intent);

			}
		});
		dropdownRefreshListView.reset();
	}

	/**
	 * Posts of one topic looked up by numeric id, paged by max_id like the other feeds.
	 */
	public void loadTopicWeiboById(final long topicId) {
		weibos.clear();
		adapter = new WeiboFragmentListAdapter(getActivity(), weibos);
		dropdownRefreshListView.setAdapter(adapter);
		dropdownRefreshListView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				paramLists.add(new RequestParameter("topic_id", String.valueOf(topicId)));

				paramLists.add(new RequestParameter("since_id", "0"));
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));

				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_REFRESH, MSG_NETWORK_ERROR, paramLists,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/gettopic");
			}
		});

		dropdownRefreshListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLoadMore() {
				showTips("正在加载微博");
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				paramLists.add(new RequestParameter("topic_id", String.valueOf(topicId)));

				if (weibos.size() == 0) {
					paramLists.add(new RequestParameter("since_id", "0"));
				} else {
					String max_id = String.valueOf(weibos.get(weibos.size() - 1).getId());
					paramLists.add(new RequestParameter("max_id", max_id));
				}
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));

				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_LOAD_MORE, MSG_NETWORK_ERROR, paramLists,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/gettopic");
			}
		});

		dropdownRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WeiboDetailActivity.class);
				intent.putExtra("weibo", (Serializable) weibos.get(position - 1));
				startActivity(intent);

			}
		});
		dropdownRefreshListView.reset();
	}

	/**
	 * Topic looked up by name. When the topic has a group, that group's type and id are sent as
	 * channel and type_id; otherwise only the name is sent and the absence is logged.
	 */
	public void loadTopicWeiboByName(final WeiboTopic weiboTopic) {
		weibos.clear();
		adapter = new WeiboFragmentListAdapter(getActivity(), weibos);
		dropdownRefreshListView.setAdapter(adapter);
		dropdownRefreshListView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				paramLists.add(new RequestParameter("topic_name", weiboTopic.getName()));
				if (weiboTopic.getWeiboGroup() != null) {
					// The group is read again through getWeiboGroup for each parameter and for the
					// log, so the topic's group is expected not to change while the request is
					// being built.
					paramLists.add(new RequestParameter("channel", String.valueOf(weiboTopic.getWeiboGroup().getType())));
					paramLists.add(new RequestParameter("type_id", weiboTopic.getWeiboGroup().getId()));

					LogUtil.Log("weiboTopic.getWeiboGroup()", "channel=" + String.valueOf(weiboTopic.getWeiboGroup().getType()) + " type_id=" + weiboTopic.getWeiboGroup().getId());
				} else {
					LogUtil.Log("weiboTopic.getWeiboGroup()", "为空");
				}

				paramLists.add(new RequestParameter("since_id", "0"));
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));

				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_REFRESH, MSG_NETWORK_ERROR, paramLists,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/gettopic");
			}
		});

		dropdownRefreshListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLoadMore() {
				showTips("正在加载微博");
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				paramLists.add(new RequestParameter("topic_name", weiboTopic.getName()));
				if (weiboTopic.getWeiboGroup() != null) {
					paramLists.add(new RequestParameter("channel", String.valueOf(weiboTopic.getWeiboGroup().getType())));
					paramLists.add(new RequestParameter("type_id", weiboTopic.getWeiboGroup().getId()));

					LogUtil.Log("weiboTopic.getWeiboGroup()", "channel=" + String.valueOf(weiboTopic.getWeiboGroup().getType()) + " type_id=" + weiboTopic.getWeiboGroup().getId());
				} else {
					LogUtil.Log("weiboTopic.getWeiboGroup()", "为空");
				}
				if (weibos.size() == 0) {
					paramLists.add(new RequestParameter("since_id", "0"));
				} else {
					String max_id = String.valueOf(weibos.get(weibos.size() - 1).getId());
					paramLists.add(new RequestParameter("max_id", max_id));
				}
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));

				// The request is skipped if the fragment is no longer attached. showTips above
				// also does nothing when detached, so no tip is left to hide.
				if (getActivity() != null) {
					LoadData.loadPost(getActivity(), handler, MSG_WEIBO_LOAD_MORE, MSG_NETWORK_ERROR, paramLists,
							"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/gettopic");
				}

			}
		});

		dropdownRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WeiboDetailActivity.class);
				intent.putExtra("weibo", (Serializable) weibos.get(position - 1));
				startActivity(intent);

			}
		});
		dropdownRefreshListView.reset();
	}

	/**
	 * Activity feed with source 7 and sort type 3, given to both the adapter and the detail
	 * screen. No refresh listener is installed here; refereshActiveWeibo posts the refresh for
	 * this feed.
	 */
	public void loadActiveWeibo(final WeiboActive weiboActive) {
		weibos.clear();

		adapter = new WeiboFragmentListAdapter(getActivity(), weibos);
		adapter.setWeiboActive(weiboActive);
		adapter.setSortType("3");
		dropdownRefreshListView.setAdapter(adapter);

		dropdownRefreshListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLoadMore() {
				showTips("正在加载微博");
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				paramLists.add(new RequestParameter("active_id", weiboActive.getId()));
				// The source value here (7) must match the one in refereshActiveWeibo so that
				// refresh and load-more page through the same set.
				paramLists.add(new RequestParameter("source", "7"));
				if (weibos.size() == 0) {
					paramLists.add(new RequestParameter("since_id", "0"));
				} else {
					String max_id = String.valueOf(weibos.get(weibos.size() - 1).getId());
					paramLists.add(new RequestParameter("max_id", max_id));
				}
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));

				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_LOAD_MORE, MSG_NETWORK_ERROR, paramLists,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/activity_weibo");

			}
		});

		dropdownRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WeiboDetailActivity.class);
				// 此列表的条目位置偏移为 2
				intent.putExtra("weibo", (Serializable) weibos.get(position - 2));
				// The activity and the same sort type go to the detail screen along with the post.
				intent.putExtra("weiboactive", weiboActive);
				intent.putExtra("sortType", "3");
				startActivity(intent);

			}
		});
		dropdownRefreshListView.reset();
	}

	/**
	 * Standalone refresh for the feed set up by loadActiveWeibo. It sends the same fields as that
	 * feed's first page, and handleMessage replaces the list with the reply. Only its argument
	 * decides active_id, so it must be given the same activity that was passed to loadActiveWeibo.
	 */
	public void refereshActiveWeibo(WeiboActive weiboActive) {
		List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
		paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
		paramLists.add(new RequestParameter("active_id", weiboActive.getId()));
		paramLists.add(new RequestParameter("source", "7"));

		paramLists.add(new RequestParameter("since_id", "0"));
		paramLists.add(new RequestParameter("page_num", "1"));
		paramLists.add(new RequestParameter("page_size", "10"));

		LoadData.loadPost(getActivity(), handler, MSG_WEIBO_REFRESH, MSG_NETWORK_ERROR, paramLists,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/activity_weibo");
	}

	/**
	 * Like loadActiveWeibo but with source 8 and sort type 4. It also installs its own refresh
	 * listener, and its rows are indexed one behind the list rather than two.
	 */
	public void loadActiveLiveWeibo(final WeiboActive weiboActive) {
		weibos.clear();

		adapter = new WeiboFragmentListAdapter(getActivity(), weibos);
		adapter.setWeiboActive(weiboActive);
		adapter.setSortType("4");
		dropdownRefreshListView.setAdapter(adapter);
		dropdownRefreshListView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				paramLists.add(new RequestParameter("active_id", weiboActive.getId()));
				paramLists.add(new RequestParameter("source", "8"));
				paramLists.add(new RequestParameter("since_id", "0"));
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));

				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_REFRESH, MSG_NETWORK_ERROR, paramLists,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/activity_weibo");
			}
		});

		dropdownRefreshListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {
			@Override
			public void onLoadMore() {
				showTips("正在加载微博");
				List<RequestParameter> paramLists = new ArrayList<RequestParameter>();
				paramLists.add(new RequestParameter("token", preferences.getString("token", "")));
				paramLists.add(new RequestParameter("active_id", weiboActive.getId()));
				paramLists.add(new RequestParameter("source", "8"));
				if (weibos.size() == 0) {
					paramLists.add(new RequestParameter("since_id", "0"));
				} else {
					String max_id = String.valueOf(weibos.get(weibos.size() - 1).getId());
					paramLists.add(new RequestParameter("max_id", max_id));
				}
				paramLists.add(new RequestParameter("page_num", "1"));
				paramLists.add(new RequestParameter("page_size", "10"));

				LoadData.loadPost(getActivity(), handler, MSG_WEIBO_LOAD_MORE, MSG_NETWORK_ERROR, paramLists,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/statuses/activity_weibo");

			}
		});

		dropdownRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), WeiboDetailActivity.class);
				intent.putExtra("weibo", (Serializable) weibos.get(position - 1));
				intent.putExtra("weiboactive", weiboActive);
				intent.putExtra("sortType", "4");
				startActivity(intent);

			}
		});
		dropdownRefreshListView.reset();
	}

	/**
	 * Single receiver for every request in this class. It is built with the no-argument
	 * constructor, so it is bound to the looper of the thread that constructs the fragment, and
	 * handleMessage runs on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply, whatever its code, hides the tip and clears both loading flags before
			// dispatch. A reply from an earlier feed therefore also releases the guards of the
			// current one.
			hideTips();
			isLoading = false;
			isRefreshing = false;
			switch (msg.what) {
			case MSG_NETWORK_ERROR:
				// Skipped when the fragment is detached, because the toast needs the activity as
				// its context.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
					dropdownRefreshListView.resetDropdown();
				}
				break;
			case MSG_WEIBO_REFRESH:// 刷新
				try {
					// The response body arrives in the message data under the key success. If the
					// key is absent, null reaches WeiboUtil.isResultSuccess as it is.
					String resultString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(resultString)) { // 刷新成功
						// Advanced on every successful refresh. Only loadHotWeibo reads this
						// counter; the other feeds hard-code page 1.
						adapter.nextPage();

						showTips("刷新微博成功", 2000);

						// Puts a new list object in the field instead of filling the old one, so
						// setWeibos must follow or the adapter would keep showing the previous
						// list. The listeners see the new list because they read the field only
						// when they run.
						weibos = WeiboUtil.json2Weibos(resultString);
						adapter.setWeibos(weibos);
						adapter.notifyDataSetInvalidated();
						dropdownRefreshListView.onRefreshComplete();
						dropdownRefreshListView.reset();
						if (weibos.size() != 0) {
							// Records the id of the newest post after a refresh. With an empty
							// result, the stored value is left as it was.
							preferences.setString("lastweiboid", String.valueOf(weibos.get(0).getId()));
						}
					} else { // 刷新失败
						dropdownRefreshListView.resetDropdown();
						showTips("刷新微博失败", 2000);
					}
					// Runs after both successful and failed refreshes, but not when an exception
					// is thrown above it.
					page_num = 1;
					isRefreshing = false;

				} catch (Exception e) {
					// Parse and adapter errors are printed and swallowed. The loading flags were
					// already cleared before the switch, so later load-more requests are not
					// blocked.
					e.printStackTrace();
				}

				break;
			// 加载下一页
			case MSG_WEIBO_LOAD_MORE:
				try {
					String resultString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(resultString)) { // 加载成功
						adapter.nextPage();

						List<Weibo> resultWeibos = WeiboUtil.json2Weibos(resultString);
						// An empty page marks the end through loadEnd and leaves the list and its
						// last id unchanged.
						if (resultWeibos.size() == 0) {
							showTips("没有更多微博", 2000);
							dropdownRefreshListView.loadEnd();
						} else {
							// Appended in server order, so the next max_id is the id of the last
							// post in this batch.
							weibos.addAll(resultWeibos);
							adapter.setWeibos(weibos);
							adapter.notifyDataSetChanged();
							dropdownRefreshListView.loadSuccess();
							if (weibos.size() != 0) {
								// Stores the id of the first post in the list, which appending
								// does not change.
								preferences.setString("lastweiboid", String.valueOf(weibos.get(0).getId()));
							}
						}
					} else {
						// On a failed load-more only a tip is shown; the list view gets neither
						// loadSuccess nor loadEnd.
						showTips("加载微博失败", 2000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Tip with a progress indicator and a duration of -1, passed through unchanged. The listeners
	 * use it while a request is pending.
	 */
	public void showTips(String text) {
		showTips(text, true, -1);
	}

	/**
	 * Timed tip without a progress indicator, used for the result messages with 2000.
	 */
	public void showTips(String text, int duration) {
		showTips(text, false, duration);
	}

	/**
	 * Tries the host as a BaseActivity first; a host of another type throws ClassCastException
	 * into the catch, which retries it as a BaseSubActivity. If the host is neither type, the
	 * second cast throws out of this method, so the host must be one of the two.
	 */
	public void showTips(String text, boolean showPb, int duration) {
		if (getActivity() != null) {
			try {
				BaseActivity baseActivity = (BaseActivity) getActivity();
				if (baseActivity != null) {
					LogUtil.Log("WeiboFragment", " BaseActivity弹出Tipview");
					baseActivity.showTips(text, showPb, duration);
				} else {
					LogUtil.Log("WeiboFragment", " BaseActivity为空");
				}
			} catch (Exception e) {
				e.printStackTrace();
				BaseSubActivity baseSubActivity = (BaseSubActivity) getActivity();
				if (baseSubActivity != null) {
					LogUtil.Log("WeiboFragment", " BaseSubActivity弹出Tipview");
					baseSubActivity.showTips(text, showPb, duration);
				} else {
					LogUtil.Log("WeiboFragment", " BaseSubActivity为空");
				}
			}
		}
	}

	/**
	 * Looks up the tips view in the host activity's layout only once and caches it. If the
	 * fragment is detached or the layout has no such view, nothing is hidden.
	 */
	public void hideTips() {
		if (vTips == null && getActivity() != null) {
			vTips = (TipsView) getActivity().findViewById(R.id.tips);
		}
		if (vTips != null) {
			vTips.hideTips();
		}
	}

	/**
	 * Returns null until onCreateView has run.
	 */
	public DropdownRefreshListView getDropdownRefreshListView() {
		return dropdownRefreshListView;
	}
}
