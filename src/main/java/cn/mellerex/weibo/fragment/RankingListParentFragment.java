/*
 * Shows the top ten ranked users of user type 2 in a list and opens a user detail screen on tap.
 * onCreate reads the saved token and posts the request; the response returns as a Message to the
 * handler, which parses it with JsonToModel and appends the entries to the adapter built in
 * onCreateView. The list field, the adapter and the click listener share rankModelList.
 */
package cn.mellerex.weibo.fragment;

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
 * 家长榜单fragment
 */
public class RankingListParentFragment extends Fragment {
	/**
	 * Codes handed to LoadData.loadPost and matched in the handler's switch.
	 */
	public static final int GET_RANKINGLIST_SUCCESS = 1000;// 获取排行榜成功
	public static final int GET_RANKINGLIST_FAIL = 1001;// 获取排行榜失败
	private List<RankModel> rankModelList = new ArrayList<RankModel>();
	private SharedPreferencesUtil sharedPreferences;
	private ListView ranking_list;
	private RankingListAdapter rankingListAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before callingPort, which reads the token from it.
		sharedPreferences = new SharedPreferencesUtil(getActivity());
		// 调用端口加载数据
		callingPort();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ranking_list, null);
		// The third argument, 2, matches the user_type sent in callingPort.
		rankingListAdapter = new RankingListAdapter(getActivity(),
				rankModelList, 2);
		ranking_list = (ListView) view.findViewById(R.id.ranking_list);
		ranking_list.setAdapter(rankingListAdapter);
		ranking_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						ChildInfoActivity.class);
				intent.putExtra("fromweibo", true);
				// The field is read at click time, so the position indexes the most recently
				// parsed list; the id is joined with "" to send it as a String extra.
				intent.putExtra("userid", rankModelList.get(position).getId()+"");
				startActivity(intent);
			}
		});
		return view;
	}

	private void callingPort() {

		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		// A missing token is sent as an empty string.
		parameterList.add(new RequestParameter("token", sharedPreferences
				.getString("token", "")));
		parameterList.add(new RequestParameter("page_size", "10"));
		parameterList.add(new RequestParameter("user_type", "2"));
		LoadData.loadPost(getActivity(), handler, GET_RANKINGLIST_SUCCESS,
				GET_RANKINGLIST_FAIL, parameterList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/hotusers");
	}

	/**
	 * Created with no Looper argument, so it runs handleMessage on the thread that constructs the
	 * fragment.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String res = "";
			switch (msg.what) {

			case GET_RANKINGLIST_SUCCESS:

				res = msg.getData().getString("success");
				initContainerLayout(res);
				break;

			case GET_RANKINGLIST_FAIL:
				msg.getData().getString("fail");
				break;
			}
		}
	};

	protected void initContainerLayout(String jsonString) {
		// Replaces the field instead of appending to it; an empty result leaves the adapter as it
		// was.
		rankModelList = JsonToModel.getRankModelList(jsonString, getActivity());
		if (rankModelList.size() != 0) {
			rankingListAdapter.addcollection(rankModelList);
			rankingListAdapter.notifyDataSetChanged();
		}
	}
}
