/*
 * Shows one fixed group (a placeholder with a preset id and type) and lets the user act on it
 * according to their relation to it. initView wires the buttons, a popup and the embedded
 * WeiboFragment, so it must run before initDatas. initDatas then requests the group details and
 * asks the fragment to load the group's posts. Every server reply comes back as a Message to
 * handler, which rebuilds curWeiqun, renders the header, sets flag and unlocks the buttons through
 * can_be_operate. The operate button then branches by flag into dissolve, join or quit dialogs,
 * whose replies return to the same handler under their own codes.
 */
package cn.mellerex.weibo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.base.AppApplication;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.framework.BaseSubActivity;
import cn.mellerex.util.MyMethods;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.WeiboMainGroupListAdapter;
import cn.mellerex.weibo.bean.WeiboGroup;
import cn.mellerex.weibo.util.WeiboUtil;

import com.httpframework.AsyncHttpPost;
import com.httpframework.DefaultThreadPool;
import com.httpframework.RequestParameter;
import com.httpframework.RequestResultCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineClassroomActivity extends BaseSubActivity implements
	OnClickListener {

/**
 * The four FLAG_ values are read through flag in onClick for btnOperate, but showWeiqunInfo
 * assigns flag with the bare numbers 0 to 3, so changing a constant here also means changing those
 * literals.
 */
private static final int FLAG_CHECK = 3;

private static final int FLAG_CAN_BE_QUIT = 2;

private static final int FLAG_CAN_BE_JOIN = 1;

private static final int FLAG_GROUP_OWNER = 0;

/**
 * Passed as the failure code to LoadData and every WeiboUtil call; the handler then closes the
 * progress dialog and shows a network error toast.
 */
private static final int MSG_NETWORK_ERROR = -1;

private static String TAG = "WeiqunMainActivity";

private Button btnLeft;

private PopupWindow popupWindow;

private Button buttonMember;

// 群主人姓名控件
private TextView textViewAdmin;

// 群成员数量控件
private TextView textViewMemberCount;

// 群公告控件
private TextView textViewAnnouncement;

// 群成员按钮
private Button btnMember;

private Button btnIntro;

private Button btnSend;

private WeiboMainGroupListAdapter weiboGroupsAdapter;

private ListView weiboGroupsListView;

private WeiboFragment fragment;

ImageView vNewWeibo;

/**
 * The starting value 1 means join, but it is never acted on before showWeiqunInfo overwrites it,
 * because btnOperate is blocked until can_be_operate turns true.
 */
private int flag = 1;

private TextView textViewName;

private Button btnOperate;

private AlertDialog.Builder mBuilder;

private AlertDialog mAlertDialog;

/**
 * Becomes true only after a group reply parses with a weibo_group object. It stays false on a
 * network error or a missing object, so all four action buttons keep showing the please-wait
 * toast.
 */
private boolean can_be_operate = false;// 群的各个属性是否可以操作

/**
 * Replaced by a new object on every successful load, so a reference captured earlier keeps the old
 * data.
 */
private WeiboGroup curWeiqun;

private List<WeiboGroup> weiquns = new ArrayList<WeiboGroup>();

private boolean formSquare = false;

// 是否执行过加入群操作
private boolean action_join = false;

// 加入群聊
public static final int MSG_WEIQUN_JOIN = 1;

/**
 * Message codes 1 and 2 share one handler with MSG_WEIQUN_DEL and the DISMISS_ codes, so every
 * code must stay distinct.
 */
public static final int MSG_GET_WEIQUN_SUCCESS = 2;

private static final int MSG_WEIQUN_DEL = 6302;

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The group list extra is read only when the "fromsquare" flag is absent or false.
	formSquare = getIntent().getBooleanExtra("fromsquare", false);
	if (!formSquare)
		weiquns = (List<WeiboGroup>) getIntent().getSerializableExtra(
				"ALL_WEIBOGROUP");
	// This placeholder carries only an id and a type; initDatas uses it both for the details
	// request and for the fragment's post load.
	curWeiqun = new WeiboGroup();
	curWeiqun.setId("19");
	curWeiqun.setType(2);

	// The dialog opened here is closed by showWeiqunInfo when the load succeeds, or by the network
	// error branch.
	showProgressDialog();

	setContentView(R.layout.activity_online_classroom);
}

