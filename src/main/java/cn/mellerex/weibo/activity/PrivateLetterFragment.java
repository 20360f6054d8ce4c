/*
 * Shows a paged list of private-letter conversations: an HTTP POST runs on a background thread
 * pool, and its result goes back to the UI thread through mHandler, whose message code decides
 * whether the list is replaced, refreshed or extended. pageNum and list are shared state. The
 * first display and pull-to-refresh reset pageNum to 1, lazy loading increments it, and list
 * mirrors the adapter's rows so onResume can rebind without a request. A token rejection from the
 * server shows a blocking dialog that closes the host screen.
 */
package cn.mellerex.weibo.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

import cn.mellerex.HomeActivity;
import cn.mellerex.activity.main.PrivateLetterContentActivity;
import cn.mellerex.edu.weixin.MainActivity;
import cn.mellerex.istudy.iStudyMainActivity;
import cn.mellerex.model.LetterContent;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.vsquare.VideoSquareMainActivity;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.PrivateLetterAdapter;
import cn.mellerex.widget.DropdownRefreshListView;
import cn.mellerex.edu.weixin.view.TipsView;

import com.httpframework.AsyncHttpPost;
import com.httpframework.DefaultThreadPool;
import com.httpframework.RequestParameter;
import com.httpframework.RequestResultCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私信
 */
