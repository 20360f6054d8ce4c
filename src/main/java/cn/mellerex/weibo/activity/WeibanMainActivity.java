/*
 * Main screen of a class feed: it fetches the classes for the stored token, makes the first one
 * current and asks an embedded WeiboFragment to load that class's posts. Every request goes
 * through LoadData and reports back to one handler by message code, so results arrive on the main
 * thread in whatever order the server answers. curWeiban is the state the buttons, the
 * class-switch popup and showWeibanInfo all read; it stays null until the class list has been
 * handled, which is why the buttons check it first. Token, user id and current class id are kept
 * in mSharePreferences.
 */
package cn.mellerex.weibo.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.HomeActivity;
import cn.mellerex.activity.album.activity.AlbumNewsActivity;
import cn.mellerex.activity.classesmember.ClassMemberActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.dao.ClassMemberDao;
import cn.mellerex.framework.BaseSubActivity;
import cn.mellerex.model.ClassMemberModel;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.MyMethods;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.WeiboMainGroupListAdapter;
import cn.mellerex.weibo.bean.WeiboGroup;
import cn.mellerex.weibo.bean.WeiboUser;
import cn.mellerex.weibo.util.WeiboUtil;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WeibanMainActivity extends BaseSubActivity {
	/**
	 * Result codes the handler switches on; MSG_NETWORK_ERROR is the failure code passed with
	 * every request.
	 */
	private static final int MSG_NETWORK_ERROR = -1;
	private static final int MSG_LOAD_WEIBAN = 7000;
	private static final int MSG_LOAD_USER_ID = 7001;
	private static final int MSG_LOAD_MASTER_TEACHER = 7002;

	private TextView textViewName;
	
	private TextView textViewMemberCount;
	private TextView textViewAnnouncement;
	private TextView textViewMasterTeacher;
	
	private WeiboFragment fragment;
	private ListView weiboGroupsListView;
	private WeiboMainGroupListAdapter weiboGroupsAdapter;
	private ListView chooseListView;
	private WeiboMainGroupListAdapter chooseListViewAdapter;
	private PopupWindow popupWindow;

	private LinearLayout layoutMasterTeacher;
	
	/**
	 * Replaced wholesale when the class list arrives, so the adapter has to be given the new list
	 * through setGroupList rather than relying on the instance it was built with.
	 */
	private List<WeiboGroup> weibans = new ArrayList<WeiboGroup>();
	private List<WeiboGroup> chooses = new ArrayList<WeiboGroup>();//选择
	private WeiboGroup curWeiban;
	ImageView vNewWeibo ;
	ImageView vChoose;
	PopupWindow dialog;
	private boolean isNeedUpdate = true;
	boolean from_other_app = false;
	boolean isHaveWeiban = true;
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String token = intent.getStringExtra("token");
		from_other_app = intent.getBooleanExtra("from_other_app", false);
		// Only a non-empty token together with the from_other_app flag resets the screen; either
		// one alone leaves it unchanged.
		if (!Utils.isEmpty(token) && from_other_app) {//刷新
			System.out.println("刷新微班token");
			mSharePreferences.setString("token", token);
			mSharePreferences.setBoolean("clear_token", true);
			//清除数据
			fragment.resetWeibanWeibo();
			textViewName.setText("");
			textViewMemberCount.setText("");
			textViewAnnouncement.setText("");
			weibans.clear();
			// Running initDatas again builds a fresh class adapter, registers the popup click
			// listener again and requests the user id and the class list with the new token.
			initDatas();
			System.out.println("WeiboMainActivity onNewIntent 清除旧的");
		}
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
			// Matched by its literal value, so whatever reports an invalid token must use -202.
			case -202:// token无效
				Toast.makeText(WeibanMainActivity.this, "TOKEN无效", Toast.LENGTH_SHORT).show();
				showReloginDialog();
				break;
			case MSG_LOAD_WEIBAN:
				try {
					String resultString = msg.getData().getString("success");

					if (WeiboUtil.isResultSuccess(resultString)) {
						weibans = WeiboUtil.json2Weibans(resultString);
						weiboGroupsAdapter.setGroupList(weibans);
						weiboGroupsAdapter.notifyDataSetChanged();
						// The title becomes a popup trigger only when there is more than one class
						// to choose from; with a single class it stays plain text.
						if (weibans.size() > 1) {
							textViewName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.grouplist_title_arrow_down, 0);
							textViewName.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									popupWindow.showAtLocation(v, Gravity.TOP | Gravity.CENTER, 0, MyMethods.dp2px(WeibanMainActivity.this, 65F));
								}
							});
						}
						// The first class becomes current and its id is stored; if the parsed list
						// is empty, get(0) throws and control falls to the catch below, which
						// reports that no class was joined.
						curWeiban = weibans.get(0);
						mSharePreferences.setString("current_class_id", curWeiban.getId());
						showWeibanInfo();
						fragment.loadWeibanWeibo(curWeiban);
					} else {
						Toast.makeText(WeibanMainActivity.this, "加载微班信息失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					// Any parse failure also lands here, so a malformed response is shown the same
					// way as having joined no class.
					e.printStackTrace();
					dismissProgressDislog();
					Toast.makeText(WeibanMainActivity.this, "没有加入微班", Toast.LENGTH_SHORT).show();
					textViewName.setText("没有加入微班");
					hideTips();
				}
				break;
			case MSG_NETWORK_ERROR:
				// Shared failure path for every request, including the user-id lookup, so the
				// loading tip is hidden even when the class list itself loaded.
				hideTips();
				Toast.makeText(WeibanMainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case MSG_LOAD_USER_ID:
				try {
					String resultString = msg.getData().getString("success");

					if (WeiboUtil.isResultSuccess(resultString)) {
						JSONObject json = new JSONObject(resultString);
						// When wb_user is absent, optJSONObject returns null and the call on it
						// throws; the catch below logs it and the stored user id is left as it
						// was.
						long userId= json.optJSONObject("wb_user").optLong("user_id");
						mSharePreferences.setString("user_id", String.valueOf(userId));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MSG_LOAD_MASTER_TEACHER:
				try {
					String resultString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(resultString)) {
						List<WeiboUser> resultWeiboUsers = WeiboUtil.json2MasterTeachers(resultString);
						if (resultWeiboUsers.size() > 0) {
							long lastMasterTeacher = mSharePreferences.getLong("last_master_teacher", 0);
							final WeiboUser user = resultWeiboUsers.get(0);
							if (lastMasterTeacher != user.getId()) {
								String masterTeacherText = "名师推荐：最新入驻名师" + user.getName() + "，" + user.getSelfIntroduction() + "。欢迎各位同学踊跃关注！";
								layoutMasterTeacher.setVisibility(View.VISIBLE);
								textViewMasterTeacher.setText(masterTeacherText);
								textViewMasterTeacher.setOnClickListener(new View.OnClickListener() {			
									@Override
									public void onClick(View v) {
										mSharePreferences.setLong("last_master_teacher", user.getId());
										Intent intent = new Intent(WeibanMainActivity.this, WeiboUserListActivity.class);
										intent.putExtra("type", 2);
										startActivity(intent);
									}
								});
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		};
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtil.Log("WeibanMainActivity", "onCreate");
		String token = getIntent().getStringExtra("token");
		// A token in the launching intent is stored, the same intent is sent on to HomeActivity,
		// and this instance finishes.
		if (!Utils.isEmpty(token)) {//刷新
			System.out.println("WeibanMainActivity token不为空");
			mSharePreferences.setString("token", token);
			mSharePreferences.setBoolean("clear_token", true);
			Intent intent = getIntent();
			intent.setClass(this, HomeActivity.class);
			startActivity(intent);
			finish();
		}
		
		setContentView(R.layout.activity_weiban_main);	
	}

	@Override
	public void initView() {
		layoutMasterTeacher = (LinearLayout) findViewById(R.id.layoutActivityWeibanMainMasterTeacher);
		textViewMasterTeacher = (TextView) findViewById(R.id.tvActivityWeibanMainMasterTeacher);
		textViewName = (TextView) findViewById(R.id.tvActivityWeibanMainTitleMiddle);
		 
		textViewMemberCount = (TextView) findViewById(R.id.tvActivityWeibanMemberCount);
		textViewAnnouncement = (TextView) findViewById(R.id.tvActivityWeibanAnnouncement);
		
		View popupView = getLayoutInflater().inflate(R.layout.popup_weibo_main_group, null);
		// Focusable popup, 200 dp wide converted to pixels; setting a background drawable lets a
		// touch outside it or the back key dismiss it.
		popupWindow = new PopupWindow(popupView, MyMethods.dp2px(this, 200), LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		weiboGroupsListView = (ListView) popupView.findViewById(R.id.lvPopupWeiboMainGroup);
		
		// The fragment must be declared in this layout; the handler and the item listener call it
		// without a null check.
		fragment = (WeiboFragment)getSupportFragmentManager().findFragmentById(R.id.fragmentActivityWeibanMain);
		
		// 发微博
		vNewWeibo = (ImageView) findViewById(R.id.new_weibo);
		vNewWeibo.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				
				// curWeiban stays null until the class list response has been handled, so the
				// new-post screen cannot be opened before then.
				if (curWeiban == null) {
					showToast("尚未取到微班信息");
				} else {
					Intent intent = new Intent(WeibanMainActivity.this, WeiboNewActivity.class);
					intent.putExtra("type", 0);
					intent.putExtra("weibogroup", curWeiban);
					startActivity(intent);
				}
			}
		});
		// 选择成员
		vChoose=(ImageView) findViewById(R.id.choose);
		vChoose.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				if (curWeiban == null) {
					showToast("尚未取到微班信息");
				} else {
					Intent intent = new Intent(WeibanMainActivity.this, ClassMemberActivity.class);
					intent.putExtra("id", curWeiban.getId());
					// 从微博进来
					intent.putExtra("fromweibo", true);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void initDatas() {
		HomeActivity.getInstance().vBarDefault.getVisibility();
		// The user-id and class-list requests run side by side; their responses are handled
		// independently and may arrive in either order.
		loadUserId();
		//加载数据
		weiboGroupsAdapter = new WeiboMainGroupListAdapter(this, weibans, false);
		// This list view sits inside the class-switch popup built in initView, so initView must
		// already have run.
		weiboGroupsListView.setAdapter(weiboGroupsAdapter);//加载弹出的listView

		weiboGroupsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//清除班级成员数据库
				ClassMemberDao mDao = new ClassMemberDao(WeibanMainActivity.this);
				ArrayList<ClassMemberModel> list = mDao.queryAllMember();
				// Cached class members are wiped before switching, since they belong to the class
				// being left; a failed wipe is only logged and the switch goes on.
				if(list.size() > 0){//存在，清除
					try {
						mDao.cleanTable();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Switching repeats what the load handler does for the first class: set curWeiban,
				// store its id, refresh the header and reload the fragment's posts.
				curWeiban = (WeiboGroup) weiboGroupsAdapter.getItem(position);
				mSharePreferences.setString("current_class_id", curWeiban.getId());
				textViewName.setText(curWeiban.getName());//微班名称
				showWeibanInfo();
				showTips("正在加载微博");
				fragment.loadWeibanWeibo(curWeiban);
				popupWindow.dismiss();
			}
		});
		showTips("正在加载微博");
		loadWeibans();
	}

	private void loadUserId() {
		List<RequestParameter> parameters = new ArrayList<RequestParameter>();
		// An empty string is sent when no token has been stored yet.
		parameters.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		LoadData.loadPost(this, handler, MSG_LOAD_USER_ID, MSG_NETWORK_ERROR, parameters,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/private/personal/info");
	}
	
	//加载名师推荐
	private void loadMasterTeacher() {
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		paramList.add(new RequestParameter("page_num", "1"));//页码
		paramList.add(new RequestParameter("page_size", "10"));
		LoadData.loadPost(this, handler, MSG_LOAD_MASTER_TEACHER, MSG_NETWORK_ERROR, paramList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/wbmaster/list_wbmaster");
	}
	
	private void loadWeibans() {
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", mSharePreferences.getString("token", "")));
		LoadData.load(this, handler, MSG_LOAD_WEIBAN, MSG_NETWORK_ERROR, paramList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/yxt/class/list");
	}

	/**
	 * Requires curWeiban to be set; every caller assigns it first.
	 */
	private void showWeibanInfo() {
		textViewName.setText(curWeiban.getName());//微班名称
		// For example, school A and class B with 30 members gives "A B 30名班级成员".
		textViewMemberCount.setText((curWeiban.getSchool() + " " + curWeiban.getName() + " " + curWeiban.getMemberCount() + "名班级成员"));//学校等
		// The notice can arrive as the literal text "null"; in that case only the label is shown,
		// with nothing after it.
		if (!"null".equals(curWeiban.getNotice())) {
			textViewAnnouncement.setText("班级公告: " + curWeiban.getNotice());//班级公告
		} else {
			textViewAnnouncement.setText("班级公告: ");
		}
		// Runs at the end of every header refresh, after both the first load and a class switch.
		dismissProgressDislog();
	}
	
	private void initBottomBar() {
		Button buttonBottomLeft = (Button) findViewById(R.id.btn_left);
		Button buttonBottomMiddle = (Button) findViewById(R.id.btn_center);
		final Button buttonBottomRight = (Button) findViewById(R.id.btn_right);
		
		buttonBottomLeft.setBackgroundResource(R.drawable.btn_back);
		buttonBottomLeft.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				WeibanMainActivity.this.finish();//返回上一页
			}
		});
		
		buttonBottomMiddle.setText("发微博");
		buttonBottomMiddle.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WeibanMainActivity.this, WeiboNewActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("weibogroup", curWeiban);
				startActivity(intent);
			}
		});
		
		buttonBottomRight.setBackgroundResource(R.drawable.btn_gongneng);
		buttonBottomRight.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				showPop(buttonBottomRight);
			}
		});
	}

	private void showPop(View buttonBottomRight) {
		if (curWeiban == null) {
			showTips("正在加载班级信息，请稍候", 2000);
		} else {
			if(dialog == null){
				View popupView = getLayoutInflater().inflate(R.layout.popup_weibo_main_group, null);
				dialog = new PopupWindow(popupView, MyMethods.dp2px(this, 150), LayoutParams.WRAP_CONTENT, true);
				dialog.setBackgroundDrawable(new BitmapDrawable());
				
				chooseListView = (ListView) popupView.findViewById(R.id.lvPopupWeiboMainGroup);
				WeiboGroup weiboGroup1 = new WeiboGroup();
				weiboGroup1.setType(1);
				weiboGroup1.setName("班级成员");
				WeiboGroup weiboGroup2 = new WeiboGroup();
				weiboGroup2.setType(1);
				weiboGroup2.setName("班级相册");
				chooses.add(weiboGroup1);
				chooseListViewAdapter = new WeiboMainGroupListAdapter(this, chooses, false);
				chooseListView.setAdapter(chooseListViewAdapter);
				chooseListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						dialog.dismiss();
						switch (position) {
						case 0: {
							Intent intent = new Intent(WeibanMainActivity.this, ClassMemberActivity.class);
							intent.putExtra("id", curWeiban.getId());
							// 从微博进来
							intent.putExtra("fromweibo", true);
							startActivity(intent);
						}
						break;
						case 1: {
							startActivity(new Intent(WeibanMainActivity.this, AlbumNewsActivity.class));
						}
						break;
						}

					}
				});
			}
			dialog.showAsDropDown(buttonBottomRight);
		}
	}
	
	public void onPause() {
		super.onPause();
	};
	
	public void onStop() {
		super.onStop();
		// Paired with visiMother in onResume, so HomeActivity gets invisiMother each time this
		// screen stops and visiMother each time it resumes.
		HomeActivity.getInstance().invisiMother();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		HomeActivity.getInstance().visiMother();
	};
	
	/* (non-Javadoc)
	 * @see cn.mellerex.framework.BaseSubActivity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			// Back is handed to HomeActivity instead of finishing this activity, and true is
			// returned so the default back handling does not also run.
			HomeActivity.getInstance().onclickBlock4();
			handled = true;
			break;
		}
		default: {
			handled = false;
			break;
		}
		}

		return handled;
	}
}
