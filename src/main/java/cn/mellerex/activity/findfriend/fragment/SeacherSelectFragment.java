/*
 * Shows a list of people the user may know as soon as the fragment is created, and replaces it
 * with search results when the search button is pressed, using the school and name fields. Both
 * list requests go through LoadNetData backed by a FindPeople instance, and their results arrive
 * in obData. obData builds a SeacherSelectAdapter in page mode 1 and registers this fragment as
 * its follow callback. A row's follow or unfollow tap calls attentionInfo, which posts the request
 * with FinalHttp. The callbacks forward the outcome as Messages to mHandler, which flips the row
 * model's following flag and refreshes the adapter. mDialog, adapter, listFindFriend and retCode
 * are fields shared by all of these paths.
 */
package cn.mellerex.activity.findfriend.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.activity.findfriend.LoadNetData;
import cn.mellerex.activity.findfriend.fragmentAdapter.FindFriendModel;
import cn.mellerex.activity.findfriend.fragmentAdapter.SeacherSelectAdapter;
import cn.mellerex.activity.findfriend.inface.impl.FindPeople;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description :找人
 */
public class SeacherSelectFragment extends Fragment implements
		View.OnClickListener, SeacherSelectAdapter.AddAttention, LoadNetData.ObtianData {

	private EditText mSchoolName;
	private EditText mSeacherName;
	private Button mSeacherBtn;
	private TextView mMsg;
	private ListView mListContact;

	private SeacherSelectAdapter adapter;
	private ArrayList<FindFriendModel> listFindFriend;

	/**
	 * Written by both follow callbacks with the server's ret_code; only "0" and "1" lead to a
	 * handler message.
	 */
	private String retCode;
	private SharedPreferencesUtil mPreferences;
	private FindPeople getFindPeople;
	private LoadNetData<FindFriendModel> loadData;
	/**
	 * Created and shown in onCreate before the first request, shown again on each search, and
	 * dismissed by obData and by every handler message.
	 */
	private AlertDialog mDialog;
	// 关注
	private static final int ATTENTION = 10002;
	// 取消关注
	private static final int UNATTENTION = 10003;
	/**
	 * FALL is posted when the unfollow response cannot be parsed as JSON; SECCEED is handled in
	 * mHandler but no code here sends it.
	 */
	private static final int FALL = 10001;
	private static final int SECCEED = 10000;
    private static final String TAG = "SeacherSelectFragment";
	/**
	 * Receives the follow and unfollow outcomes, so the toasts and adapter refreshes happen on the
	 * handler's thread rather than inside the HTTP callbacks.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed before the detach check, so the loading dialog closes even when no UI
			// update follows.
			mDialog.dismiss();
			// Once the fragment is detached, getActivity() is null, and the BaseActivity casts and
			// toasts below would fail.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case SECCEED:
				listFindFriend = (ArrayList<FindFriendModel>) msg.obj;
				if (!Utils.listIsNullOrEmpty(listFindFriend)) {
					adapter = new SeacherSelectAdapter(getActivity(),
							listFindFriend);
					adapter.setPage(1);
					adapter.setAddAttendtion(SeacherSelectFragment.this);
					mListContact.setAdapter(adapter);
				} else {
					Toast.makeText(getActivity(), "没有找到可能认识的人",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case FALL:
				((BaseActivity) getActivity()).dismissProgressDislog();
				Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
				break;
			// Posted by the onFailure of both the follow and the unfollow request.
			case -567:
				((BaseActivity) getActivity()).dismissProgressDislog();
				Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case ATTENTION:
				((BaseActivity) getActivity()).dismissProgressDislog();
				// arg1 is 1 when the server returned ret_code "0" and 0 when it returned "1"; any
				// other arg1 shows nothing.
				int code = msg.arg1;
				FindFriendModel model = (FindFriendModel) msg.obj;
				if (code == 1) {
					Toast.makeText(getActivity(), "关注成功", Toast.LENGTH_SHORT)
							.show();
					// The model is the same object stored in listFindFriend and the adapter, so
					// setting the flag and notifying rebinds that row with the "取消关注" label.
					model.setFollowing(true);
					adapter.notifyDataSetChanged();
				} else if (code == 0) {
					Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case UNATTENTION:
				((BaseActivity) getActivity()).dismissProgressDislog();
				int codeUnttention = msg.arg1;
				FindFriendModel modelUnttention = (FindFriendModel) msg.obj;
				if (codeUnttention == 1) {
					Toast.makeText(getActivity(), "取消关注成功", Toast.LENGTH_SHORT)
							.show();
					modelUnttention.setFollowing(false);
					adapter.notifyDataSetChanged();
				} else if (codeUnttention == 0) {
					Toast.makeText(getActivity(), "取消关注失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Supplies the token that every request here sends; a missing token is sent as an empty
		// string.
		mPreferences = new SharedPreferencesUtil(getActivity());

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View v = LayoutInflater.from(getActivity()).inflate(
				R.layout.login_dialog, null);
		TextView tv = (TextView) v.findViewById(R.id.textView1);
		tv.setText("正在获取数据...");
		builder.setView(v);
		mDialog = builder.create();
		// Shown before the request starts; obData dismisses it when any result flag arrives.
		mDialog.show();

		loadData = new LoadNetData<FindFriendModel>();
		getFindPeople = new FindPeople();
		getFindPeople.setContext(getActivity());
		// false here and true for a search; together with the URL and params, this flag is what
		// separates the two list requests.
		getFindPeople.setmToFind(false);
		loadData.setGetNetData(getFindPeople);
		loadData.setObtainData(this);
		AjaxParams params = new AjaxParams();
		params.put("token", mPreferences.getString("token", ""));
		params.put("page_num", "1");
		// Asks only for the first page, with up to 200 entries; no later page is requested from
		// this fragment.
		params.put("page_size", "200");
		// Because setObtainData(this) was called, the outcome is delivered to obData.
		loadData.loadNetDataList(params,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/mayknow", TAG);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_seacher_select, null);

		mSchoolName = (EditText) view.findViewById(R.id.tab_seacher_school);
		mSeacherName = (EditText) view.findViewById(R.id.tab_seacher_name);
		mSeacherBtn = (Button) view.findViewById(R.id.tab_seacher_btn);
		mMsg = (TextView) view.findViewById(R.id.tab_may_know_people);
		mListContact = (ListView) view
				.findViewById(R.id.tab_seacher_friends_list);

		mSeacherBtn.setOnClickListener(this);
		// The heading stays the same after a search, even though the list then holds search
		// results.
		mMsg.setText("可能认识的人");
		return view;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tab_seacher_btn:
			// Reopens the loading dialog; obData dismisses it when the search result arrives.
			mDialog.show();
			String schoolName = mSchoolName.getText().toString();
			String name = mSeacherName.getText().toString();

			AjaxParams params = new AjaxParams();
			params.put("token", mPreferences.getString("token", ""));
			params.put("page_num", "1");
			params.put("page_size", "200");
			// Empty text fields are sent as empty strings, not left out.
			params.put("school_name", schoolName);
			params.put("name", name);

			// Normally already created in onCreate; the checks only cover the case where they were
			// not.
			if(null==loadData){
				loadData = new LoadNetData<FindFriendModel>();
			}
			if(null==getFindPeople){
				getFindPeople = new FindPeople();
			}
			getFindPeople.setContext(getActivity());
			getFindPeople.setmToFind(true);
			loadData.setGetNetData(getFindPeople);
			loadData.setObtainData(this);
			// A successful result replaces the adapter in obData, so the list switches from
			// suggestions to search results.
			loadData.loadNetDataList(params,
					"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/tofind", TAG);

			break;
		default:
			break;
		}

	}

	@Override
	public void attentionInfo(String id, boolean following, FindFriendModel findModel) {
		AjaxParams params = new AjaxParams();
		params.put("token", mPreferences.getString("token", ""));
		params.put("user_id", id);
		((BaseActivity) getActivity()).showProgressDialog();
		// 取消关注
		if (following) {
			FinalHttp fh = new FinalHttp();
			fh.post("http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/delrel", params,
					new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, String strMsg) {
							super.onFailure(t, strMsg);
							mHandler.sendEmptyMessage(-567);
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							JSONObject jsonObj;
							try {
								jsonObj = new JSONObject(t.toString());
								// optString yields "" for a missing key, so neither branch below
								// runs.
								retCode = jsonObj.optString("ret_code");
								Message msg = Message.obtain();
								msg.what = UNATTENTION;
								msg.obj = findModel;
								// For example, {"ret_code":"0"} gives arg1 = 1, a success toast,
								// and following set to false.
								if ("0".equals(retCode)) {
									msg.arg1 = 1;
									mHandler.sendMessage(msg);
								} else if ("1".equals(retCode)) {
									msg.arg1 = 0;
									mHandler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(FALL);
							}

						}
					});
		} else {
			FinalHttp fh = new FinalHttp();
			fh.post("http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/addrel", params,
					new AjaxCallBack<Object>() {

						@Override
						public void onFailure(Throwable t, String strMsg) {
							super.onFailure(t, strMsg);
							mHandler.sendEmptyMessage(-567);
						}

						@Override
						public void onSuccess(Object t) {
							super.onSuccess(t);
							JSONObject jsonObj;
							try {
								jsonObj = new JSONObject(t.toString());
								// Unlike optString above, getString throws JSONException when the
								// key is missing, which lands in the catch below.
								retCode = jsonObj.getString("ret_code");
								Message msg = Message.obtain();
								msg.what = ATTENTION;
								msg.obj = findModel;
								if ("0".equals(retCode)) {
									msg.arg1 = 1;
									mHandler.sendMessage(msg);
								} else if ("1".equals(retCode)) {
									msg.arg1 = 0;
									mHandler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});
		}
	}

	@Override
	public void obData(int flag, Object obj) {
        // Dismissed for every flag, including ones that no case handles.
        mDialog.dismiss();
		switch (flag) {
			case LoadNetData.LIST_SUCCESS:
				// Kept in a field so the handler and the adapter share the same model objects.
				listFindFriend = (ArrayList<FindFriendModel>) obj;
				if (!Utils.listIsNullOrEmpty(listFindFriend)) {
					adapter = new SeacherSelectAdapter(getActivity(),
							listFindFriend);
					adapter.setPage(1);
					adapter.setAddAttendtion(SeacherSelectFragment.this);
					// Each successful load installs a fresh adapter, which discards the previous
					// list's scroll position.
					mListContact.setAdapter(adapter);
				} else {
					Toast.makeText(getActivity(), "没有找到可能认识的人",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case LoadNetData.LIST_FAIL:
				Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
				break;

			// Reported separately from LIST_FAIL, so an empty result is not shown as an error.
			case LoadNetData.NO_DATA:
				Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
				break;

		}
	}
}