public class PrivateLetterFragment extends Fragment implements
		AdapterView.OnItemClickListener {

	private DropdownRefreshListView mListView;
	private PrivateLetterAdapter adapter;
	/**
	 * Copy of the rows shown by the adapter; when it is empty, onResume fetches page 1 again.
	 */
	private ArrayList<LetterContent> list = new ArrayList<LetterContent>();
	private static final int MSG_COMMENT_REFRESH = 10003;
	private static final int MSG_COMMENT_LOAD_MORE = 10004;
	private int pageNum = 1;
	private int pageSize = 10;
	private ProgressDialog progressDialog;
	public TipsView vTips;
	private SharedPreferencesUtil mSharePreferences;

	private static final int SUCCESS = 10001;
	private static final int FAIL =10002;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSharePreferences = new SharedPreferencesUtil(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		if(list.size() == 0){
			pageNum = 1;
			// MSG_COMMENT_REFRESH - 2 is 10001, which is SUCCESS, so the first load builds a new
			// adapter instead of refreshing one that may not exist yet.
			loadPrivateLetterList(MSG_COMMENT_REFRESH - 2);
		}else{
			// Rebinds a copy of list so rows kept while the fragment was paused come back without
			// a network call.
			adapter.setConList(new ArrayList<LetterContent>(list));
			mListView.setAdapter(adapter);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_private_letter_list,
				null);
		mListView = (DropdownRefreshListView) view
				.findViewById(R.id.private_letter_list);
		mListView.setOnItemClickListener(this);
		initEvent();
		return view;
	}

	/**
	 * Built lazily by showReloginDialog and reused, so repeated token failures do not stack
	 * dialogs.
	 */
	AlertDialog reloginDialog;
	/**
	 * 分页加载私信会话列表
	 */
	private void loadPrivateLetterList(final int mode) {

		// mode becomes msg.what when rows arrive, so it selects how mHandler merges them; the
		// callbacks run off the UI thread and reach views only through mHandler.
		showTips("正在获取数据...");
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", null)));
		paramList.add(new RequestParameter("page_num", pageNum + ""));
		paramList.add(new RequestParameter("page_size", pageSize + ""));
		AsyncHttpPost httpPost = new AsyncHttpPost(null,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/private/session/list", paramList,
				new RequestResultCallback() {

					@Override
					public void onFail(Exception e) {
						Message msg = new Message();
						msg.what = FAIL;
						mHandler.sendMessage(msg);

					}

					@Override
					public void onSuccess(Object o) {
						System.out.println("o = "+o.toString());
						try {
							// A ret_code of -201 or -202 is sent as what -202 and stops
							// processing; if the body has no readable ret_code, the exception is
							// only printed and parsing continues below.
							JSONObject jObject = new JSONObject(o.toString());
							String ret_code = jObject.getString("ret_code");
							if("-201".equals(ret_code)  || "-202".equals(ret_code)){
								Message msg = new Message();
								msg.what = -202;
								mHandler.sendMessage(msg);
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						ArrayList<LetterContent> result = json2Date(o);
						// An empty page counts as a failure for the first load and for refresh,
						// but for lazy loading it is passed on so the handler can mark the end of
						// the list.
						if (result.size() == 0 && mode != MSG_COMMENT_LOAD_MORE) {
							Message msg = Message.obtain();
							msg.what = FAIL;
							mHandler.sendMessage(msg);
						} else {
							Message msg = Message.obtain();
							msg.what = mode;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					}
				});

		DefaultThreadPool.getInstance().execute(httpPost);
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Every reply, including FAIL, which has no case below, hides the tips and ends the
			// refresh animation.
			hideTips();
			mListView.onRefreshComplete();
			// msg.obj is null for FAIL and -202 messages; the cast does no harm there because
			// those branches never read aList.
			ArrayList<LetterContent> aList = (ArrayList<LetterContent>) msg.obj;
			switch (msg.what) {
			case SUCCESS:
				// list keeps its own copy while the adapter holds aList itself.
				list = new ArrayList<LetterContent>(aList);
				adapter = new PrivateLetterAdapter(aList,getActivity());
				mListView.setAdapter(adapter);
				break;
			case MSG_COMMENT_REFRESH: {
				if (adapter == null)
					adapter = new PrivateLetterAdapter(aList,getActivity());
				list = new ArrayList<LetterContent>(aList);
				adapter.setConList(aList);
				adapter.notifyDataSetInvalidated();
				mListView.onRefreshComplete();
				mListView.reset();
				break;
			}
			case MSG_COMMENT_LOAD_MORE: {
				// If a lazy load of page 3 returns nothing, the view shows its end state and
				// pageNum stays 3, so the next lazy load asks for page 4.
				if (aList.size() == 0) {
					mListView.loadEnd();
				} else {
					list.addAll(aList);
					adapter.addAll(aList);
					mListView.loadSuccess();
				}
				break;
			}
			case -202:
				Toast.makeText(getActivity(), "TOKEN无效", Toast.LENGTH_SHORT).show();
				showReloginDialog();
				break;
			}
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one from the row position, so position 1 maps to the adapter's first letter.
		LetterContent lc = (LetterContent) adapter.getItem(position - 1);
		String msgId = lc.getId();
		String name = lc.getUserName();
		final Intent intent = new Intent(getActivity(),PrivateLetterContentActivity.class);
		intent.putExtra("msgId", msgId);
		intent.putExtra("userName", name);
		startActivity(intent);
		// Clearing both list and adapter after leaving makes onResume find list empty on return,
		// so the conversations are fetched again from page 1.
		adapter.clearList();
		list.clear();
		adapter.notifyDataSetChanged();
	}

	public void showTips(String text) {
		// The one-argument form shows a progress indicator; the two-argument form never does.
		showTips(text, true, -1);
	}

	public void showTips(String text, int duration) {
		showTips(text, false, duration);
	}

	public void showTips(String text, boolean showProgress, int duration) {
		// The TipsView is in the host activity's layout, not this fragment's view; it is looked up
		// once and cached, and if the activity has none, the call does nothing.
		if (vTips == null) {
			vTips =  (TipsView) getActivity().findViewById(
					R.id.private_letter_tips);
		}
		if (vTips != null) {
			vTips.showTips(text, showProgress, duration);
		}
	}

	public void hideTips() {
		if (vTips == null) {
			vTips =(TipsView) getActivity().findViewById(
					R.id.private_letter_tips);
		}
		if (vTips != null) {
			vTips.hideTips();
		}
	}

	/**
	 * 这里是上下拉分页
	 */
	private void initEvent() {
		mListView.setOnLazyLoadListener(new DropdownRefreshListView.OnLazyLoadListener() {

			@Override
			public void onLoadMore() {
				// pageNum advances before the request, so the first lazy load after page 1 asks
				// for page 2.
				pageNum += 1;
				loadPrivateLetterList(MSG_COMMENT_LOAD_MORE);
				System.out.println("加载更多pageNum=" + pageNum);
			}
		});
		mListView.setonRefreshListener(new DropdownRefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				pageNum = 1;
				// list is emptied at once, but the adapter keeps its rows until the refresh reply
				// replaces them.
				list.clear();
				loadPrivateLetterList(MSG_COMMENT_REFRESH);
			}
		});
	}

	/**
	 * json解析
	 * @param o 服务器返回的数据
	 * @return 私信列表
	 */
	private ArrayList<LetterContent> json2Date(Object o) {
		// A JSON error is printed and the rows parsed before it are returned, so one bad entry
		// shortens the page instead of failing it.
		ArrayList<LetterContent> aList = new ArrayList<LetterContent>();
		try {
			JSONObject object = new JSONObject(o.toString());
			if (object.getString("result_list") == "null") {
				// This branch sends FAIL itself and returns an empty list; onSuccess then sends
				// its own message based on that empty result.
				Message msg = new Message();
				msg.what = FAIL;
				mHandler.sendMessage(msg);
			} else {
				JSONArray lists = object.getJSONArray("result_list");

				System.out.println("list.length() = "+lists.length());
				for (int i = 0; i < lists.length(); i++) {
					JSONObject jsonLWGroup = lists.getJSONObject(i);
					LetterContent lc = new LetterContent();
					lc.setUserName(jsonLWGroup.getString("user_name"));
					lc.setmLetterContent(jsonLWGroup.getString("content"));
					long l = jsonLWGroup.getLong("create_time");
					// create_time is read as epoch milliseconds for java.util.Date and kept only
					// as formatted text.
					lc.setDate(Utils.SHORT_DATE_FORMATER.format(new Date(l)));
					lc.setId(jsonLWGroup.getString("message_id"));
					lc.setmIconUrl(jsonLWGroup.getString("photograph_url"));
					lc.setPrivateNum(jsonLWGroup.getInt("not_read_total"));
					aList.add(lc);
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return aList;
	}

	public void showReloginDialog()
	{
		if(reloginDialog == null)
		{
			// Built once and made non-cancelable below, so Back and outside taps cannot close it
			// and the button is the only way out.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("身份认证已过期,请重新使用"
					+getResources().getString(R.string.yxt_name)+"启动!");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int whichButton){
					// Only the first non-null main screen in this order is finished.
					if (HomeActivity.getInstance() != null) {
						HomeActivity.getInstance().finish();
					} else if (iStudyMainActivity.getInstance() != null) {
						iStudyMainActivity.getInstance().finish();
					} else if (VideoSquareMainActivity.getInstance() != null) {
						VideoSquareMainActivity.getInstance().finish();
					} else if (MainActivity.getInstance() != null) {
						MainActivity.getInstance().finish();
					}

				}
			});
			reloginDialog = builder.create();
			reloginDialog.setCanceledOnTouchOutside(false);
			reloginDialog.setCancelable(false);
		}
		// The isShowing check stops a second token failure from calling show on a dialog that is
		// already visible.
		if(!reloginDialog.isShowing())
		{
			reloginDialog.show();
		}
	}

	public void dismissReloginDialog()
	{
		if(reloginDialog != null && reloginDialog.isShowing())
		{
			reloginDialog.dismiss();
		}
	}
}
