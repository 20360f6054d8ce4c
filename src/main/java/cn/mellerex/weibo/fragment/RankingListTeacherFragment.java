/*
 * A fragment that fetches a ranking of users and shows it in a list. onCreate builds a progress
 * dialog, shows it and posts a request through LoadData with the stored token, a page size of 10
 * and user type 3. The reply comes back as a Message to the handler, which closes the dialog and,
 * on success, parses the JSON into RankModel items for the list's adapter. The adapter is built in
 * onCreateView, which runs after onCreate, so the reply is handled with the adapter already in
 * place. Tapping a row opens ChildInfoActivity for that row's id.
 */
package cn.mellerex.weibo.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.activity.main.ChildInfoActivity;
import cn.mellerex.base.JsonToModel;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.model.RankModel;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.RankingListAdapter;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师榜单fragment
 */
public class RankingListTeacherFragment extends Fragment {
	public static final int GET_RANKINGLIST_SUCCESS = 1000;// 获取排行榜成功
	public static final int GET_RANKINGLIST_FAIL = 1001;// 获取排行榜失败
	/**
	 * The adapter is built on this list, and the click listener reads from it. initContainerLayout
	 * later points the field at the parsed list, so clicks index the new list while the adapter
	 * gets the items through addcollection.
	 */
	private List<RankModel> rankModelList = new ArrayList<RankModel>();
	private ListView ranking_list;
	private SharedPreferencesUtil sharedPreferences;
	private RankingListAdapter rankingListAdapter;
	private AlertDialog mDialog;// 提示框对象

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The token is read later in callingPort. A missing token is sent as an empty string.
		sharedPreferences = new SharedPreferencesUtil(getActivity());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.login_dialog, null);
		TextView tv = (TextView) v.findViewById(R.id.textView1);
		tv.setText("正在获取数据...");
		builder.setView(v);
		// The dialog must exist before callingPort, because callingPort shows it at once.
		mDialog = builder.create();
		// 调用端口加载数据
		callingPort();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ranking_list, null);
		rankingListAdapter = new RankingListAdapter(getActivity(),
				rankModelList, 3);
		ranking_list = (ListView) view.findViewById(R.id.ranking_list);
		ranking_list.setAdapter(rankingListAdapter);
		ranking_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						ChildInfoActivity.class);
				intent.putExtra("fromweibo", true);
				// The row position indexes rankModelList, and the numeric id is turned into a
				// string by concatenation.
				intent.putExtra("userid", rankModelList.get(position).getId()+"");
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onDestroy() {
		// The reply may come after the screen is gone; its dismiss then finds the dialog closed.
		mDialog.dismiss();
		super.onDestroy();
	}

	private void callingPort() {

		mDialog.show();
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", sharedPreferences
				.getString("token", "")));
		parameterList.add(new RequestParameter("page_size", "10"));
		parameterList.add(new RequestParameter("user_type", "3"));
		// LoadData gets the handler and both message codes, and the result comes back as a Message
		// whose what is checked against those codes.
		LoadData.loadPost(getActivity(), handler, GET_RANKINGLIST_SUCCESS,
				GET_RANKINGLIST_FAIL, parameterList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/hotusers");
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
	 * handleMessage runs there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String res = "";
			switch (msg.what) {

			case GET_RANKINGLIST_SUCCESS:

				// The JSON body is read from the "success" key of the message data.
				res = msg.getData().getString("success");
				mDialog.dismiss();
				initContainerLayout(res);
				break;

			case GET_RANKINGLIST_FAIL:
				Bundle bundle = msg.getData();
				mDialog.dismiss();
				bundle.getString("fail");
				break;
			}
		}
	};

	protected void initContainerLayout(String jsonString) {
		rankModelList = JsonToModel.getRankModelList(jsonString, getActivity());
		// An empty parse result leaves the adapter and the list unchanged.
		if (rankModelList.size() != 0) {
			rankingListAdapter.addcollection(rankModelList);
			rankingListAdapter.notifyDataSetChanged();
		}
	}
}
