/*
 * A fragment that shows a user's counts for following, posts, fans and followed topics, fetched by
 * one POST request that sends the stored token and the target id. onCreateView creates the
 * preferences helper, binds the views, then starts the request. LoadData posts the reply to
 * mHandler. On success the handler stores the parsed user, fills the counts and updates state on
 * the host ChildInfoActivity. Clicks stay inert until that user object exists, and the id survives
 * recreation through the saved-state bundle.
 */
package cn.mellerex.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.LogUtil;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.activity.WeiboListActivity;
import cn.mellerex.weibo.activity.WeiboMessageActivity;
import cn.mellerex.weibo.activity.WeiboUserListActivity;
import cn.mellerex.weibo.bean.WeiboUser;
import cn.mellerex.weibo.util.WeiboUtil;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 微班 个人信息界面的 微博Fragment
 */
public class WeibanUserInfoWeiboFragment extends Fragment implements View.OnClickListener{
	
	private SharedPreferencesUtil mSharePreferences;
	private TextView mAttentionCount;
	private TextView mAttention;
	private TextView mWeiboCount;
	private TextView mWeibo;
	private TextView mFansCount;
	private TextView mFans;
	private TextView mTopicCount;
	private TextView mTopic;
	private RelativeLayout mAttentionBtn;
	private LinearLayout mWeiboBtn;	
	private RelativeLayout mFansBtn;
	private LinearLayout mTopicBtn;

	private LinearLayout mConcern;
	/**
	 * Null until a successful load, so onClick ignores every click before then.
	 */
	private WeiboUser weiboUser;
	/**
	 * Target user's id: compared with the stored "user_id", sent as the request's "user_id", and
	 * saved under "id".
	 */
	private String id;
	/**
	 * Set only by the Parcelable constructor; nothing shown reads it.
	 */
	private Parcelable mModel;
	
