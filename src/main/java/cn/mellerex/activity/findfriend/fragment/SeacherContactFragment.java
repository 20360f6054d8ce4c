/*
 * Shows which phone contacts are registered users and lets the user follow or unfollow them. On
 * the first resume, a worker thread reads the device contacts and sends their numbers with the
 * token to a lookup endpoint. The reply is merged with each local contact's name and picture,
 * unregistered entries are dropped, and SECCEED tells mHandler to build the adapter. Follow taps
 * come back through addAttention, which posts to the add or delete endpoint. RequestCallbackImpl
 * reports the outcome to mHandler, which updates that model and refreshes the list.
 */
package cn.mellerex.activity.findfriend.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.activity.findfriend.fragmentAdapter.FindContactModel;
import cn.mellerex.activity.findfriend.fragmentAdapter.SeacherContactAdapter;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.ContactUtils;
import cn.mellerex.util.LogUtil;
import cn.mellerex.weibo.R;

import com.httpframework.AsyncHttpGet;
import com.httpframework.AsyncHttpPost;
import com.httpframework.DefaultThreadPool;
import com.httpframework.RequestParameter;
import com.httpframework.RequestResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeacherContactFragment extends Fragment implements SeacherContactAdapter.AddAttention {

	private TextView mMsg;
	private ListView mContactList;
	/**
	 * Local device contacts read in onResume; later used to fill names and pictures into the
	 * server results.
	 */
	private ArrayList<FindContactModel> list;
	/**
	 * Server results after merging and filtering; the adapter is built over this list.
	 */
	private ArrayList<FindContactModel> listFindFriend;
	private SeacherContactAdapter adapter;
	/**
	 * Phone numbers taken from list in the same order and sent to the server as a JSON array.
	 */
	private ArrayList<String> numList;
	/**
	 * Progress dialog created in onResume; every handled message dismisses it, so it must exist
	 * before any message arrives.
	 */
	private AlertDialog mDialog;
	private String retCode;

	private SharedPreferencesUtil mPreferences;
	/**
	 * Message codes for mHandler; ATTENTION and UNATTENTION are also passed to RequestCallbackImpl
	 * and come back as msg.what.
	 */
	private final static int SECCEED = 10000;
	private final static int FALL = 10001;
	private final static int ATTENTION = 10002;
	private final static int UNATTENTION = 10003;
	private final static int SYSTEM_WRONG = 10004;

	/**
	 * Created as a field on the main thread, so it uses that thread's looper; callbacks running
	 * elsewhere send messages here to touch views.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			mDialog.dismiss();
			switch (msg.what) {
			case SECCEED:
				adapter = new SeacherContactAdapter(getActivity(),
						listFindFriend);
				adapter.setAddAttendtion(SeacherContactFragment.this);
				mContactList.setAdapter(adapter);
				break;
			case FALL:
				break;
			case SYSTEM_WRONG:
				if (getActivity() != null)
					Toast.makeText(getActivity(), "系统异常", Toast.LENGTH_SHORT)
							.show();
				break;
			// arg1 is 1 when the server answered result true and 0 otherwise; on success the model
			// gets the same state json2Data gives data_flag 1.
			case ATTENTION:
				int code1 = msg.arg1;
				FindContactModel model1 = (FindContactModel) msg.obj;
				if (code1 == 1) {
					Toast.makeText(getActivity(), "关注成功", Toast.LENGTH_SHORT)
							.show();
					model1.setAttentionFlag(1);
					model1.setFollowing(true);
					adapter.notifyDataSetChanged();
				} else if (code1 == 0) {
					Toast.makeText(getActivity(), "关注失败", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case UNATTENTION:
				int code11 = msg.arg1;
				FindContactModel model11 = (FindContactModel) msg.obj;
				if (code11 == 1) {
					Toast.makeText(getActivity(), "取消关注成功",
							Toast.LENGTH_SHORT).show();
					// Same state json2Data gives data_flag 2: flag 2, not following.
					model11.setAttentionFlag(2);
					model11.setFollowing(false);
					adapter.notifyDataSetChanged();
				} else if (code11 == 0) {
					Toast.makeText(getActivity(), "取消关注失败",
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPreferences = new SharedPreferencesUtil(getActivity());
	}
	
	boolean isNeedLoad=true;//仅条件成立的时候加载数据

	public void onResume(){
		super.onResume();
		if(isNeedLoad){
			LogUtil.Log("SeacherContactFragment", "正在加载通讯录好友");
			// Cleared before loading, so later resumes of the same fragment instance do not read
			// contacts or call the server again.
			isNeedLoad = false;
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			View v = (View) LayoutInflater.from(getActivity()).inflate(R.layout.login_dialog, null);
			TextView tv = (TextView) v.findViewById(R.id.textView1);
			tv.setText("正在获取数据...");
			builder.setView(v);
			mDialog = builder.create();
			mDialog.show();
			// Contacts are read off the main thread; the null branch posts back to mHandler
			// because the dialog and toast must be handled on the main thread.
			new Thread(new Runnable() {
			
				@Override
				public void run() {
					Looper.prepare();
					list = ContactUtils.obtainContact(getActivity());
					if (list != null) {
						numList = extractNum(list);

						// obtainNet only queues the request; the reply arrives in
						// RequestResult.onSuccess.
						obtainNet();
					} else {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mDialog.dismiss();
								if (getActivity() != null)
									Toast.makeText(getActivity(), "没有数据",
											Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}).start();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_contact_select, null);
		mMsg = (TextView) view.findViewById(R.id.tab_contact_select_msg);
		mContactList = (ListView) view.findViewById(R.id.tab_contact_select_list);
		return view;
	}

	private void obtainNet() {
		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		// A missing token is sent as an empty string.
		parameterList.add(new RequestParameter("token", mPreferences.getString("token", "")));

		// For the numbers 111 and 222, the book_list value is ["111","222"].
		JSONArray array = new JSONArray(numList);

		String result = array.toString();

		parameterList.add(new RequestParameter("book_list", result));
		// Only the first page of up to 200 entries is requested, so matches beyond it are not
		// loaded.
		parameterList.add(new RequestParameter("page_num", "1"));
		parameterList.add(new RequestParameter("page_size", "200"));

		AsyncHttpGet httpGet = new AsyncHttpGet(null,
				"http://203.0.113.1/eip-platform-openapi-server/rest/weibo/attention/addressbook", parameterList,
				new RequestResult());
		DefaultThreadPool.getInstance().execute(httpGet);
	}

	private class RequestResult implements RequestResultCallback {
		@Override
		public void onFail(Exception arg0) {

		}

		@Override
		public void onSuccess(Object arg0) {
			// Merges by exact string comparison: each server entry takes the name and picture of a
			// local contact with the same number, and if several match, the last one wins.
			listFindFriend = json2Data(arg0.toString());
			for (int i = 0; i < listFindFriend.size(); i++) {
				FindContactModel model = listFindFriend.get(i);
				String netNum = model.getNumber();
				for (int j = 0; j < list.size(); j++) {
					FindContactModel modelj = list.get(j);
					String localNum = modelj.getNumber();
					if (netNum.equals(localNum)) {
						model.setName(modelj.getName());
						model.setBitmap(modelj.getBitmap());
					}
				}
			}
			//删除未注册用户
			for(int i=0;i<listFindFriend.size();i++){
				FindContactModel model = listFindFriend.get(i);
				if(model.getAttentionFlag() == 0){
					// Removing shifts later items left, so i steps back to recheck the same index;
					// for flags [0, 0, 2] both leading entries go and [2] remains.
					listFindFriend.remove(model);
					i--;
				}
			}
			// The handler dismisses the dialog and shows listFindFriend.
			Message msg = Message.obtain();
			msg.what = SECCEED;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Maps data_flag 0 to an unregistered entry, 1 to already followed with an unfollow label, and
	 * 2 to not followed with a follow label; other values are added with no flag set. A
	 * JSONException stops parsing and returns the entries read so far.
	 */
	private ArrayList<FindContactModel> json2Data(String result) {
		ArrayList<FindContactModel> list = new ArrayList<FindContactModel>();
		try {
			JSONObject jsonObj = new JSONObject(result);
			retCode = jsonObj.getString("ret_code");
			// The value is not kept, but a missing ret_msg still throws and yields an empty list.
			jsonObj.getString("ret_msg");
			JSONArray jsonArr = jsonObj.getJSONArray("result_list");
			if (jsonArr != null) {
				for (int i = 0; i < jsonArr.length(); i++) {
					FindContactModel ffModel = new FindContactModel();
					JSONObject jsObj = new JSONObject(jsonArr.get(i)
							.toString());
					ffModel.setId(jsObj.getString("user_id"));
					ffModel.setNumber(jsObj.getString("photo_number"));
					int flag = jsObj.getInt("data_flag");
					switch (flag) {
					case 0:
						ffModel.setAttentionFlag(0);
						ffModel.setFlag("");
						ffModel.setFollowing(false);
						break;
					case 1:
						ffModel.setAttentionFlag(1);
						ffModel.setFollowing(true);
						ffModel.setFlag("取消关注");
						break;
					case 2:
						ffModel.setAttentionFlag(2);
						ffModel.setFlag("关注");
						ffModel.setFollowing(false);
						break;
					default:
						break;
					}
					list.add(ffModel);
				}
				return list;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Null input gives an empty list.
	 */
	private ArrayList<String> extractNum(ArrayList<FindContactModel> list) {
		ArrayList<String> numList = new ArrayList<String>();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				FindContactModel model = list.get(i);
				numList.add(model.getNumber());
			}
			return numList;
		}
		return numList;
	}

	/**
	 * Registered with the adapter through setAddAttendtion; the model is passed along so the reply
	 * can update that row.
	 */
	@Override
	public void addAttention(String id, boolean following,
			FindContactModel findModel) {
		Toast.makeText(getActivity(), "正在操作..", Toast.LENGTH_SHORT).show();
		ArrayList<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", mPreferences
				.getString("token", "")));
		parameterList.add(new RequestParameter("user_id", id));
		// following true means the contact is already followed, so the delete endpoint is used and
		// the reply is tagged UNATTENTION; otherwise the add endpoint is used with ATTENTION.
		if (following) {// 需要取消关注
			dellAttention(
					parameterList,
					"http://203.0.113.1/eip-platform-openapi-server/rest/weibo/attention/delrel",
					findModel,UNATTENTION);
		} else {
			addAttention(
					parameterList,
					"http://203.0.113.1/eip-platform-openapi-server/rest/weibo/attention/addrel",
					findModel,ATTENTION);
		}
	}

	/**
	 * Both helpers queue the same kind of post; only url and flag differ between the two callers.
	 */
	private void addAttention(ArrayList<RequestParameter> parameterList,
			String url, FindContactModel findModel,int flag) {
		AsyncHttpPost httpPost = new AsyncHttpPost(null, url, parameterList,
				new RequestCallbackImpl(findModel, flag));
		DefaultThreadPool.getInstance().execute(httpPost);
	}

	private void dellAttention(ArrayList<RequestParameter> parameterList,
			String url, FindContactModel findModel,int flag) {
		AsyncHttpPost httpPost = new AsyncHttpPost(null, url, parameterList,
				new RequestCallbackImpl(findModel, flag));
		DefaultThreadPool.getInstance().execute(httpPost);
	}

	/**
	 * Carries the model and message code of one request, so the reply is matched to the row it
	 * changes.
	 */
	private class RequestCallbackImpl implements RequestResultCallback {
		FindContactModel mFindModel;
		int mFlag;

		public RequestCallbackImpl(FindContactModel findModel, int flag) {
			mFindModel = findModel;
			mFlag = flag;
		}

		@Override
		public void onFail(Exception arg0) {

		}

		@Override
		public void onSuccess(Object arg0) {
			// Stays false if the body is not JSON or lacks ret_code or result, so such replies
			// show the failure toast.
			boolean result = false;
			try {
				JSONObject jsonObj = new JSONObject(arg0.toString());
				jsonObj.getString("ret_code");
				result = jsonObj.getBoolean("result");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Message msg = Message.obtain();
			msg.what = mFlag;
			if (result) {
				msg.arg1 = 1;
			} else {
				msg.arg1 = 0;
			}
			msg.obj = mFindModel;
			mHandler.sendMessage(msg);
		}
	}
}