@Override
public void initView() {
	textViewName = (TextView) findViewById(R.id.tvActivityWeiqunMainTitleMiddle);
	textViewAdmin = (TextView) findViewById(R.id.tvActivityWeiqunAdmin);
	textViewMemberCount = (TextView) findViewById(R.id.tvActivityWeiqunMemberCount);
	textViewAnnouncement = (TextView) findViewById(R.id.tvActivityWeiqunAnnouncement);
	buttonMember = (Button) findViewById(R.id.btnActivityWeiqunMember);

	btnLeft = (Button) findViewById(R.id.btn_left);
	btnLeft.setOnClickListener(this);
	btnSend = (Button) findViewById(R.id.btnSend);
	btnSend.setOnClickListener(this);
		btnIntro = (Button) findViewById(R.id.btnIntro);
		btnIntro.setOnClickListener(this);
		btnMember = (Button) findViewById(R.id.btnMember);
		btnMember.setOnClickListener(this);
		btnOperate = (Button) findViewById(R.id.btnOperate);
		btnOperate.setOnClickListener(this);

	View popupView = getLayoutInflater().inflate(
			R.layout.popup_weibo_main_group, null);
	// The width is 200dp converted to pixels for this screen's density. The final true makes the
	// popup focusable.
	popupWindow = new PopupWindow(popupView, MyMethods.dp2px(this, 200.0f),
			LayoutParams.WRAP_CONTENT, true);
	popupWindow.setBackgroundDrawable(new BitmapDrawable());
	weiboGroupsListView = (ListView) popupView
				.findViewById(R.id.lvPopupWeiboMainGroup);

	// Must be looked up here, because initDatas calls loadWeiqunWeibo on it right away.
	fragment = (WeiboFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragmentActivityWeiqunMain);
	vNewWeibo = (ImageView) findViewById(R.id.new_weibo);
	// Opens the composer with the current curWeiqun, without the can_be_operate and membership
	// checks that btnSend applies.
	vNewWeibo.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
				Intent intent = new Intent(OnlineClassroomActivity.this,
						WeiboNewActivity.class);
			intent.putExtra("type", 0);
				intent.putExtra("weibogroup", curWeiqun);
				startActivity(intent);
		}
	});
}

	@Override
	public void initDatas() {
		// The details reply arrives later as MSG_GET_WEIQUN_SUCCESS. Meanwhile the fragment is
		// handed the placeholder group, which so far holds only its id and type.
		loadWeiqun(curWeiqun.getId());
		showTips("正在加载微博");
		fragment.loadWeiqunWeibo(curWeiqun);
	}

	/**
	 * 显示群信息
	 */
	private void showWeiqunInfo() {
		
		textViewName.setText(curWeiqun.getName());// 设置群名称
		textViewAdmin.setText("群主: " + curWeiqun.getAuthor());// 设置管理员
		textViewMemberCount.setText("成员: " + curWeiqun.getMemberCount());// 设置群成员人数
			// The literal text "null" is shown as an empty introduction, since a JSON null read
			// through optString can arrive as that text.
			if (!"null".equals(curWeiqun.getIntroduction()))
			{
				textViewAnnouncement.setText("简介: "
					+ curWeiqun.getIntroduction());// 设置群公告
		}
			else
				textViewAnnouncement.setText("简介: ");
		// Order matters: an owner (groupPost 2) wins before membership is checked. Example:
		// groupPost 1, not a member, has applied, so the label reads as pending and flag becomes 3
		// (FLAG_CHECK).
		if (curWeiqun.getGroupPost() == 2) {
			btnOperate.setText("解散群");
			flag = 0;
			btnOperate.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.weiqun_check, 0, 0);
		} else if (!curWeiqun.isIfBelongGroup() && !curWeiqun.isIfAppliGroup()) {
			btnOperate.setText("加入群");
			flag = 1;
			btnOperate.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.weiqun_join, 0, 0);
		} else if (!curWeiqun.isIfBelongGroup() && curWeiqun.isIfAppliGroup()) {
			btnOperate.setText("审核中");
			flag = 3;
			btnOperate.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.weiqun_check, 0, 0);
		} else {
			btnOperate.setText("退出群");
			flag = 2;
			btnOperate.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.weiqun_quit, 0, 0);
		}
		// Revealed only after the group data loads. This listener opens the member list with no
		// membership check, unlike btnMember.
		buttonMember.setVisibility(View.VISIBLE);
		buttonMember.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String groupId = curWeiqun.getId();
				System.out.println("-----groupId---" + groupId);
				Intent intentMember = new Intent(
						OnlineClassroomActivity.this, WeiqunMemberActivity.class);
				intentMember.putExtra("groupId", groupId);
				startActivity(intentMember);
			}
		});
		dismissProgressDislog();

	}

	/**
	 * Every action except back first requires can_be_operate, so nothing acts on the placeholder
	 * group.
	 */
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.btnSend:
			if (!can_be_operate) {
				showToast("正在获取群信息,请稍后操作");
				return;
			}
			// Membership is tested before a pending application, so a member who also shows as
			// applied can still post.
			if (curWeiqun.isIfBelongGroup()) {
				intent = new Intent(this, WeiboNewActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("weibogroup", curWeiqun);
				startActivity(intent);
			} else if (curWeiqun.isIfAppliGroup()) {
				showToast("正在审核中,请等待管理员通过审核");
			} else {
				showToast("您还没加入该群,尚不能发布微博");
			}
			break;
		case R.id.btnIntro:// 查看群简介
			if (!can_be_operate) {
				showToast("正在获取群信息,请稍后操作");
				return;
			}
				Intent intentWeiban = new Intent(this, WeiqunInfoActivity.class);
			intentWeiban.putExtra("info", curWeiqun);
			startActivity(intentWeiban);
			break;
				case R.id.btnMember:// 查看群成员
					if (!can_be_operate) {
						showToast("正在获取群信息,请稍后操作");
						return;
					}
					if (curWeiqun.isIfBelongGroup()) {
						String groupId = curWeiqun.getId();
						System.out.println("-----groupId---" + groupId);
						Intent intentMember = new Intent(this,
								WeiqunMemberActivity.class);
						intentMember.putExtra("groupId", groupId);
						startActivity(intentMember);
					} else if (curWeiqun.isIfAppliGroup()) {
						showToast("正在审核中,管理员通过审核后方可查看");
					} else {
						showToast("您还没加入该群,尚不能查看群成员");
					}

					break;
		case R.id.btnOperate:// 根据身份可显示为退出，申请加入群
			if (!can_be_operate) {
				showToast("正在获取群信息,请稍后操作");
				return;
			}

			// flag was set by showWeiqunInfo from the last loaded group, so the action always
			// matches the button's label.
			if (flag == FLAG_GROUP_OWNER) {// 群组身份为群主则出现解散群对话框
				showDialog();
			} else if (flag == FLAG_CAN_BE_JOIN) {
				joinWeiqunOperate();
			} else if (flag == FLAG_CAN_BE_QUIT) {
				quitWeiqunOperate();
			} else if (flag == FLAG_CHECK) {
				showToast("管理员审核中");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		}
		return false;
	}

	/**
	 * The token falls back to an empty string when none is stored. Success and failure both come
	 * back to handler under the two codes passed here.
	 */
	private void loadWeiqun(String qunId) {
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences
				.getString("token", "")));
		paramList.add(new RequestParameter("group_id", qunId));
		LoadData
				.loadPost(
						this,
						handler,
						MSG_GET_WEIQUN_SUCCESS,
						MSG_NETWORK_ERROR,
						paramList,
						"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/getgroup");
	}

	/**
	 * Created while the activity is being constructed on the main thread, so replies are handled
	 * there and may touch views.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_NETWORK_ERROR:
				dismissProgressDislog();
				Toast.makeText(OnlineClassroomActivity.this, "网络异常", 0).show();
				break;
			case MSG_GET_WEIQUN_SUCCESS:
				// The raw reply text is read from the "success" key of the message's bundle.
				String resultString = msg.getData().getString("success");
				try {
					JSONObject jsonObj = new JSONObject(resultString)
							.optJSONObject("weibo_group");
					if (jsonObj != null) {
						WeiboGroup group = new WeiboGroup();
						group.setType(2);
						group.setAuthor(jsonObj.optJSONObject("wb_user")
								.optString("nick_name", ""));
						group.setGroupPost(jsonObj.optInt("group_post", -1));
						group.setIntroduction(jsonObj.optString(
								"group_introduction", ""));
						group.setName(jsonObj.optString("name", ""));
						group.setMemberCount(jsonObj.optInt("user_amount", 0));
						group.setPic(jsonObj.optString("group_photo_url", ""));
						// The numeric id is turned into text; if it is missing, the group gets id
						// "0".
						group.setId(jsonObj.optInt("id", 0) + "");
						group.setJoinType(jsonObj.optInt("join_type", -1));
						group.setJoinQuestion(jsonObj.optString(
								"join_question", ""));
						group.setJoinAnswer(jsonObj.optString("join_answer", ""));
						group.setIfBelongGroup(jsonObj.optBoolean(
								"if_belong_group", false));
						group.setIfAppliGroup(jsonObj.optBoolean(
								"if_appli_group", false));
						group.setV(false);
						// The parsed group replaces curWeiqun and is also stored in
						// AppApplication.olGroup, where other code reads the same object.
						curWeiqun = group;
						AppApplication.getInstance().olGroup = group;
						showWeiqunInfo();
						// Set only after showWeiqunInfo has assigned flag, so btnOperate never
						// acts on a stale flag.
						can_be_operate = true;
					} else {
						Toast.makeText(OnlineClassroomActivity.this, "网络异常", 0)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case MSG_WEIQUN_JOIN:
				try {
					dismissProgressDislog();
					String resultStringJoin = msg.getData().getString(
							"success");

					// On success the group is reloaded rather than patched, so flag and the button
					// label move to member or pending based on the server's new answer.
					if (WeiboUtil.isResultSuccess(resultStringJoin)) {
						showToast("加入群成功");
						action_join = true;
						loadWeiqun(curWeiqun.getId());
					} else {
						showToast("加入群失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_WEIQUN_DEL:
				try {
					dismissProgressDislog();
					String weiqunDelResultString = msg.getData().getString(
							"success");
					if (WeiboUtil.isResultSuccess(weiqunDelResultString)) {
						Toast.makeText(OnlineClassroomActivity.this, "退出群成功", 0)
								.show();
						// Result code 1 tells the calling screen that the user left the group
						// before this screen closes.
						setResult(1);
						finish();
					} else {
						Toast.makeText(OnlineClassroomActivity.this, "退出群失败", 0)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;

				// These two codes are sent only by the dismissWeiqun callbacks.
				case DISMISS_SUCCESS:// 解散群成功
					dismissProgressDislog();
					showToast("成功解散群!");
					finish();
					break;
				case DISMISS_FAILL:// 解散群失败
					dismissProgressDislog();
					showToast("解散群失败!");
					break;
			default:
				break;
			}
		}
	};

	// 加入群相关操作
	public void joinWeiqunOperate() {
		// A joinType of 1 sends an application message, 2 asks the join question, and any other
		// value, including the default -1, joins after a simple confirm.
		int joinType = curWeiqun.getJoinType();
		if (joinType == 1) {// 用户申请
			final EditText input = new EditText(this);
			new AlertDialog.Builder(this)
					.setTitle("请输入您的请求信息")
					.setView(input)
					.setPositiveButton("加入群",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									showProgressDialog();
									// The typed message is stored on curWeiqun first, because
									// applyJoinWeiQun receives only the group object.
									curWeiqun.setMsg(input.getText().toString());
									WeiboUtil.applyJoinWeiQun(
											OnlineClassroomActivity.this,
											mSharePreferences, handler,
											MSG_WEIQUN_JOIN,
											MSG_NETWORK_ERROR, curWeiqun);
								}
							})
					.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
		} else if (joinType == 2) {// 回答问题
			final EditText input = new EditText(this);
			new AlertDialog.Builder(this)
					.setTitle("请回答问题：" + curWeiqun.getJoinQuestion())
					.setView(input)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									String answer = curWeiqun.getJoinAnswer();
									String inputAnswer = input.getText()
											.toString();
									// The check is local, exact and case-sensitive against the
									// answer from the server. Example: an expected "abc" rejects
									// "abc " with a trailing space, and the user must press the
									// operate button again to retry.
									if (inputAnswer.equals(answer)) {
										showProgressDialog();
										WeiboUtil.joinWeiQun(
												OnlineClassroomActivity.this,
												mSharePreferences, handler,
												MSG_WEIQUN_JOIN,
												MSG_NETWORK_ERROR, curWeiqun);
									} else {
										showToast("回答有误，请重新回答");
									}
								}
							})
					.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create().show();
		} else {// 直接加入
			new AlertDialog.Builder(this)
					.setTitle("提示")
					.setMessage("确定加入“" + curWeiqun.getName() + "”？")
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									showProgressDialog();
									WeiboUtil.joinWeiQun(
											OnlineClassroomActivity.this,
											mSharePreferences, handler,
											MSG_WEIQUN_JOIN, MSG_NETWORK_ERROR,
											curWeiqun);
								}
							}).setNeutralButton("否", null).create().show();
		}
	}

	// 解散群
	private static final int DISMISS_SUCCESS = 10000;
	/**
	 * These large values stay clear of the smaller message codes in the shared handler.
	 */
	private static final int DISMISS_FAILL = 10001;

	/**
	 * Sends the dissolve request through AsyncHttpPost on DefaultThreadPool. Both callbacks only
	 * forward a message code to handler, which does the UI work.
	 */
	private void dismissWeiqun() {
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences
				.getString("token", "")));
		paramList.add(new RequestParameter("group_id", curWeiqun.getId()));

			AsyncHttpPost httpPost = new AsyncHttpPost(
					null,
					"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/del_group",
					paramList, new RequestResultCallback() {
						@Override
						public void onSuccess(Object object) {
							Log.d(TAG, object.toString());
							try {
								JSONObject jsonObj = new JSONObject(
										object.toString());
								String retCode = jsonObj
										.optString("ret_code");
								boolean result = jsonObj
										.optBoolean("result");
								// Only ret_code "0" with result true counts as success, and only
								// ret_code "1" counts as failure. ret_code "0" with result false,
								// or any other code, sends no message.
								if ("0".equals(retCode)) {
									if (result) {
										Message msg = Message.obtain();
										msg.what = DISMISS_SUCCESS;
										handler.sendMessage(msg);
									}
								} else if ("1".equals(retCode)) {// 解散群失败
									Message msg = Message.obtain();
									msg.what = DISMISS_FAILL;
									handler.sendMessage(msg);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A reply that is not valid JSON is reported the same way as a
								// server-side failure.
								Message msg = Message.obtain();
								msg.what = DISMISS_FAILL;
								handler.sendMessage(msg);
							}
				}

				@Override
				public void onFail(Exception e) {
					// Failures also send DISMISS_FAILL, so the progress dialog opened in
					// showDialog is closed.
					Log.d(TAG, e.getMessage());
					Message msg = Message.obtain();
					msg.what = DISMISS_FAILL;
					handler.sendMessage(msg);
				}
			});
		DefaultThreadPool.getInstance().execute(httpPost);

	}

	/**
	 * After confirmation, the quit request reports back as MSG_WEIQUN_DEL, whose success path
	 * closes the screen.
	 */
	public void quitWeiqunOperate() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定退出“" + curWeiqun.getName() + "”？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog();
						WeiboUtil.delWeiQun(OnlineClassroomActivity.this,
								mSharePreferences, handler, MSG_WEIQUN_DEL,
								MSG_NETWORK_ERROR, curWeiqun);
					}
				}).setNeutralButton("否", null).create().show();
	}
	/**
	 * Confirms dissolving the group before dismissWeiqun is called. The builder and dialog are
	 * kept in fields, and a new pair replaces them on each call.
	 */
	private void showDialog() {
		mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle("提示").setMessage("确定要解散该群吗？");
		mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				showProgressDialog("正在解散群,请稍后...");
				dismissWeiqun();
			}
		});
		mBuilder.setNegativeButton("取消", null);
		mAlertDialog = mBuilder.create();
		mAlertDialog.show();
	}
}