	public WeibanUserInfoWeiboFragment(Parcelable pModel)
	{
		mModel = pModel;
	}
	/**
	 * Leaves id null unless onCreate restores it from saved state.
	 */
	public WeibanUserInfoWeiboFragment(){
		
	}
	public WeibanUserInfoWeiboFragment(String id)
	{
		this.id = id;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Recreation uses the no-arg constructor, so without this restore id would be null after
		// rotation.
		if (savedInstanceState != null) {
			id = savedInstanceState.getString("id");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("id", id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must precede initView, which reads "user_id" from these preferences.
		mSharePreferences = new SharedPreferencesUtil(getActivity());
		View view = inflater.inflate(R.layout.details_weibo, container, false);
		initView(view);
		// Runs after initView because the handler writes into the text views bound there.
		initData();
		return view;
	}
	
	/**
	 * 初始化视图
	 */
	private void initView(View view)
	{
		mAttentionCount = (TextView) view.findViewById(R.id.weibo_attention_count);
		mAttention = (TextView) view.findViewById(R.id.weibo_attention);
		mWeiboCount = (TextView) view.findViewById(R.id.weibo_count);
		mWeibo = (TextView) view.findViewById(R.id.weibo);
		mFansCount = (TextView) view.findViewById(R.id.weibo_Fans_count);
		mFans = (TextView) view.findViewById(R.id.weibo_fans);
		mTopicCount = (TextView) view.findViewById(R.id.weibo_topic_count);
		mTopic = (TextView) view.findViewById(R.id.weibo_fans);
		mAttentionBtn = (RelativeLayout) view.findViewById(R.id.RelativeLayout01);
		mWeiboBtn = (LinearLayout)view.findViewById(R.id.llWeibo);
		mFansBtn = (RelativeLayout) view.findViewById(R.id.rlFans);
		mTopicBtn = (LinearLayout)view.findViewById(R.id.llTopic);
		mAttentionBtn.setOnClickListener(this);
		mWeiboBtn.setOnClickListener(this);
		mFansBtn.setOnClickListener(this);
		mTopicBtn.setOnClickListener(this);
		mConcern = (LinearLayout)view.findViewById(R.id.weibo_concern);
		mConcern.setOnClickListener(this);

		//只有查看自己的信息时才显示该入口
		LogUtil.Log("WeibanUserInfoWeiboFragment", "id=" + id + " MY_USER_ID=" + mSharePreferences.getString("user_id", ""));
		// equals is called on the stored string, so a null id hides the entry instead of throwing.
		if (mSharePreferences.getString("user_id", "").equals(id)) {
			mConcern.setVisibility(View.VISIBLE);
		} else {
			mConcern.setVisibility(View.GONE);
		}
	}	
	
	/**
	 * 请求initData()数据
	 */
	private void initData()
	{
		loadUserInfo();
	}	
	
	
	/**
	 * Only MSG_WEIBO_USER_LOAD has a case in the handler; the other codes are ignored there.
	 */
	private static final int MSG_LOAD_WEIBO_SUCCESS = 9000;
	private static final int MSG_REFRESH_WEIBO = 9001;
	private static final int MSG_WEIBO_USER_LOAD = 10001;
	private static final int MSG_NETWORK_ERROR = 10002;
	
	/**
	 * Default constructor binds the handler to the looper of the thread creating the fragment,
	 * where the view updates below run.
	 */
	private Handler mHandler = new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what)
			{
			case MSG_WEIBO_USER_LOAD:
				try {
					// The response body arrives in the message bundle under the key "success".
					String resultString = msg.getData().getString("success");
					LogUtil.Log("get_weibo_user", "resultString=" + resultString);
					// The JSON is parsed only if isResultSuccess accepts the string; otherwise the
					// views keep their current text.
					if (WeiboUtil.isResultSuccess(resultString))
					{
						JSONObject resultJsonObject = new JSONObject(resultString);
						// The user is nested as a string field "wb_user"; optString yields "" when
						// it is absent.
						weiboUser = WeiboUtil.json2WeiboUser(resultJsonObject.optString("wb_user"));
						
						mAttentionCount.setText(String.valueOf(weiboUser.getAttentionAmount()));// 我的关注
						mWeiboCount.setText(String.valueOf(weiboUser.getPublicInfoAmount())); // 我的微博
						mFansCount.setText(String.valueOf(weiboUser.getFansAmount())); // 我的粉丝
						mTopicCount.setText(String.valueOf(weiboUser.getAttentionTopicAmount())); // 我关注的话题
						// The casts assume the host is ChildInfoActivity; any exception here is
						// caught below and only printed, leaving earlier counts set.
						if (weiboUser.isFollowing()) {
							((ChildInfoActivity)getActivity()).getButtonBottomRight().setText("取消关注");
						} else {
							((ChildInfoActivity)getActivity()).getButtonBottomRight().setText("加关注");
						}						
						((ChildInfoActivity)getActivity()).privacy_permission=weiboUser.privacy_permissions;
						((ChildInfoActivity)getActivity()).isLoadingPermission=false;
					}				
				} catch (Exception e) {
					e.printStackTrace();
				}				
				break;
			}
		}
	};
	
	private void loadUserInfo(){
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		// String.valueOf turns a null id into the text "null".
		paramList.add(new RequestParameter("user_id", String.valueOf(id)));
		Log.d("id", "load user info -->id = " + id);

		// LoadData reports success with MSG_WEIBO_USER_LOAD and failure with MSG_NETWORK_ERROR,
		// both to mHandler.
		LoadData.loadPost(getActivity(), mHandler, MSG_WEIBO_USER_LOAD, MSG_NETWORK_ERROR, paramList, "http://203.0.113.1/eip-platform-openapi-server/rest/weibo/private/personal/info");
	}
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onClick(View v) {
		if(weiboUser != null){
			switch(v.getId())
			{
			case R.id.RelativeLayout01:
				Intent intent = new Intent(getActivity(), WeiboUserListActivity.class);
				// The same list activity serves following with type 0 and fans with type 1 (see
				// rlFans).
				intent.putExtra("type", 0);
				intent.putExtra("weibouser", weiboUser);
				startActivity(intent);
				break;
			case R.id.llWeibo:
				Intent intent2 = new Intent(getActivity(), WeiboListActivity.class);
				intent2.putExtra("type", 0);
				intent2.putExtra("weibouser", weiboUser);
				startActivity(intent2);
				break;
			case R.id.rlFans:
				Intent intent3 = new Intent(getActivity(), WeiboUserListActivity.class);
				intent3.putExtra("type", 1);
				intent3.putExtra("weibouser", weiboUser);
				startActivity(intent3);
				break;
			case R.id.llTopic:
				// The topic entry opens nothing; it only shows a toast while attached.
				if(getActivity()!=null)
				Toast.makeText(getActivity(), "没有关注的话题", Toast.LENGTH_SHORT).show();
				break;
			case R.id.weibo_concern:
				Intent it = new Intent(getActivity(),WeiboMessageActivity.class);
				// This entry is visible only when id equals the stored user id, as set in
				// initView.
				it.putExtra("fromMyActivity",true);
				startActivity(it);
				break;
			}
		}
	}
}
