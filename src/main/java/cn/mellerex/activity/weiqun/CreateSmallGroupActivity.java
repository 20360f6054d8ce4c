/*
 * Runs a two-step screen for creating a group and then inviting friends into it. The right-hand
 * button's label decides which step a tap runs. Group creation and invitation are each posted as
 * multipart requests on a background thread. Their JSON replies are parsed into shared fields
 * (retCode, retMsg, result), and the outcome is reported to mHandler as a message code. The friend
 * list is loaded through LoadNetData and arrives in obData, which swaps the form view for the
 * invite list. An optional group image is picked from the media gallery, and its file path is kept
 * in mPath for upload.
 */
package cn.mellerex.activity.weiqun;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.mellerex.util.HttpUtil;
import cn.mellerex.activity.findfriend.LoadNetData;
import cn.mellerex.activity.weiqun.adapter.InviteFriendAdapter;
import cn.mellerex.activity.weiqun.adapter.InviteFriendModel;
import cn.mellerex.activity.weiqun.net.GetInviteFriend;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.weibo.R;
import cn.mellerex.widget.RemoteImageView;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateSmallGroupActivity extends BaseActivity implements View.OnClickListener, LoadNetData.ObtianData {

	private static final String TAG = "CreateSmallGroupActivity";
	/**
	 * Request code for the gallery pick. It sits apart from the handler message codes 10001–10010,
	 * so onActivityResult can tell it from other results.
	 */
	public static final int RESULT_LOAD_IMAGE = 10009;
	public static final int CREATE_SUCCESS = 10001;
	public static final int CREATE_FAII = 10002;
	public static final int INVITE_SUCCESS = 10003;
	public static final int INVITE_FAII = 10004;
	public static final int GET_FRIEND_SUCCESS = 10005;
	public static final int GET_FRIEND_FAII = 10006;
	public static final int FULL_MEMBER = 10007;
	public static final int IS_AUTH = 10008;
	public static final int NET_ERROR = 10010;
	private Button buttonBottomLeft;
	private Button buttonBottomRight; // 左右按钮
	private RemoteImageView mGroupImage;
	private EditText mGroupName, mGroupInfo;
	private ScrollView writeLinear;
	private RelativeLayout inviteRela;
	private RadioGroup mIsOpen, mJoin;
	private RadioButton mOpenTrue, mOpenFalse, mApply, mQuestion, FreeAuth;
	private EditText mProblem, mAnswer, mRemark, mEditTxt;
	private RadioButton mWriteGroupDate, mInviteFriend;
	private LinearLayout problemLinear, answerLinear;

	private SharedPreferencesUtil mPreferences;
	private LoadNetData<InviteFriendModel> loadData;
	private GetInviteFriend getFriend;
	private int openFlag; // 显示与隐藏
	/**
	 * The default of 3 means free join is sent when the user never touches the join radio group.
	 * openFlag instead starts at the int default 0.
	 */
	private int joinFlag = 3; // 加入类型1：申请加入 2：回答问题加入 3：自由加入
	private String mPath; // 用户选择的照片路径

	/**
	 * Written by inviteJson2Data on the worker thread and then read on that same thread to pick
	 * the invite outcome. It keeps its previous value, false at first, when parsing fails.
	 */
	private boolean result;
	private String retCode;
	private String retMsg;
	private String groupName;
	private String groupInfo;
	private String groupId;

	private ListView mFriendListView;
	private InviteFriendAdapter adapter;

	private AlertDialog.Builder builder;
	private AlertDialog dialog;

	/**
	 * Every message first closes the progress dialog, so each background request must end by
	 * sending exactly one message for the dialog to go away. The success cases set result code 1
	 * before finishing, which tells the caller something was created or sent.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			dismissProgressDislog();

			switch (msg.what) {
			case CREATE_SUCCESS:
				showToast("创建微群成功！");
				CreateSmallGroupActivity.this.setResult(1);
				CreateSmallGroupActivity.this.finish();
				break;
			case CREATE_FAII:
				showToast("创建微群失败！");
				break;
			case INVITE_SUCCESS:
				showToast("邀请好友成功！");
				CreateSmallGroupActivity.this.setResult(1);
				CreateSmallGroupActivity.this.finish();
				break;
			case INVITE_FAII:
				showToast("邀请好友失败！");
				break;
			// Mirrors the LIST_SUCCESS branch of obData. An empty list only shows a toast and
			// keeps the form visible. A non-empty list hides the form and shows the invite list
			// with a new adapter.
			case GET_FRIEND_SUCCESS:
				@SuppressWarnings("unchecked")
				ArrayList<InviteFriendModel> list = (ArrayList<InviteFriendModel>) msg.obj;
				if (list.size() == 0) {
					showToast("您还没有好友");
				} else {
					writeLinear.setVisibility(View.GONE);
					inviteRela.setVisibility(View.VISIBLE);
					adapter = new InviteFriendAdapter(CreateSmallGroupActivity.this, list);
					mFriendListView.setAdapter(adapter);
				}
				break;
			case GET_FRIEND_FAII:
				showToast("获取好友列表失败！");
				break;
			// msg.obj carries the ready-made text to show, filled in by createWeiqun1 when retCode
			// is "2".
			case FULL_MEMBER:
				 String retCode = msg.obj.toString();
			      showToast(retCode);			
			    break;
			case IS_AUTH:
				showToast("您还没有权限创建微群");
				break;
			case NET_ERROR:
				showToast("网络异常!");
				break;
			default:
				break;
			}
		};
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_smallgroup);
		// LoadNetData is wired to the GetInviteFriend fetcher and to this activity as the
		// receiver. That wiring is why getFriendList's results come back through obData.
		loadData = new LoadNetData<InviteFriendModel>();
		getFriend = new GetInviteFriend();
		loadData.setGetNetData(getFriend);
		loadData.setObtainData(this);
		// initEvent dereferences mIsOpen, mJoin, problemLinear and answerLinear, so initView must
		// already have assigned them by this point.
		initEvent();

	}

	// 初始化监听
	private void initEvent() {
		mIsOpen.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.open_true:
					openFlag = 1;
					break;
				case R.id.open_false:
					openFlag = 0;
					break;
				default:
					break;
				}

			}
		});

		mJoin.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only the question-answer mode (2) shows the question and answer inputs.
				// Switching to mode 1 or 3 hides them again but does not clear them, so any typed
				// text is still sent.
				switch (checkedId) {
				case R.id.apply_for:
					joinFlag = 1;
					problemLinear.setVisibility(View.GONE);
					answerLinear.setVisibility(View.GONE);
					break;
				case R.id.question_answering:
					joinFlag = 2;
					problemLinear.setVisibility(View.VISIBLE);
					answerLinear.setVisibility(View.VISIBLE);
					break;
				case R.id.free_auth:
					joinFlag = 3;
					problemLinear.setVisibility(View.GONE);
					answerLinear.setVisibility(View.GONE);
					break;
				default:
					break;
				}

			}
		});
	}

	@Override
	public void initView() {
		initDialog();
		buttonBottomLeft = (Button) findViewById(R.id.btn_left);
		buttonBottomRight = (Button) findViewById(R.id.btn_right);

		writeLinear = (ScrollView) findViewById(R.id.write_date_include);
		inviteRela = (RelativeLayout) findViewById(R.id.invite_friend_include);

		mGroupName = (EditText) findViewById(R.id.group_name);
		mGroupInfo = (EditText) findViewById(R.id.group_info);
		mGroupImage = (RemoteImageView) findViewById(R.id.group_img);

		mFriendListView = (ListView) findViewById(R.id.invite_friend_list);
		mEditTxt = (EditText) findViewById(R.id.invite_friend_txt);

		mIsOpen = (RadioGroup) findViewById(R.id.is_open);
		mJoin = (RadioGroup) findViewById(R.id.join_pattern);
		problemLinear = (LinearLayout) findViewById(R.id.problem_linear);
		answerLinear = (LinearLayout) findViewById(R.id.answer_linear);

		mProblem = (EditText) findViewById(R.id.problem);
		mAnswer = (EditText) findViewById(R.id.answer);
		mRemark = (EditText) findViewById(R.id.remark);

		mWriteGroupDate = (RadioButton) findViewById(R.id.write_information);
		mInviteFriend = (RadioButton) findViewById(R.id.invite_friend);

		// The two step indicators are made non-clickable so they only show progress; the step
		// changes solely through the bottom button.
		mWriteGroupDate.setClickable(false);
		mInviteFriend.setClickable(false);
		inviteRela.setVisibility(View.GONE);

		buttonBottomRight.setText("下一步");
		mGroupImage.setImageResource(R.drawable.head_default);
		mGroupImage.setOnClickListener(this);
		buttonBottomRight.setOnClickListener(this);
		buttonBottomLeft.setOnClickListener(this);

	}

	@Override
	public void initDatas() {
		mPreferences = new SharedPreferencesUtil(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void onClick(View v) {
		Intent i;
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btn_right:
			// The button label acts as the step state. Both checks run in turn, and each acts only
			// when its label matches.
			if (buttonBottomRight.getText().toString().equals("下一步")) {
				String name = mGroupName.getText().toString().trim();
				String info = mGroupInfo.getText().toString().trim();

				// Both name and description are trimmed before checking. A name of only spaces
				// counts as empty. A 17-character name is rejected even when the description is
				// short, because String.length counts UTF-16 units.
				if ("".equals(name) || "".equals(info)) {
					showToast("您没填写微群名称和简介！");
				} else if (name.length() > 16 || info.length() > 100) {
					showToast("您填写微群名称长度超过了16个字或您填写的简介长度超过了100个字");
				} else {
					showProgressDialog("正在创建微群,请稍后 ...");
					createWeiqun1();
				}

			}

			// Being null here means no friend was ticked, since getLocationFriendList returns null
			// instead of an empty array.
			if (buttonBottomRight.getText().toString().equals("发送邀请")) {
				String friends = getLocationFriendList();
				if (friends == null) {
					showToast("您没有选中好友！");
				} else {
					showProgressDialog("正在邀请好友,请稍后 ...");
					inviteFriend1();
				}

			}
			break;
		case R.id.group_img: // 选择本地图片
			i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(i, RESULT_LOAD_IMAGE);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; a cancelled pick normally returns no Intent and is skipped by
		// the null test.
		if (requestCode == RESULT_LOAD_IMAGE && data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				mPath = getPath(uri);
				mGroupImage.setImageUrl(mPath);
			}
		}
	}

	// 创建微群网络请求1
	@SuppressWarnings("deprecation")
	private void createWeiqun1() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// This runs on a worker thread and reads the EditText contents directly. The
					// result is delivered back only through mHandler.
					Charset CHAR_SET = Charset.forName("UTF-8");
					HttpClient httpClient = HttpUtil.newClient();
					HttpPost httpPost = new HttpPost("http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/addgroup");
					String groupName = mGroupName.getText().toString();// 群名称
					String groupInfo = mGroupInfo.getText().toString();// 群简介
					String problem = mProblem.getText().toString();// 申请问题
					String answer = mAnswer.getText().toString();// 问题答案
					String memo = mRemark.getText().toString(); // 备注
					// Each text field is percent-encoded with the deprecated one-argument
					// URLEncoder.encode before being wrapped in a UTF-8 StringBody. The server
					// therefore receives, for example, a space as "+" and non-ASCII characters as
					// %XX sequences.
					groupName = URLEncoder.encode(groupName);
					groupInfo = URLEncoder.encode(groupInfo);
					problem = URLEncoder.encode(problem);
					answer = URLEncoder.encode(answer);
					memo = URLEncoder.encode(memo);
					MultipartEntity entity = new MultipartEntity();
					entity.addPart("token", new StringBody(mSharePreferences.getString("token", ""), CHAR_SET));
					entity.addPart("group_name", new StringBody(groupName, CHAR_SET));
					entity.addPart("group_introduction", new StringBody(groupInfo, CHAR_SET));
					// The image part is added only after a gallery pick has set mPath; otherwise
					// the group is created without an attachment.
					if (mPath != null) {
						entity.addPart("attachment", new FileBody(new File(mPath)));
					}

					entity.addPart("open_flag", new StringBody(openFlag + "", CHAR_SET));
					entity.addPart("join_type", new StringBody(joinFlag + "", CHAR_SET));
					entity.addPart("join_question", new StringBody(problem, CHAR_SET));
					entity.addPart("join_answer", new StringBody(answer, CHAR_SET));
					entity.addPart("memo", new StringBody(memo, CHAR_SET));

					httpPost.setEntity(entity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					String responseString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					System.out.println(responseString);
					// json2Data sets retCode and retMsg as a side effect. The checks below read
					// those fields rather than the returned model.
					InviteFriendModel inf = json2Data(responseString);
					if (retCode.equals("0")) {
						Message msg = Message.obtain();
						msg.what = CREATE_SUCCESS;
						msg.obj = inf;
						mHandler.sendMessage(msg);
					}
					if (retCode.equals("2")) {
						 Message msg = Message.obtain();
	                     msg.what = FULL_MEMBER;
	                     msg.obj="您已经有5个群了，不能再创建了!";
	                     mHandler.sendMessage(msg);
	                        
					}
					// Code "1" paired with one of the two follower-count messages is reported as
					// IS_AUTH. Any other code besides "0" and "2", such as "1" with a different
					// message, falls through to CREATE_FAII.
					if (retCode.equals("1") && (retMsg.equals("粉丝数少于10") || retMsg.equals("粉丝数少于1000"))) {
			            mHandler.sendEmptyMessage(IS_AUTH);
			        } else if ((!retCode.equals("0") && !retCode.equals("2")) || retMsg.equals("系统异常")) {
						mHandler.sendEmptyMessage(CREATE_FAII);
					}

				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including a network exception or an unreadable reply, is
					// reported as a creation failure, which also closes the progress dialog.
					mHandler.sendEmptyMessage(CREATE_FAII);
				}

			}
		}).start();

	}

	// 邀请好友网络请求1
	@SuppressWarnings("deprecation")
	private void inviteFriend1() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// The selected ids are read again on this thread. The result is a JSON array
					// string such as ["12","40"], sent as user_id_list.
					String userIdStr = getLocationFriendList();

					String content = mEditTxt.getText().toString();
					content = URLEncoder.encode(content);
					Charset CHAR_SET = Charset.forName("UTF-8");
					HttpClient httpClient = HttpUtil.newClient();
					HttpPost httpPost = new HttpPost("http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/invitefriends");
					MultipartEntity entity = new MultipartEntity();
					entity.addPart("token", new StringBody(mSharePreferences.getString("token", ""), CHAR_SET));
					entity.addPart("group_id", new StringBody(groupId, CHAR_SET));
					entity.addPart("msg", new StringBody(content, CHAR_SET));
					entity.addPart("user_id_list", new StringBody(userIdStr, CHAR_SET));

					httpPost.setEntity(entity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					String responseString = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					System.out.println("userIdStr:" + userIdStr);
					System.out.println(responseString);
					// Only the boolean "result" field decides success here; retCode and retMsg are
					// parsed but not consulted for the invite.
					inviteJson2Data(responseString);
					if (result) {
						mHandler.sendEmptyMessage(INVITE_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(INVITE_FAII);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	// 获取好友列表
	private void getFriendList() {
		showProgressDialog("正在获取好友列表...");
		AjaxParams params = new AjaxParams();
		// Requests only the first page of 20 friends. Results are delivered asynchronously to
		// obData, not to mHandler.
		params.put("token", mPreferences.getString("token", ""));
		params.put("page_num", "1");
		params.put("page_size", "20");
		loadData.loadNetDataList(params, "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/myfriends", "CreateSmallGroupActivity");
	}

	// 初始化Dialog对象
	private void initDialog() {
		builder = new AlertDialog.Builder(this);
		builder.setTitle("您还没邀请好友哟,现在邀请吧!");
		// Confirming the dialog starts the friend-list fetch, which is what reveals the invite
		// view.
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				getFriendList(); // 获取好友列表
			}
		});
		dialog = builder.create();
	}

	// 显示Dialog
	private void showDialog() {
		dialog.show();
	}

	// 获取选中好友列表
	private String getLocationFriendList() {
		// Maps adapter positions to their checked state. Only entries marked true contribute an
		// id. Ids follow HashMap key order, not list order. The adapter exists only after a
		// non-empty friend list has loaded.
		HashMap<Integer, Boolean> map = adapter.getIsSelected();
		Object[] keys = map.keySet().toArray();
		ArrayList<String> userIds = new ArrayList<String>();
		for (int i = 0; i < keys.length; i++) {
			// Keys come back as Object from toArray, so each is turned back into an int position
			// through its string form before the lookup.
			int key = Integer.valueOf(keys[i].toString());

			boolean flag = map.get(key);
			if (flag) {
				InviteFriendModel ifm = (InviteFriendModel) adapter.getItem(key);
				userIds.add(ifm.getId());
			}
		}
		String s = null;
		if (userIds.size() > 0) {

			JSONArray array = new JSONArray(userIds);
			s = array.toString();
		}
		return s;
	}

	// 创建微群json解析
	private InviteFriendModel json2Data(String result) {
		InviteFriendModel ifm = new InviteFriendModel();
		try {
			JSONObject jsonObj = new JSONObject(result);
			// retCode and retMsg are stored before weibo_group is read. A reply without that
			// object still leaves the codes set, and the caught exception returns a model with
			// none of its fields filled.
			retCode = jsonObj.getString("ret_code");
			retMsg = jsonObj.getString("ret_msg");
			JSONObject json = jsonObj.getJSONObject("weibo_group");

			ifm.setGroupId(json.getString("id"));
			ifm.setId(json.getString("user_id"));
			ifm.setName(json.getString("user_name"));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ifm;
	}

	// 邀请好友json解析
	private void inviteJson2Data(String result) {

		try {
			// A parse failure leaves retCode, retMsg and result unchanged from their previous
			// values.
			JSONObject jsonObj = new JSONObject(result);
			retCode = jsonObj.getString("ret_code");
			retMsg = jsonObj.getString("ret_msg");
			this.result = jsonObj.getBoolean("result");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// uri获取路径
	@SuppressWarnings("deprecation")
	public String getPath(Uri uri) {
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(uri, null, null, null, null);
		// Reads the "_data" column for the file path. If the query yields no rows, moveToFirst
		// fails, getString throws and is caught, and null is returned. The cursor is always closed
		// in finally.
		int index = cursor.getColumnIndex("_data");
		String path = null;
		try {
			cursor.moveToFirst();
			path = cursor.getString(index);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return path;
	}

	@Override
	public void obData(int flag, Object obj) {
		switch (flag) {
		case LoadNetData.LIST_SUCCESS:
			@SuppressWarnings("unchecked")
			ArrayList<InviteFriendModel> list = (ArrayList<InviteFriendModel>) obj;
			if (list.size() == 0) {
				showToast("您还没有好友");
			} else {
				writeLinear.setVisibility(View.GONE);
				inviteRela.setVisibility(View.VISIBLE);
				adapter = new InviteFriendAdapter(this, list);
				mFriendListView.setAdapter(adapter);
			}
			break;
		case LoadNetData.LIST_FAIL:
			showToast("获取数据失败");
			break;
		case LoadNetData.NO_DATA:
			showToast("没有更多数据");
			break;
		case -567:
			showToast("网络异常");
			break;
		default:
			break;
		}

	}

}
