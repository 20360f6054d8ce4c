/*
 * Shows the class contact list with a letter index, a teacher/student/parent filter bar, a search
 * box and, in normal mode, a collapsible list of discussion groups. With the isAddGroup extra it
 * becomes a multi-select picker that creates a group chat instead. Loading starts in initData: a
 * 401 (local rows) or 402 (none) reply reaches the shared handler, and 402 goes through
 * initContact to a class-list request when no current class is stored, then to the member request.
 * Every change of the adapter's list must be followed by re-reading alphaIndexer and sections.
 */
package cn.mellerex.edu.weixin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.edu.weixin.MainActivity;
import cn.mellerex.edu.weixin.activity.contact.DoClassMemberGetCommand;
import cn.mellerex.edu.weixin.activity.contact.Invoker;
import cn.mellerex.edu.weixin.activity.contact.NetRequestCommand;
import cn.mellerex.edu.weixin.adapter.ContactAdapter;
import cn.mellerex.edu.weixin.dao.EcpGroupDao;
import cn.mellerex.edu.weixin.dao.GroupDao;
import cn.mellerex.edu.weixin.dao.UserDao;
import cn.mellerex.edu.weixin.framework.BaseActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.edu.weixin.help.MyMethods;
import cn.mellerex.edu.weixin.model.GroupDto;
import cn.mellerex.edu.weixin.model.UserDto;
import cn.mellerex.edu.weixin.service.RefreshDataService;
import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.edu.weixin.utils.WeixinUtil;
import cn.mellerex.edu.weixin.view.ContactIndexView;
import cn.mellerex.widget.MyListView;
import cn.mellerex.weibo.R;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯录
 *
 */
