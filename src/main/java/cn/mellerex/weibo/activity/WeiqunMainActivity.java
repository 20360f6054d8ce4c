/*
 * Shows one weibo group (weiqun): its header details, a post list in the embedded WeiboFragment,
 * and a single operate button whose role (dismiss, join, under review, quit) comes from the
 * group's membership fields. The group passed in the intent is drawn first, then a getgroup
 * request is made. Its reply arrives on the shared handler, replaces curWeiqun, redraws the header
 * and only then unlocks the buttons through can_be_operate. Join, quit and dismiss requests also
 * report back through that handler under distinct message codes, and a successful quit or dismiss
 * ends the activity with result 1. When two or more groups were passed in, a popup list under the
 * title switches between them.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.dao.ClassMemberDao;
import cn.mellerex.model.ClassMemberModel;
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

public class WeiqunMainActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Role of btnOperate. showWeiqunInfo sets it to one of the four FLAG_ constants and onClick
	 * reads it; the initial 1 equals FLAG_CAN_BE_JOIN.
	 */
	private int flag = 1;
	private static final int FLAG_CAN_BE_JOIN = 1;
	private static final int FLAG_CAN_BE_QUIT = 2;
	private static final int FLAG_CHECK = 3;
	private static final int FLAG_GROUP_OWNER = 0;
	
	
	/**
	 * Stays false until a getgroup reply containing a weibo_group object has been parsed, so
	 * before that the four bottom buttons only show a wait toast.
	 */
	private boolean can_be_operate = false;
	
	private PopupWindow popupWindow;
	private WeiboFragment fragment;
	private ListView weiboGroupsListView;
	private WeiboMainGroupListAdapter weiboGroupsAdapter;
	/**
	 * Groups offered in the title popup. When the activity is opened with fromsquare true it keeps
	 * this empty list, so no popup arrow or title listener is set.
	 */
	private List<WeiboGroup> weiquns = new ArrayList<WeiboGroup>();

	private TextView textViewName, textViewAdmin, textViewMemberCount,
			textViewAnnouncement;
	private Button btnLeft, btnSend, btnIntro, btnMember, btnOperate;

	/**
	 * Group on screen. It starts as the intent's SELECT_WEIBOGROUP, is replaced by each parsed
	 * getgroup reply or popup pick, and every action reads it.
	 */
	private WeiboGroup curWeiqun;
	private boolean formSquare = false;
	/**
	 * Message codes for handler. Each request kind uses its own value so the single handler can
	 * tell the replies apart.
	 */
	public static final int MSG_GET_WEIQUN_SUCCESS = 2;
	private static final int MSG_NETWORK_ERROR = -1;
	private static String TAG = "WeiqunMainActivity";
	public static final int MSG_WEIQUN_JOIN = 1;

	/**
	 * Set after a successful join so that a back press also reports result 1.
	 */
	private boolean action_join = false;
	private AlertDialog mAlertDialog;
	private AlertDialog.Builder mBuilder;
	private static final int DISMISS_SUCCESS = 10000;
	private static final int DISMISS_FAILL = 10001;
	private static final int MSG_WEIQUN_DEL = 6302;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A true fromsquare flag skips reading ALL_WEIBOGROUP, which leaves weiquns empty. The
		// progress dialog shown below is closed by showWeiqunInfo.
		formSquare = getIntent().getBooleanExtra("fromsquare", false);
		if (!formSquare) {
			weiquns = (List<WeiboGroup>) getIntent().getSerializableExtra(
					"ALL_WEIBOGROUP");
		}
		curWeiqun = (WeiboGroup) getIntent().getSerializableExtra(
				"SELECT_WEIBOGROUP");
		showProgressDialog();
		setContentView(R.layout.activity_weiqun_main);
	}

	@Override
	public void initView() {
		textViewName = (TextView) findViewById(R.id.tvActivityWeiqunMainTitleMiddle);
		textViewAdmin = (TextView) findViewById(R.id.tvActivityWeiqunAdmin);
		textViewMemberCount = (TextView) findViewById(R.id.tvActivityWeiqunMemberCount);
		textViewAnnouncement = (TextView) findViewById(R.id.tvActivityWeiqunAnnouncement);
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
		// The popup is 200dp wide and focusable (the last argument is true); it is given a
		// background drawable so that it can be dismissed.
		popupWindow = new PopupWindow(popupView,
				MyMethods.dp2px(this, 200), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		weiboGroupsListView = (ListView) popupView
				.findViewById(R.id.lvPopupWeiboMainGroup);

		// The fragment is declared in the layout, so this lookup only works after setContentView
		// has run in onCreate.
		fragment = (WeiboFragment) getSupportFragmentManager()
				.findFragmentById(R.id.fragmentActivityWeiqunMain);
	}

	@Override
	public void initDatas() {
		weiboGroupsAdapter = new WeiboMainGroupListAdapter(this, weiquns, false);
		weiboGroupsListView.setAdapter(weiboGroupsAdapter);
		weiboGroupsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking another group first empties the local class-member table if it holds any
				// rows. It then swaps curWeiqun, starts a fresh getgroup request and reloads the
				// fragment's posts for the picked entry.
				ClassMemberDao mDao = new ClassMemberDao(
						WeiqunMainActivity.this);
				ArrayList<ClassMemberModel> list = mDao.queryAllMember();
				if (list.size() > 0) {
					try {
						mDao.cleanTable();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				curWeiqun = (WeiboGroup) weiboGroupsAdapter.getItem(position);
				textViewName.setText(curWeiqun.getName());
				loadWeiqun(curWeiqun.getId());
				fragment.loadWeiqunWeibo(curWeiqun);

				popupWindow.dismiss();
			}
		});

		// The drop-down arrow and popup appear only with two or more groups; for example, a list
		// of one keeps a plain, unclickable title.
		if (weiquns.size() > 1) {
			textViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.grouplist_title_arrow_down, 0);
			textViewName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Anchored at top center, 65dp down from the top of the window.
					popupWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
							MyMethods.dp2px(WeiqunMainActivity.this, 65));
				}
			});
		}

		// The intent's copy of the group is drawn at once and then refreshed from the server,
		// while the fragment loads its posts at the same time.
		showWeiqunInfo();
		loadWeiqun(curWeiqun.getId());
		showTips("正在加载微博");
		fragment.loadWeiqunWeibo(curWeiqun);
	}

	/**
	 * Fills the header from curWeiqun and picks the button role, checked in this order. Owner
	 * (group_post 2) wins over membership. Otherwise, not a member and not applied means join;
	 * applied but not a member means under review; any member means quit. For example,
	 * ifBelongGroup true with ifAppliGroup true gives quit. It also closes the progress dialog,
	 * both the one from onCreate and those opened before later requests.
	 */
	private void showWeiqunInfo() {
		textViewName.setText(curWeiqun.getName());
		textViewAdmin.setText("群主: " + curWeiqun.getAuthor());
		textViewMemberCount.setText("成员: " + curWeiqun.getMemberCount());

		// The literal string "null" is treated as no introduction, and only the label is shown.
		if (!"null".equals(curWeiqun.getIntroduction())) {
			textViewAnnouncement.setText("简介: " + curWeiqun.getIntroduction());
		} else {
			textViewAnnouncement.setText("简介: ");
		}
		if (curWeiqun.getGroupPost() == 2) { // 自己是群主
			btnOperate.setText("解散群");
			flag = FLAG_GROUP_OWNER;
			btnOperate.setCompoundDrawablesWithIntrinsicBounds(0,
					R.drawable.weiqun_check, 0, 0);
		} else {
			if (!curWeiqun.isIfBelongGroup() && !curWeiqun.isIfAppliGroup()) {
				btnOperate.setText("加入群");
				flag = FLAG_CAN_BE_JOIN;
				btnOperate.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.weiqun_join, 0, 0);
			} else {
				if (!curWeiqun.isIfBelongGroup() && curWeiqun.isIfAppliGroup()) {
					btnOperate.setText("审核中");
					flag = FLAG_CHECK;
					btnOperate.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.weiqun_check, 0, 0);
				} else {
					btnOperate.setText("退出群");
					flag = FLAG_CAN_BE_QUIT;
					btnOperate.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.weiqun_quit, 0, 0);
				}

			}
		}
		dismissProgressDislog();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// Result 1 is the same value set after a join, a quit or a dismiss.
			this.setResult(1);
			finish();
			break;

		case R.id.btnSend:
			if (!can_be_operate) {
				showToast("正在获取群信息,请稍后操作");
				return;
			}
			// Posting is allowed only for members; a pending application and a non-member get
			// different toasts, and neither opens the editor.
			if (curWeiqun.isIfBelongGroup()) {
				Intent intent = new Intent(this, WeiboNewActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("weibogroup", curWeiqun);
				startActivity(intent);
			} else if(curWeiqun.isIfAppliGroup()){
				showToast("正在审核中,请等待管理员通过审核");
				return;
			} else{
				showToast("您还没加入该群,尚不能发布微博");
				return;
			}	
			break;

		case R.id.btnIntro:
			if (!can_be_operate) {
				showToast("正在获取群信息,请稍后操作");
				return;
			}
			Intent intentWeiban = new Intent(this, WeiqunInfoActivity.class);
			intentWeiban.putExtra("info", curWeiqun);
			startActivity(intentWeiban);

			break;

		case R.id.btnMember:
			if (!can_be_operate) {
				showToast("正在获取群信息,请稍后操作");
				return;
			}
			if (curWeiqun.isIfBelongGroup()) {
				String groupId = curWeiqun.getId();
				System.out.println("-----groupId---"+groupId);
				Intent intentMember = new Intent(this, WeiqunMemberActivity.class);
				intentMember.putExtra("groupId", groupId);
				startActivity(intentMember);
			} else if(curWeiqun.isIfAppliGroup()){
				showToast("正在审核中,管理员通过审核后方可查看");
				return;
			}else {
				showToast("您还没加入该群,尚不能查看群成员");
				return;
			}
			
			break;

		case R.id.btnOperate:
			if (!can_be_operate) {
				showToast("正在获取群信息,请稍后操作");
				return;
			}
			// Dispatch on the role chosen in showWeiqunInfo. FLAG_CHECK only shows a toast, since
			// an application is already pending.
			if (flag == FLAG_GROUP_OWNER) {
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
		// Only the first back event counts. After a join it sets result 1 and finishes, and in
		// every case the event still goes on to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			if (action_join) {
				this.setResult(1);
				finish();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Posts the token from preferences together with the group id. The handler expects the reply
	 * body under "success" with MSG_GET_WEIQUN_SUCCESS, or receives MSG_NETWORK_ERROR.
	 */
	private void loadWeiqun(String qunId) {
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString(
				"token", "")));
		paramList.add(new RequestParameter("group_id", qunId));
		LoadData.loadPost(
				WeiqunMainActivity.this,
				handler,
				MSG_GET_WEIQUN_SUCCESS,
				MSG_NETWORK_ERROR,
				paramList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/getgroup");
	}

	/**
	 * Created as a field, so it binds to the thread that builds the activity. Replies, including
	 * those from the pool thread in dismissWeiqun, therefore do their UI work there.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			JSONObject jobjret;
			WeiboGroup group;
			switch (msg.what) {
			// A successful join re-requests the group, so the server's updated membership flags
			// reset the button role and the header.
			case MSG_WEIQUN_JOIN:
				try {
					dismissProgressDislog();
					String resultString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(resultString)) {
						showToast("加入群成功");
						action_join = true;
						loadWeiqun(curWeiqun.getId());
					} else {
						showToast("加入群失败");
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case MSG_WEIQUN_DEL:
				try {
					dismissProgressDislog();
					String resultString = msg.getData().getString("success");

					if (WeiboUtil.isResultSuccess(resultString)) {
						Toast.makeText(WeiqunMainActivity.this, "退出群成功",
								Toast.LENGTH_SHORT).show();
						// A successful quit leaves with result 1, as a dismiss does.
						WeiqunMainActivity.this.setResult(1);
						finish();
					} else {
						Toast.makeText(WeiqunMainActivity.this, "退出群失败",
								Toast.LENGTH_SHORT).show();
						return;
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case MSG_NETWORK_ERROR:
				Toast.makeText(WeiqunMainActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
				break;

			// 加载群信息成功
			case MSG_GET_WEIQUN_SUCCESS:
				String resultString = msg.getData().getString("success");
				try {
					JSONObject jobj = new JSONObject(resultString);
					// If the weibo_group object is missing, a network error toast is shown and
					// can_be_operate is left unchanged.
					jobjret = jobj.optJSONObject("weibo_group");
					
					if (jobjret == null) {
						Toast.makeText(WeiqunMainActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					} else {
						group = new WeiboGroup();
						group.setType(2);
						group.setAuthor(jobjret.optJSONObject("wb_user")
								.optString("nick_name", ""));
						group.setGroupPost(jobjret.optInt("group_post", -1));
						group.setIntroduction(jobjret.optString(
								"group_introduction", ""));
						group.setName(jobjret.optString("name", ""));
						group.setMemberCount(jobjret.optInt("user_amount", 0));
						group.setPic(jobjret.optString("group_photo_url", ""));
						// The numeric id becomes a string; for example, 42 gives "42", and a
						// missing id gives "0".
						group.setId(jobjret.optInt("id", 0) + "");
						group.setJoinType(jobjret.optInt("join_type", -1));
						group.setJoinQuestion(jobjret
								.optString("join_question", ""));
						group.setJoinAnswer(jobjret.optString("join_answer", ""));
						group.setIfBelongGroup(jobjret.optBoolean(
								"if_belong_group", false));
						group.setIfAppliGroup(jobjret.optBoolean(
								"if_appli_group", false));
						group.setV(false);
						
						// The parsed group replaces the old object entirely, so any field not set
						// here keeps WeiboGroup's default value.
						curWeiqun = group;
						showWeiqunInfo();
						// Unlocking happens after showWeiqunInfo, so flag is already set when the
						// first button press is accepted.
						can_be_operate = true;
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;

			// The two DISMISS codes come only from the callback in dismissWeiqun.
			case DISMISS_SUCCESS:
				dismissProgressDislog();
				showToast("成功解散群!");
				WeiqunMainActivity.this.setResult(1);
				finish();
				break;

			case DISMISS_FAILL:
				dismissProgressDislog();
				showToast("解散群失败!");
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Join type 1 sends an application with a typed message through applyJoinWeiQun. Type 2 asks
	 * the stored question and joins directly only when the typed answer equals joinAnswer exactly,
	 * so case and spaces count. Any other type just asks for confirmation and joins. All paths
	 * report to handler as MSG_WEIQUN_JOIN, and the -1 argument has the same value as
	 * MSG_NETWORK_ERROR.
	 */
	public void joinWeiqunOperate() {
		int joinType = curWeiqun.getJoinType();
		if (joinType == 1) {
			final EditText input = new EditText(this);
			new AlertDialog.Builder(this)
					.setTitle("请输入您的请求信息")
					.setView(input)
					.setPositiveButton("加入群",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									showProgressDialog();
									// The typed text is carried on curWeiqun through setMsg so
									// that applyJoinWeiQun can send it.
									curWeiqun.setMsg(input.getText().toString());
									WeiboUtil.applyJoinWeiQun(
											WeiqunMainActivity.this,
											mSharePreferences, handler,
											MSG_WEIQUN_JOIN, -1, curWeiqun);
								}
							})
					.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}

							}).create().show();
		} else if (joinType == 2) {
			final EditText input = new EditText(this);
			new AlertDialog.Builder(this)
					.setTitle("请回答问题：" + curWeiqun.getJoinQuestion())
					.setView(input)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String answer = curWeiqun.getJoinAnswer();
									String inputAnswer = input.getText()
											.toString();
									// The answer is compared on the device against the one from
									// the getgroup reply. A wrong answer sends nothing and the
									// dialog still closes, so the user has to tap join again.
									if (inputAnswer.equals(answer)) {
										showProgressDialog();
										WeiboUtil.joinWeiQun(
												WeiqunMainActivity.this,
												mSharePreferences, handler,
												MSG_WEIQUN_JOIN, -1, curWeiqun);
									} else {
										showToast("回答有误，请重新回答");
									}
								}
							})
					.setNeutralButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create().show();
		} else {
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("确定加入“" + curWeiqun.getName() + "”？")
			.setPositiveButton("是", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					showProgressDialog();
					WeiboUtil.joinWeiQun(WeiqunMainActivity.this,
							mSharePreferences, handler, MSG_WEIQUN_JOIN,
							-1, curWeiqun);
				}
			}).setNeutralButton("否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			}).create().show();
		}
	}

	/**
	 * Runs the del_group POST on the shared thread pool. The callback only posts DISMISS_SUCCESS
	 * or DISMISS_FAILL to handler, which shows the toasts and finishes. Success needs ret_code "0"
	 * and result true together; for example, ret_code "0" with result false, an unparseable body
	 * or a transport failure all give DISMISS_FAILL.
	 */
	private void dismissWeiqun() {
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString(
				"token", "")));
		paramList.add(new RequestParameter("group_id", curWeiqun.getId()));
		AsyncHttpPost httpPost = new AsyncHttpPost(null,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/weibogroup/del_group", paramList,
				new RequestResultCallback() {

					@Override
					public void onSuccess(Object o) {
						Log.d(TAG, o.toString());
						try {
							final JSONObject jsonObj = new JSONObject(o
									.toString());
							String retCode = jsonObj.optString("ret_code");
							boolean result = jsonObj.optBoolean("result");
							if ("0".equals(retCode) && result) { // 请求成功
								Message msg = Message.obtain();
								msg.what = DISMISS_SUCCESS;
								handler.sendMessage(msg);

							} else {
								Message msg = Message.obtain();
								msg.what = DISMISS_FAILL;
								handler.sendMessage(msg);

							}
						} catch (JSONException e) {
							e.printStackTrace();
							Message msg = Message.obtain();
							msg.what = DISMISS_FAILL;
							handler.sendMessage(msg);
						}
					}

					@Override
					public void onFail(Exception e) {
						Log.d(TAG, e.getMessage());
						Message msg = Message.obtain();
						msg.what = DISMISS_FAILL;
						handler.sendMessage(msg);

					}
				});
		DefaultThreadPool.getInstance().execute(httpPost);
	}

	/**
	 * Asks for confirmation, then calls delWeiQun with MSG_WEIQUN_DEL, so the handler's quit
	 * branch finishes the activity on success. The "no" button has no listener and only closes the
	 * dialog.
	 */
	public void quitWeiqunOperate() {
		new AlertDialog.Builder(this)
				.setTitle("提示")
				.setMessage("确定退出“" + curWeiqun.getName() + "”？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						showProgressDialog();
						WeiboUtil.delWeiQun(WeiqunMainActivity.this,
								mSharePreferences, handler, MSG_WEIQUN_DEL, -1,
								curWeiqun);
					}
				}).setNeutralButton("否", null).create().show();
	}

	/**
	 * Confirmation shown only to the owner. Confirming shows a progress message and starts
	 * dismissWeiqun, and the handler's DISMISS branches later close that progress dialog.
	 */
	private void showDialog() {
		mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle("提示").setMessage("确定要解散该群吗？");
		mBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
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
