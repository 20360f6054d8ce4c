/*
 * Shows a class's members fetched from the server, with letter-index jumping, role filtering and a
 * multi-select mode that starts a group chat in an external app. onCreate reads the class id, and
 * initDatas sends the member request with mHandler as the reply target. The SECCEED message builds
 * the ClassMemberAdapter and takes the letter tables from it. Filtering, the select toggle and
 * index jumps only act once that adapter exists. mHandler also runs member actions: SEND_YILIAO
 * starts a chat-membership check through YiliaoData, whose answers 441 and 442 come back here,
 * while DETAILS and GO_DETAIL open ChildInfoActivity.
 */
package cn.mellerex.activity.classesmember;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.activity.classesmember.RequestCommand.Invoker;
import cn.mellerex.activity.classesmember.RequestCommand.NetRequestCommand;
import cn.mellerex.activity.classesmember.RequestCommand.impl.DoClassMemberGetCommand;
import cn.mellerex.activity.classesmember.adapter.ClassMemberAdapter;
import cn.mellerex.activity.classesmember.adapter.ItemMemberAdapter;
import cn.mellerex.activity.main.ChildInfoActivity;
import cn.mellerex.activity.yiliao.YiliaoData;
import cn.mellerex.edu.weixin.view.ContactIndexView;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.dao.ClassMemberDao;
import cn.mellerex.model.ClassMemberModel;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.MyMethods;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class ClassMemberActivity extends BaseActivity implements
		ContactIndexView.OnTouchIndexListener, View.OnClickListener, AdapterView.OnItemClickListener {
	// * 显示班级成员
	private ContactIndexView indexView;
	private ImageView mLeftBtn;
	private LinearLayout selectItem;
	private ListView mMemberListView; // 班级成员列表

	private TextView overlay;
	private OverlayThread overlayThread;
	private WindowManager windowManager;
	private Handler handler = new Handler();
	private ClassMemberDao mDao;
	private ClassMemberAdapter adapter; // 设置适配器
	/**
	 * Both come from the adapter once data arrives; until then alphaIndexer is empty, so index
	 * touches do nothing.
	 */
	private String[] sections; // textview的letter数组
	private HashMap<String, Integer> alphaIndexer = new HashMap<String, Integer>();// 存放字母表
	private AlertDialog mDialog;
	private PopupWindow mPWindow; // 菜单
	private ListView itemListView; // popwindow listview
	private ItemMemberAdapter itemAdapter;
	private ArrayList<ClassMemberModel> cmmList = new ArrayList<ClassMemberModel>();

	/**
	 * Message codes for mHandler; SECCEED carries the fetched member list in msg.obj.
	 */
	private static final int SECCEED = 0;
	private static final int FALL = 1;
	// 班级成员跳转到聊一聊通讯录
	public static final int SEND_YILIAO = 167;
	// 班级成员详细信息
	private static final int DETAILS = 1003;
	private ArrayList<ClassMemberModel> reList;

	/**
	 * 跳转到班级成员详情
	 * */
	public static final int GO_DETAIL = 1004;

	private String id;
	private boolean fromweibo;

	/**
	 * 发送布局
	 */
	private LinearLayout sendLayout;
	/**
	 * 发送
	 */
	private Button vSend;

	/**
	 * 取消
	 */
	private Button vCancel;

	/**
	 * 聊一聊请求数据
	 */
	private SharedPreferencesUtil mPreferences;
	YiliaoData yiliaoData;
	ClassMemberModel model;

	// 标志
	boolean isYiliao = false;// 用户是否翼聊用户
	/**
	 * Only one membership check at a time: set when SEND_YILIAO starts one, cleared by the 441 or
	 * 442 reply.
	 */
	boolean isLoadingYiliao = false;// 是否正在检测此时用户是否是翼聊用户

	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// id is sent as the id request parameter; fromweibo is passed on to the ChildInfoActivity
		// screens started here.
		Intent intent = getIntent();
		id = intent.getStringExtra("id");
		fromweibo = intent.getBooleanExtra("fromweibo", false);
		setContentView(R.layout.acitvity_class_member);
		initEvent();
		overlayThread = new OverlayThread();
	};

	@Override
	public void initView() {
		// 需要用到的数据
		yiliaoData = new YiliaoData(this, mHandler);
		mPreferences = new SharedPreferencesUtil(this);

		selectItem = (LinearLayout) findViewById(R.id.item_class_member_item_btn);
		mMemberListView = (ListView) findViewById(R.id.class_member_listview);
		indexView = (ContactIndexView) findViewById(R.id.item_index_view);
		mLeftBtn = (ImageView) findViewById(R.id.btn_left);
		// 初始化dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Loading dialog with fixed text, shown while the member request runs and dismissed by the
		// first message mHandler handles.
		View v = LayoutInflater.from(this).inflate(R.layout.login_dialog, null);
		TextView tv = (TextView) v.findViewById(R.id.textView1);
		tv.setText("正在获取数据...");
		builder.setView(v);
		mDialog = builder.create();

		// Adds the floating letter view to the window now; onDestroy removes it.
		initOverlay();

		sendLayout = (LinearLayout) findViewById(R.id.send_layout);
		// The send bar starts hidden and appears only in multi-select mode, which btn_center
		// toggles.
		sendLayout.setVisibility(View.GONE);
		vSend = (Button) findViewById(R.id.btn_send);
		vSend.setOnClickListener(this);

		vCancel = (Button) findViewById(R.id.btn_cancel);
		vCancel.setOnClickListener(this);
	}

	/**
	 * 显示或隐藏多选发送
	 * 
	 * @param isShow
	 */
	private void isShowCheckbox(boolean isShow) {
		/** 显示 */
		if (isShow) {
			/** 显示发送 */
			sendLayout.setVisibility(View.VISIBLE);
			/** 显示checkbox */
			adapter.isShowCB(true);
		} else {
			/** 隐藏发送 */
			sendLayout.setVisibility(View.GONE);
			/** 隐藏checkbox */
			adapter.isShowCB(false);
		}
	}

	@Override
	public void initDatas() {
		mDao = new ClassMemberDao(ClassMemberActivity.this);
		mDialog.show();
		ArrayList<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		// Asks for up to 200 members of the class; token comes from preferences and is null when
		// none is stored, and user_type is sent empty.
		parameterList.add(new RequestParameter("token", mPreferences
				.getString("token", null)));
		mDialog.show();
		parameterList.add(new RequestParameter("id", id));
		parameterList.add(new RequestParameter("page_size", "200"));
		parameterList.add(new RequestParameter("user_type", ""));
		/** 发送请求命令 */
		Invoker invoker = new Invoker();
		// handleMessage expects the reply as SECCEED with an ArrayList of ClassMemberModel in
		// msg.obj.
		NetRequestCommand command = new DoClassMemberGetCommand(parameterList,
				mHandler, "http://203.0.113.10/eip-platform-openapi-server/rest/yxt/class/members", 2);
		invoker.setCommand(command);
		invoker.action();
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The overlay belongs to the window manager, not the activity layout, so it must be
		// removed here.
		windowManager.removeView(overlay);
		LogUtil.Log("班级成员", "onDestroy");
	}

	private void initEvent() {
		// Uses views that initView looks up, so those fields must already be set when this runs.
		indexView.setOnTouchIndexChangedListener(this);
		selectItem.setOnClickListener(this);
		mLeftBtn.setOnClickListener(this);
		findViewById(R.id.btn_center).setOnClickListener(this);
		findViewById(R.id.btn_right).setOnClickListener(this);
		mMemberListView.setOnItemClickListener(this);
	}

	private void initOverlay() {
		try {
			overlay = (TextView) LayoutInflater.from(this).inflate(
					R.layout.letter, null);
			overlay.setVisibility(View.INVISIBLE);
			// Not focusable and not touchable, so the letter floats over the list without taking
			// key or touch input.
			WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.TYPE_APPLICATION,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			windowManager.addView(overlay, lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the letter overlay; it is posted on handler, so it runs on the main thread, not a
	 * separate thread.
	 */
	private class OverlayThread implements Runnable {
		@Override
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}

	@Override
	public void onTouchingIndexChanged(String s) {
		// Letters with no entry in alphaIndexer are ignored; otherwise the list jumps to that
		// letter's position and the overlay shows it.
		if (alphaIndexer.get(s) != null) {
			int position = alphaIndexer.get(s);
			mMemberListView.setSelection(position);
			overlay.setText(sections[position]);
			overlay.setVisibility(View.VISIBLE);
			// Removing the pending hide restarts the 500 ms timer: touches at 0 and 300 ms keep
			// the letter visible until 800 ms.
			handler.removeCallbacks(overlayThread);
			handler.postDelayed(overlayThread, 500);
		}
	}

	/**
	 * 调用翼聊创建群聊
	 */
	private void createTGroup(String[] names, String[] numbers) {
		// The app id comes from string resources; type "create" asks the other app for a new
		// group.
		String appid = getResources().getString(R.string.yiliao_appid);
		Intent intent = new Intent();
		// This starts an activity in another app. If that app is not installed a toast says so.
		// names and numbers are sent as parallel arrays.
		intent.setComponent(new ComponentName("com.quavivex.android.ecp",
				"cn.liao189.yiliao.defaultsetting.CallYLAbilityActivity"));
		intent.setAction("com.yiliao.android.openapi.action.IMGroup");
		intent.putExtra("appid", appid);
		intent.putExtra("type", "create");
		intent.putExtra("names", names);
		intent.putExtra("numbers", numbers);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToast("请先安装翼聊");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		case R.id.item_class_member_item_btn:
			initPopupWindow();
			showPopupWindow();
			break;
		case R.id.btn_send:
			// Checked members, keyed by member id, collected by the adapter while checkboxes are
			// shown.
			HashMap<String, ClassMemberModel> checks = adapter.checkeds;

			if (Utils.mapIsNullOrEmpty(checks)) {
				showToast("请先选择要发送的人");
			} else {
				// HashMap order is arbitrary, but names[i] and numbers[i] come from the same
				// model; two checked members give two arrays of length 2.
				String[] names = new String[checks.size()];
				String[] numbers = new String[checks.size()];

				Set<String> ids = checks.keySet();
				int i = 0;
				for (String id : ids) {
					ClassMemberModel model = checks.get(id);
					names[i] = model.getName();
					numbers[i] = model.getPhone();
					i++;
				}
				LogUtil.Log(ClassMemberActivity.class.getSimpleName(),
						"names=" + names.length + " numbers=" + numbers.length);
				createTGroup(names, numbers);
			}
			break;

		case R.id.btn_cancel:
			isShowCheckbox(false);
			break;

		// Opens the current user's own info, using user_id from preferences with details set.
		case R.id.btn_right:
			Intent intent = new Intent(ClassMemberActivity.this,
					ChildInfoActivity.class);
			intent.putExtra("userid", mPreferences.getString("user_id", ""));
			intent.putExtra("fromweibo", fromweibo);
			intent.putExtra("details", true);
			startActivity(intent);
			break;
		case R.id.btn_center:
			// Before the member list arrives there is no adapter, so the mode toggle is ignored.
			if (adapter == null) {
				break;
			}
			if (!adapter.isShowCB) {
				isShowCheckbox(true);
			} else {
				isShowCheckbox(false);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a new popup and item adapter on every click of selectItem; showPopupWindow then
	 * displays it.
	 */
	private void initPopupWindow() {
		LinearLayout contentView = (LinearLayout) LayoutInflater.from(this)
				.inflate(R.layout.popup_choose_child, null);
		contentView.setBackgroundResource(R.drawable.select_group_backgroud);
		// Back dismisses the popup; returning false leaves the key event unconsumed.
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					mPWindow.dismiss();
				}
				return false;
			}
		});
		// 新建popwindow
		mPWindow = new PopupWindow(contentView, MyMethods.dp2px(this, 90),
				MyMethods.dp2px(this, 140), true);
		itemListView = (ListView) contentView
				.findViewById(R.id.popup_child_list);
		// 创建data
		ArrayList<String> list = new ArrayList<String>();
		// These labels double as filter strings: the chosen text goes as is to the member
		// adapter's Filter.
		list.add("全部");
		list.add("教师");
		list.add("学生");
		list.add("家长");
		itemAdapter = new ItemMemberAdapter(this, list);
		itemListView.setAdapter(itemAdapter);
		itemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mPWindow.dismiss();
				// 过滤数据
				String filter = itemAdapter.getItem(position).toString();
				// Filtering needs the adapter built on SECCEED; before that a choice only closes
				// the popup.
				if (adapter != null) {
					adapter.getFilter().filter(filter);
				}
				itemListView.setItemChecked(position, true); // 选中列表长条形背景

			}
		});
	}

	private void showPopupWindow() {
		int[] location = new int[2];
		selectItem.getLocationInWindow(location);
		// PopupWindow needs a background drawable to close on outside touches.
		mPWindow.setBackgroundDrawable(new BitmapDrawable());
		// Opens just below selectItem; the 50 offset is in pixels, unlike the dp-sized popup.
		mPWindow.showAtLocation(selectItem, Gravity.LEFT | Gravity.TOP,
				location[0], location[1] + 50);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ClassMemberModel cmm = (ClassMemberModel) adapter.getItem(position);
		// Letter rows (no name) and rows with an empty name are not opened.
		if (cmm.getName() != null && !cmm.getName().equals("")) {
			Intent intent = new Intent(ClassMemberActivity.this,
					ChildInfoActivity.class);
			intent.putExtra("fromweibo", fromweibo);
			Bundle b = new Bundle();
			b.putParcelable("classmember", cmm);
			intent.putExtras(b);
			startActivity(intent);
		}
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message, including the member-action ones below, first dismisses the loading
			// dialog.
			mDialog.dismiss();
			switch (msg.what) {
			case SECCEED:
				cmmList = (ArrayList<ClassMemberModel>) msg.obj;
				if (cmmList != null && cmmList.size() > 0) {
					// The list is rebuilt by MyMethods.rebuildMemberList before display, and the
					// letter tables for onTouchingIndexChanged are taken from the new adapter.
					reList = MyMethods.rebuildMemberList(cmmList);
					adapter = new ClassMemberAdapter(
							ClassMemberActivity.this, reList);
					adapter.isShowYiliao = true;
					// The adapter receives this same handler, which processes SEND_YILIAO, DETAILS
					// and GO_DETAIL below.
					adapter.setHandler(mHandler);
					mMemberListView.setAdapter(adapter);
					alphaIndexer = adapter.getAlphaIndexer();
					sections = adapter.getSections();
				} else {
					// With a null or empty list the adapter stays null, so filtering and
					// multi-select stay unavailable.
					Toast.makeText(ClassMemberActivity.this, "没有数据",
							Toast.LENGTH_SHORT).show();
				}
				break;
			/**
			 * 聊一聊联系人
			 */
			case SEND_YILIAO:

				// A check is already running; the new request is dropped and the earlier model is
				// kept.
				if (isLoadingYiliao) {
					showTips("正在检测另一个用户是否开通翼聊");
					return;
				}
				// Stored in the field so the later 441 message can pass it to checkInstallyiliao.
				model = (ClassMemberModel) msg.obj;
				String phone = model.getPhone();

				if (!Utils.isEmpty(phone)) {
					isLoadingYiliao = true;
					/** 显示进度条 */
					showTips("正在检测该用户是否开通翼聊");
					/** 请求数据 */
					yiliaoData.LoadIsYiliao(model.getPhone());
				} else {
					// No phone number means no check is started, so the guard stays cleared.
					isLoadingYiliao = false;
					showToast("无法获取该用户没有手机号码");
				}

				break;
			/** 联系人为翼聊用户 */
			case 441:
				/** 隐藏进度条 */
				hideTips();
				// Clears the guard set in SEND_YILIAO, so another member can be checked.
				isLoadingYiliao = false;
				isYiliao = true;
				LogUtil.Log("是翼聊用户", "");
				yiliaoData.checkInstallyiliao(model);
				break;

			/** 不是翼聊用户 */
			case 442:
				/** 隐藏进度条 */
				hideTips();
				isLoadingYiliao = false;
				isYiliao = false;
				LogUtil.Log("不是翼聊用户", "");
				// Sends an invite instead, passing mSharePreferences rather than this class's
				// mPreferences.
				yiliaoData.invite(ClassMemberActivity.this, mSharePreferences);
				break;

			/**
			 * 显示联系人详细资料
			 */
			case DETAILS:

				Intent intent = new Intent(ClassMemberActivity.this,
						ChildInfoActivity.class);
				Bundle bundle = new Bundle();

				// Only arg1 2 or 3 attaches the member; any other value opens ChildInfoActivity
				// with just the fromweibo extra.
				if (msg.arg1 == 2) {
					/** 保存模型数据 */
					ClassMemberModel cmm = (ClassMemberModel) msg.obj;
					bundle.putParcelable("classmember", cmm);
				} else if (msg.arg1 == 3) {
					/** 保存模型数据 */
					ClassMemberModel cmm = (ClassMemberModel) msg.obj;
					bundle.putParcelable("classmember", cmm);
				}
				intent.putExtra("fromweibo", fromweibo);
				intent.putExtras(bundle);
				startActivity(intent);

				break;

			/**
			 * 跳转到班级成员详情
			 * */
			case GO_DETAIL:
				// This local model shadows the field, so the member stored by SEND_YILIAO is left
				// untouched.
				ClassMemberModel model = (ClassMemberModel) msg.obj;
				Intent intent0 = new Intent(ClassMemberActivity.this,
						ChildInfoActivity.class);
				Bundle bd = new Bundle();
				bd.putParcelable("classmember", model);
				// Adds fromclassmember and, unlike DETAILS, no fromweibo extra.
				intent0.putExtra("fromclassmember", true);
				intent0.putExtras(bd);
				startActivity(intent0);
				break;

			default:
				break;
			}

		}
	};

}