public class ContactsActivity extends BaseActivity implements TextWatcher,
		ContactIndexView.OnTouchIndexListener, View.OnClickListener,
		AdapterView.OnItemClickListener, RefreshDataService.UpdateContacts {
	private static final String TAG = "ContactsActivity";
	/** 加载班级信息 **/
	private static final int MSG_LOAD_WEIBAN = 7000;
	private static final int MSG_LOAD_WEIBAN_FAIL = 7001;
	/**
	 * Handler message codes whose msg.obj is a UserDto; the handler answers them by opening
	 * UserDetailActivity or GroupDetailActivity with that user in the bundle.
	 */
	public static final int TO_USER_DETAIL = 701;
	public static final int TO_GROUP_DETAIL = 702;
	/** index view **/
	private ContactIndexView indexView;
	/** overlay **/
	private TextView overlay;
	/** 联系人列表 **/
	private ListView listview;
	/** 筛选栏：老师、学生、家长 */
	private ImageView vBarLeft, vBarCenter, vBarRight;
	/** 多选按钮 **/
	private ImageView vTitleRight;
	/** 适配器 **/
	private ContactAdapter adapter;
	/** 筛选状态 **/
	int flag = 0;
	/** 重叠线程 **/
	private OverlayThread overlayThread;
	/** 重叠管理器 **/
	private WindowManager windowManager;
	/** 搜索编辑框 **/
	EditText mSearch;
	/** 联系人首字母索引 **/
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();
	/** 通讯录成员列表 **/
	private ArrayList<UserDto> cmmList = new ArrayList<UserDto>();
	/** 班级信息 */
	private ArrayList<GroupDto> weibans = new ArrayList<GroupDto>();
	/** 当前班级ID */
	private String id;
	/**
	 * Set from preferences in initContact or from the first loaded class; loadContacts reads the
	 * preference, not this field.
	 */
	String weibanId;
	/** 索引分组字串数组 */
	private String[] sections;
	/** 没有班级 */
	private boolean noWeiban = false;
	/** DB OPT **/
	EcpGroupDao egroupDao;
	/**
	 * Built with the handler; stores classes and created groups, and loadGroupByType(1) supplies
	 * the class list when none was fetched.
	 */
	GroupDao groupDao;
	/**
	 * Built with the handler, whose 401 and 402 cases handle the result of its queryAllUser.
	 */
	private UserDao userDao;
	/** 当前班级信息 */
	private GroupDto curWeiban;
	/** 是否是添加新群好友 **/
	boolean isAddGroup = false;
	/** 是否需要更新通讯录 **/
	boolean isNeedUpdateContacts = true;
	/** 通讯录是否已初始化 **/
	boolean isInitContacts = false;
	/** 底部按钮 **/
	Button vOk, vCancel, class_change;
	LinearLayout vBottomBar;
	MyListView class_listview;

	/**
	 * Second adapter for the discussion-group list above the contacts; it is given the same
	 * handler.
	 */
	ContactAdapter class_adapter;
	/**
	 * All discussion groups as type-2 rows; multis1 holds at most the first of them for the
	 * collapsed view.
	 */
	private ArrayList<UserDto> multis = new ArrayList<UserDto>();
	private ArrayList<UserDto> multis1 = new ArrayList<UserDto>();
	/**
	 * Chooses multis (expanded) or multis1 (collapsed) for class_adapter and survives onResume
	 * reloads.
	 */
	boolean isExpand = false;
	/**
	 * Filled by the create-group broadcast and read by the later add-member broadcast, so the
	 * second broadcast relies on the first having succeeded.
	 */
	GroupDto group;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply ends the progress dialog and loading indicator before it is dispatched,
			// so each request needs exactly one reply to clear the UI.
			dismissProgressDislog();
			showLoading(false);

			switch (msg.what) {

			// 网络故障
			case -567:
				showTips(getResources().getString(R.string.no_network), 2000);
				break;
			case -202:
				showReloginDialog();
				hideTips();
				break;

			// 通讯录
			case 304:
				// The size check below also covers a null payload; an empty list leaves the screen
				// unchanged.
				cmmList = (ArrayList<UserDto>) msg.obj;
				if (cmmList != null && cmmList.size() > 0) {
					// 重新组织通讯录成员列表
					cmmList = MyMethods.rebuildMemberList(cmmList);
					// 保存**通讯录**到数据库
					userDao.addUsers(cmmList);
					// The index map and section array come from the adapter's rebuilt list, so
					// they must be re-read after setList.
					adapter.setList(cmmList);
					alphaIndexer = adapter.getAlphaIndexer();
					sections = adapter.getSections();
					// Re-applies the last chosen filter tab; flag 0 (no tab yet) and 1 both select
					// teachers, e.g. flag 2 calls onClick(vBarCenter) and shows students.
					if (flag == 2) {
						onClick(vBarCenter);
					} else if (flag == 3) {
						onClick(vBarRight);
					} else {
						onClick(vBarLeft);
					}
					spu.setBoolean("is_contacts_ready", true);
					// isInitContacts is only set while the service runs; without it UpdateContacts
					// ignores later service notices.
					if (RefreshDataService.getInstance() != null) {
						// 标记通讯录已初始化
						isInitContacts = true;
						// 登录聊天服务
						RefreshDataService.getInstance().loginYiLiao();
						// 通知服务加载其他班级的通讯录
						RefreshDataService.getInstance().loadContacts(weibans);
					}

				}
				break;

			case 305:
				showToast("获取通讯录失败");
				break;

			case 306:
				showToast("没有通讯录成员");
				break;

			case 401:
				// 数据库通讯录有数据
				cmmList = (ArrayList<UserDto>) msg.obj;
				spu.setBoolean("is_contacts_ready", true);
				LogUtil.Log(TAG, "本地通讯录=" + cmmList.size());
				adapter.setList(cmmList);
				alphaIndexer = adapter.getAlphaIndexer();
				sections = adapter.getSections();

				// 首次加载本地通讯录后，通知服务更新通讯录
				if (isNeedUpdateContacts) {
					onClick(vBarLeft);
					isNeedUpdateContacts = false;
					// Falls back to stored type-1 groups when no class list has been fetched in
					// this session.
					if (Utils.listIsNullOrEmpty(weibans)) {
						weibans = groupDao.loadGroupByType(1);
					}
					if (RefreshDataService.getInstance() != null) {
						// 标记通讯录已初始化
						isInitContacts = true;
						RefreshDataService.getInstance().loadContacts(weibans);
					}
				}
				break;

			case 402:
				// 本地没有通讯录
				LogUtil.Log(TAG, "本地通讯录没有，访问网络");
				initContact();
				break;

			// 班级-------------------------------------------------------
			case MSG_LOAD_WEIBAN:
				try {
					// The raw response text is stored under the "success" key of the message data.
					String resultString = msg.getData().getString("success");
					if (Utils.isResultSuccess(resultString)) {
						weibans = WeixinUtil.json2Weibans(resultString);
						// An empty class list throws here, as does a JSON parse failure; both land
						// in the catch below and set noWeiban.
						curWeiban = weibans.get(0);
						weibanId = curWeiban.getId();
						// Must be stored before loadContacts, which reads the class id from
						// preferences.
						spu.setString("current_class_id", curWeiban.getId());
						groupDao.addGroups(weibans);
						loadContacts();
					} else {
						showToast("加载通讯录失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					noWeiban = true;
					showTips("没有通讯录");
				}
				break;

			case MSG_LOAD_WEIBAN_FAIL:
				showToast("加载通讯录失败");
				break;
			case TO_USER_DETAIL:
				// User
				UserDto user = (UserDto) msg.obj;
				Bundle bd = new Bundle();
				bd.putSerializable("user", user);
				startSubActivity(UserDetailActivity.class, bd);
				break;
			case TO_GROUP_DETAIL:
				// User
				UserDto usr = (UserDto) msg.obj;
				Bundle bundle = new Bundle();
				bundle.putSerializable("user", usr);
				startSubActivity(GroupDetailActivity.class, bundle);
				break;
			}
		}
	};

	/** 有当前班级则加载通讯录，否则先加载班级信息 **/
	private void initContact() {
		// The empty default makes a missing preference count as no current class, which leads to
		// loading classes first.
		weibanId = spu.getString("current_class_id", "");
		if (Utils.isEmpty(weibanId)) {
			loadWeibans();
		} else {
			loadContacts();
		}
	}

	@Override
	protected void onCreate(Bundle bd) {
		setContentView(R.layout.activity_contacts);
		super.onCreate(bd);
		// Keeps the keyboard hidden on entry and lets the window resize around it when it opens.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		isAddGroup = getIntent().getBooleanExtra("isAddGroup", false);
		LogUtil.Log("isAddGroup=", isAddGroup + "");
		initView();

	}

	/**
	 * 初始化界面
	 */
	public void initView() {
		vTitleRight = (ImageView) findViewById(R.id.title_right);
		vTitleRight.setOnClickListener(this);
		mSearch = (EditText) findViewById(R.id.editText1);
		mSearch.addTextChangedListener(this);
		vBarLeft = (ImageView) findViewById(R.id.bar_left);
		vBarLeft.setOnClickListener(this);
		vBarCenter = (ImageView) findViewById(R.id.bar_center);
		vBarCenter.setOnClickListener(this);
		vBarRight = (ImageView) findViewById(R.id.bar_right);
		vBarRight.setOnClickListener(this);
		indexView = (ContactIndexView) findViewById(R.id.item_index_view);
		listview = (ListView) findViewById(R.id.class_member_listview);
		// Created before initData, because the database replies on the handler fill this adapter.
		adapter = new ContactAdapter(this, handler);
		initOverlay();
		initEvent();
		initData();
		vBottomBar = (LinearLayout) findViewById(R.id.bottomBar);

		vTitleRight.setVisibility(View.GONE);
		if (isAddGroup) {

			LogUtil.Log("ContactsActivity", "initUI显示勾选框");
			// 没有初始化
			isInitContacts = false;
			vTitleRight.setVisibility(View.GONE);
			// Picker mode shows checkboxes; picked users collect in adapter.checkeds.
			adapter.isShowCB(true);
			vBottomBar.setVisibility(View.VISIBLE);
			vOk = (Button) findViewById(R.id.ok);
			vCancel = (Button) findViewById(R.id.cancel);
			vOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HashMap<String, UserDto> checkusers = adapter.checkeds;

					// Checked entries are keyed by id; an empty map stops before any service call.
					if (checkusers.size() == 0) {
						showToast("请选择成员");
					} else {
						if (RefreshDataService.getInstance() != null) {
							showProgressDialog("正在创建群聊");

							// The result comes back as an UPDATEUI_CREATE_GP broadcast; the
							// progress dialog stays up until then.
							RefreshDataService.getInstance().createGroup(
									spu.getString("my_wx_id"), "我的测试群",
									spu.getString("username"));
						}
					}
				}
			});
			vCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// 广播监听创建群聊、以及添加群成员状况
			BroadcastReceiver mReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					Bundle bd = intent.getExtras();
					String action = intent.getAction(); // 得到action
					boolean result = bd.getBoolean("ok");
					LogUtil.Log(TAG, "onReceive action=" + action
							+ "  result=" + result);
					if ("UPDATEUI_CREATE_GP".equals(action)) {
						if (result) {
							// The returned gid serves as both id and session_id; type 2 marks a
							// group chat.
							group = new GroupDto();
							group.id = bd.getString("gid");
							group.session_id = bd.getString("gid");
							group.name = bd.getString("gname");
							group.type = 2;
							group.owner_wx_id = bd.getString("account");
							groupDao.addGroup(group);

							LogUtil.Log(TAG, "创建群聊成功");

							showProgressDialog("正在添加群成员");
							// The second step reads adapter.checkeds again, so the selection must
							// not change while the dialog is shown.
							addMemberToGroup(group);

						} else {
							dismissProgressDislog();
							showToast("创建群失败，请重试");
						}
					} else if ("UPDATEUI_GP_Addmber".equals(action)) {
						if (result) {
							LogUtil.Log(TAG, "添加群聊成员成功");
							dismissProgressDislog();
							showToast("添加群聊成员成功");
							Bundle chatBd = new Bundle();
							// Relies on group from the earlier create broadcast to fill the chat
							// screen's title, icon and session.
							chatBd.putString("title", group.name);
							chatBd.putString("other_icon", group.pic);
							chatBd.putInt("type", 2);
							chatBd.putString("session_id", group.session_id);
							startSubActivity(ChatActivity.class, chatBd);
						} else {
							dismissProgressDislog();
							showToast("添加成员失败，请重试");
						}

					}
				}
			};

			IntentFilter intentFilter1 = new IntentFilter(
					"UPDATEUI_CREATE_GP");
			// One receiver serves both actions and tells them apart by the action string.
			registerAppReceiver(mReceiver, intentFilter1);

			IntentFilter intentFilter2 = new IntentFilter(
					"UPDATEUI_GP_Addmber");
			registerAppReceiver(mReceiver, intentFilter2);
		} else {
			this.setParent(MainActivity.getInstance());
			if (RefreshDataService.getInstance() != null) {
				// Lets the service call UpdateContacts when other classes' members have been
				// loaded.
				RefreshDataService.getInstance().setUpdateContacts(this);
			}
			vBottomBar.setVisibility(View.GONE);
			// 讨论组：图标打开群资料(702)
			class_change = (Button) findViewById(R.id.change);
			class_change.setOnClickListener(this);
			class_listview = (MyListView) findViewById(R.id.class_lv);
			class_adapter = new ContactAdapter(this, handler);
			// Set to false for the group list, unlike the main contact adapter, which keeps its
			// default.
			class_adapter.isNeedRebuild = false;
			class_listview.setAdapter(class_adapter);
		}

		listview.setAdapter(adapter);
	}

	/** 讨论组 (ECP-DB) as rows of type 2; the group id is both id and wx_id */
	private void loadMultis() {
		// Rebuilt on every resume, so groups created elsewhere show up on return.
		multis = new ArrayList<UserDto>();
		for (GroupDto g : egroupDao.getMultiGroups()) {
			UserDto u = new UserDto();
			u.id = u.wx_id = g.id;
			u.name = g.name;
			u.owner_wx_id = g.owner_wx_id;
			u.type = 2;
			multis.add(u);
		}
		// Math.min handles the empty case: 0 groups give an empty list, 3 groups give only the
		// first.
		multis1 = new ArrayList<UserDto>(multis.subList(0, Math.min(1, multis.size())));
		// The expand toggle is only shown when there is something hidden, i.e. more than one
		// group.
		class_change.setVisibility(multis.size() > 1 ? View.VISIBLE : View.GONE);
		class_adapter.setList(isExpand ? multis : multis1);
		class_adapter.notifyDataSetChanged();
	}

	private void registerAppReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		// From Android 13 on, a runtime receiver must declare its export state; not exported means
		// only this app's broadcasts reach it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	private void initData() {
		egroupDao = new EcpGroupDao(this);
		groupDao = new GroupDao(this, handler);
		userDao = new UserDao(this, handler);
		// Starts the load chain; the answer arrives on the handler as 401 or 402.
		userDao.queryAllUser();
	}

	/** 加载通讯录 **/
	private void loadContacts() {
		showProgressDialog("正在初始化通讯录");
		ArrayList<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", spu
				.getString("token", null)));
		parameterList.add(new RequestParameter("id", spu
				.getString("current_class_id")));
		// One request fetches up to 200 members of the current class; the empty user_type does not
		// narrow by role.
		parameterList.add(new RequestParameter("page_size", "200"));
		parameterList.add(new RequestParameter("user_type", ""));

		Invoker invoker = new Invoker();
		NetRequestCommand command = new DoClassMemberGetCommand(parameterList,
				handler,
				"http://203.0.113.10/eip-platform-openapi-server/rest/yxt/class/members",
				2);
		invoker.setCommand(command);
		invoker.action();
	}

	/** 加载班级信息 **/
	private void loadWeibans() {
		showProgressDialog("正在获取班级信息");
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", spu.getString(
				"token", "")));
		// The reply arrives as MSG_LOAD_WEIBAN; -567 is the code passed for the failure path.
		LoadData.load(this, handler, MSG_LOAD_WEIBAN, -567, paramList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/yxt/class/list");
	}

	/**
	 * 初始化事件
	 */
	private void initEvent() {
		indexView.setOnTouchIndexChangedListener(this);
		// Item taps are only wired in normal mode; the picker uses checkboxes instead.
		if (!isAddGroup)
			listview.setOnItemClickListener(this);

	}

	/**
	 * 事件处理
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// The position refers to the adapter's current filtered list, not to cmmList.
		UserDto user = (UserDto) adapter.getItem(position);
		String pinyin = user.getTopPinyin();
		String firstPinyin = user.getAllPinyin();
		if (spu.getString("user_id").equals(user.id)) {
			LogUtil.Log(TAG, "不能向自己发消息");
			showToast("不能向自己发消息");
		} else {
			// A row is skipped only when its top pinyin starts with "-" and its full pinyin is
			// null; e.g. top "-A" with full "ZHANG" still opens.
			if (!pinyin.startsWith("-") || firstPinyin != null) {
				// 查看成员详情
				Bundle bd1 = new Bundle();
				bd1.putSerializable("user", user);
				startSubActivity(UserDetailActivity.class, bd1);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change:
			// Flips between the full and collapsed group lists and swaps the button icon to match.
			isExpand = isExpand ? false : true;
			if (isExpand) {
				class_change.setBackgroundResource(R.drawable.icon_shouqi);
				class_adapter.setList(multis);
			} else {
				class_change.setBackgroundResource(R.drawable.icon_more0);
				class_adapter.setList(multis1);
			}
			class_adapter.notifyDataSetChanged();

			break;

		// Each tab disables itself while selected, so tapping the active tab again does nothing;
		// flag lets a later 304 reply re-apply the tab.
		case R.id.bar_left:
			flag = 1;
			vBarLeft.setClickable(false);
			vBarCenter.setClickable(true);
			vBarRight.setClickable(true);
			vBarLeft.setSelected(true);
			vBarCenter.setSelected(false);
			vBarRight.setSelected(false);
			adapter.filterType = 1;
			adapter.doFilter(1, "老师");
			// Filtering rebuilds the adapter's index, so the cached copies are refreshed.
			alphaIndexer = adapter.getAlphaIndexer();
			sections = adapter.getSections();
			break;
		case R.id.bar_center:
			flag = 2;
			vBarLeft.setClickable(true);
			vBarCenter.setClickable(false);
			vBarRight.setClickable(true);
			vBarLeft.setSelected(false);
			vBarCenter.setSelected(true);
			vBarRight.setSelected(false);
			adapter.doFilter(1, "学生");
			alphaIndexer = adapter.getAlphaIndexer();
			sections = adapter.getSections();
			break;

		case R.id.bar_right:
			flag = 3;
			vBarLeft.setClickable(true);
			vBarCenter.setClickable(true);
			vBarRight.setClickable(false);
			vBarLeft.setSelected(false);
			vBarCenter.setSelected(false);
			vBarRight.setSelected(true);
			adapter.doFilter(1, "家长");
			alphaIndexer = adapter.getAlphaIndexer();
			sections = adapter.getSections();
			break;
		// Opens a second instance of this screen in picker mode.
		case R.id.title_right:// 多选
			Intent in = new Intent(this, ContactsActivity.class);
			in.putExtra("isAddGroup", true);
			startActivity(in);

			break;
		}
	}

	private void initOverlay() {
		try {
			// Any failure here is only logged, leaving overlay and overlayThread null.
			overlay = (TextView) LayoutInflater.from(this).inflate(
					R.layout.letter, null);
			overlay.setVisibility(View.INVISIBLE);
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
					PixelFormat.TRANSLUCENT);
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			// The letter bubble is a separate, untouchable, unfocusable window over the activity.
			windowManager.addView(overlay, lp);
			overlayThread = new OverlayThread();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onTouchingIndexChanged(String s) {
		// Re-read here too, since a search or filter may have changed the list since the last tab
		// tap.
		alphaIndexer = adapter.getAlphaIndexer();
		sections = adapter.getSections();
		if (alphaIndexer.get(s) != null) {
			// The same position selects the list row and indexes sections, e.g. "B" mapped to 5
			// scrolls to row 5 and shows sections[5].
			int position = alphaIndexer.get(s);
			listview.setSelection(position);
			overlay.setText(sections[position]);
			overlay.setVisibility(View.VISIBLE);
			// Removing the pending hide restarts the 500 ms timer, so the bubble stays while the
			// finger keeps moving.
			handler.removeCallbacks(overlayThread);
			handler.postDelayed(overlayThread, 500);
		}
	}

	/**
	 * 隐藏字母框
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	/**
	 * 文字改变
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Upper-cased before filtering; both branches use filter mode 2, and an empty string
		// clears the search.
		String searchChar = s.toString().toUpperCase();
		if (searchChar.length() > 0) {
			adapter.doFilter(2, searchChar);
		} else {
			adapter.doFilter(2, "");
		}
	}

	/**
	 * 服务通知更新通讯录
	 */
	@Override
	public void UpdateContacts() {
		// Ignored until a first load marked the contacts initialised; re-querying leads to a 401
		// that only refreshes the list.
		if (isInitContacts) {
			LogUtil.Log(TAG, "加载另外班级成员成功，刷新列表");
			userDao.queryAllUser();
		}

	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean handled = false;
		// Auto-repeat events are left to the default handling, so holding back does not act twice.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Normal mode defers to BaseActivity's backPressed; the picker instance simply closes.
			if (!isAddGroup) {
				backPressed();
				LogUtil.Log(TAG, "回退");
			} else {
				finish();
				LogUtil.Log(TAG, "直接关闭");
			}
			handled = true;

		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	/** 添加成员到群里 **/
	public void addMemberToGroup(GroupDto group) {
		// Nothing is sent when the service instance is absent.
		if (RefreshDataService.getInstance() != null) {
			HashMap<String, UserDto> checkusers = adapter.checkeds;
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<String> names = new ArrayList<String>();
			for (String id : checkusers.keySet()) {
				UserDto user = checkusers.get(id);
				// The wx_id and name lists are filled in the same order, so index i in both refers
				// to one member.
				ids.add(user.wx_id);
				names.add(user.name);
			}
			RefreshDataService.getInstance().addGroupMember(
					spu.getString("my_wx_id"), group.id, group.name, ids,
					names);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Only normal mode has the group list views; loadMultis would hit null class_change in
		// picker mode.
		if (!isAddGroup) {
			loadMultis();
		}
	}

}
