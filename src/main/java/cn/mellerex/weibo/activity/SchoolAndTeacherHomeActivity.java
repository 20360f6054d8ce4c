/*
 * Shows either a list of teachers or a list of schools, picked by the integer TYPE_HOME extra, as
 * a list that loads ten users per request. Requests go out through LoadData.loadPost and come back
 * as messages to the shared handler, which reads the "success" string and updates the views. The
 * course-list reply builds the subject tabs. Tapping a tab or the search button sets courseId or
 * uses the typed keyword and calls refreshList. Further pages are requested when the list view's
 * lazy-load listener fires, and isLoadingTeacher keeps to one list request at a time.
 */
package cn.mellerex.weibo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mellerex.HomeActivity;
import cn.mellerex.activity.main.ChildInfoActivity;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.edu.weixin.help.LoadData;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.adapter.WeiboUserListAdapter2;
import cn.mellerex.weibo.bean.Course;
import cn.mellerex.weibo.bean.WeiboUser;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.LazyLoadListView;

import com.httpframework.RequestParameter;

import java.util.ArrayList;
import java.util.List;

/**
 *	名校汇，好老师
 */
public class SchoolAndTeacherHomeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * LoadData sends this as the failure message for both requests, and the handler treats it as
	 * the end of any running list load.
	 */
	public static final int MSG_NETWORK_ERROR = -1; // 网络异常

	public static final int MSG_WEIBO_LOAD_ATTENTION_OR_FANS = 7301; // 关注或者粉丝列表
	public static final int MSG_WEIBO_ATTENTION_ADD_REL = 7302; // 关注
	public static final int MSG_WEIBO_ATTENTION_DEL_REL = 7303; // 取消关注
	public static final int MSG_COURSE_LIST_SUCCESS = 6305;

	/**
	 * Intent extra key. In loadAttentions any value other than 1 takes the school branch,
	 * including 0 when the extra is absent.
	 */
	public static final String TYPE_HOME = "TYPE_HOME"; // 标签；好老师：1；其他：名校汇
	
	/**
	 * Read from the "direct_exit" extra. When it is true, leaving this screen also finishes the
	 * HomeActivity instance.
	 */
	private boolean directExit;
	private int openType;

	private List<Course> courseList = new ArrayList<Course>();
	/**
	 * Subject filter, sent only with the teacher request. An empty value corresponds to the first
	 * tab.
	 */
	private String courseId = "";

	private HorizontalScrollView vScrollView;
	private ImageView vScrollLeft;
	private ImageView vScrollRight;

	private LinearLayout courseLayout;
	private TextView title_ttv; // 标题
	private EditText edt_seacher_word;
	private Button btn_seacher_word; // 关键字查询

	/**
	 * This same list object is passed to the adapter constructor. Item clicks index into it by
	 * position, and successful replies append to it.
	 */
	private List<WeiboUser> weiboUsers = new ArrayList<WeiboUser>();
	private LazyLoadListView lazyLoadListView; // 列表
	private WeiboUserListAdapter2 adapter; // 列表显示
	/**
	 * Set in onLoadMore before a request and cleared when the list reply or a network error
	 * arrives, so a second trigger in between only shows a toast.
	 */
	private boolean isLoadingTeacher = false; // 是否正在加载列表
	private LinearLayout sortByTypeLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_home);
		directExit = getIntent().getBooleanExtra("direct_exit", false);
	}

	@Override
	public void initView() {
		initBottomBar();
		vScrollView = (HorizontalScrollView) findViewById(R.id.scrollview);
		vScrollLeft = (ImageView) findViewById(R.id.img_scrollLeft);
		vScrollLeft.setOnClickListener(this);
		vScrollRight = (ImageView) findViewById(R.id.img_scrollRight);
		vScrollRight.setOnClickListener(this);

		lazyLoadListView = (LazyLoadListView) findViewById(R.id.lvActivityWeiboAttention);
		sortByTypeLayout = (LinearLayout) findViewById(R.id.sortByTypeLayout);

		title_ttv = (TextView) findViewById(R.id.title_ttv);
		edt_seacher_word = (EditText) findViewById(R.id.edt_seacher_word);
		btn_seacher_word = (Button) findViewById(R.id.btn_seacher_word);

		// With 0 neither branch runs, so the layout's own title and filter-row visibility stay
		// unchanged.
		openType = getIntent().getExtras().getInt(TYPE_HOME);
		if (openType != 0) {
			if (openType == 1) { // 好老师
				title_ttv.setText("好老师");
				sortByTypeLayout.setVisibility(View.VISIBLE);
			} else { // 名校汇
				sortByTypeLayout.setVisibility(View.GONE);
				title_ttv.setText("名校汇");
			}
		}
	}

	@Override
	public void initDatas() {
		// The tabs are built later, only when this request's MSG_COURSE_LIST_SUCCESS reply reaches
		// the handler.
		loadWeiQunCourseList(); // 加载课程分类
		lazyLoadListView.setOnLazyLoadListener(new LazyLoadListView.OnLazyLoadListener() {
			@Override
			public void onLoadMore() {
				if (isLoadingTeacher) {
					Toast.makeText(SchoolAndTeacherHomeActivity.this, "正在加载，请稍后再按", Toast.LENGTH_SHORT).show();
				} else {
					isLoadingTeacher = true;
					loadAttentions();
				}
			}
		});

		lazyLoadListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				WeiboUser selectWeiboUser = weiboUsers.get(position);
				Intent intent=new Intent(SchoolAndTeacherHomeActivity.this,WeiboListActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("weibouser", selectWeiboUser);
				startActivity(intent);
			}
		});
		// 关键字查询
		btn_seacher_word.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshList();
			}
		});

		// Giving the adapter this handler lets it post messages into the same switch that handles
		// list and course replies.
		adapter = new WeiboUserListAdapter2(this, weiboUsers, handler);
		lazyLoadListView.setAdapter(adapter);
	}

	// 获取好老师，名校汇
	private void loadAttentions() {
		if (openType == 1) {
			showTips("正在加载名师列表");
		} else {
			showTips("正在加载名校列表");
		}
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", this.mSharePreferences.getString("token", "")));
		// The adapter advances its page only on a successful list reply, so a failed request asks
		// for the same page again.
		paramList.add(new RequestParameter("page_num", String.valueOf(adapter.getPage())));
		paramList.add(new RequestParameter("page_size", "10"));
		paramList.add(new RequestParameter("area_code", ""));
		paramList.add(new RequestParameter("keyword", edt_seacher_word.getText().toString()));
		String url = null;
		if (openType == 1) { // 好老师
			// Only the teacher request carries the subject. For example, while the first tab is
			// selected, courseId is "" and an empty subject is sent.
			paramList.add(new RequestParameter("subject", courseId));
			url = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/teacher_church";
		} else { // 名校汇
			url = "http://203.0.113.10/eip-platform-openapi-server/rest/weibo/attention/elite_sinks";
		}
		LoadData.loadPost(this, handler, MSG_WEIBO_LOAD_ATTENTION_OR_FANS, MSG_NETWORK_ERROR, paramList, url);
	}

	// 加载微群课程分类列表;
	private void loadWeiQunCourseList() {
		List<RequestParameter> paramList = new ArrayList<RequestParameter>();
		paramList.add(new RequestParameter("token", this.mSharePreferences.getString("token", "")));
		LoadData.loadPost(SchoolAndTeacherHomeActivity.this, handler, MSG_COURSE_LIST_SUCCESS, MSG_NETWORK_ERROR, paramList,
				"http://203.0.113.10/eip-platform-openapi-server/rest/weibo/subject/subject_list");
	}

	private void initBottomBar() {
		Button buttonBottomLeft = (Button) findViewById(R.id.btn_left);

		buttonBottomLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (directExit) {
					// Closes the HomeActivity instance too, so finishing this screen does not
					// return to it.
					HomeActivity.getInstance().finish();
				}
				finish();
			}
		});
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs for every message, so any reply, including follow results, hides the tip shown
			// by showTips.
			hideTips();

			switch (msg.what) {
			case MSG_NETWORK_ERROR: // 网络异常
				isLoadingTeacher = false;
				showToast("网络异常");
				break;

			// A rejected token shows a toast and then asks the user to log in again.
			case -202: // TOKEN无效
				Toast.makeText(SchoolAndTeacherHomeActivity.this, "TOKEN无效", Toast.LENGTH_SHORT).show();
				showReloginDialog();
				break;

			case MSG_COURSE_LIST_SUCCESS: // 加载课程分类
				try {
					String resultString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(resultString)) {
						courseList = WeiboUtil.json2Course(resultString);
						// With an empty course list no tabs are built, courseLayout stays null,
						// and the scroll arrows do nothing.
						if (courseList.size() > 0) { // 加载课程成功
							loadCourseLayout();
						}
					} else {
						System.out.print("加载微群分类列表失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case MSG_WEIBO_LOAD_ATTENTION_OR_FANS: // 关注或者粉丝列表
				try {
					String resultString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(resultString)) { // 获取列表成功
						// The page advances on every successful reply, even an empty one that ends
						// loading.
						adapter.nextPage();
						List<WeiboUser> resultWeiboUsers = WeiboUtil.json2WeiboUsers(resultString);
						// An empty page means there is no more data. Otherwise the new users are
						// appended and the list view is told the load succeeded.
						if (resultWeiboUsers.size() == 0) {
							lazyLoadListView.loadEnd(); // 加载全部完成
						} else {
							weiboUsers.addAll(resultWeiboUsers);
							adapter.setWeiboUsers(weiboUsers);
							adapter.notifyDataSetChanged();
							lazyLoadListView.loadSuccess();
						}
					} else {
						System.out.println("WeiboUserListActivity：加载列表失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Cleared after the success path, the failure path and a caught parse exception
				// alike, so the next load-more trigger can send a request.
				isLoadingTeacher = false;
				break;

			case MSG_WEIBO_ATTENTION_ADD_REL: // 关注
				try {
					dismissProgressDislog();
					String resultString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(resultString)) { // 关注成功
						Toast.makeText(SchoolAndTeacherHomeActivity.this, "关注成功", Toast.LENGTH_SHORT).show();
						// The user arrives in msg.obj. Its following flag is changed on that
						// object, and the list is redrawn to show it.
						WeiboUser attentedWeiboUser = (WeiboUser) msg.obj;
						attentedWeiboUser.setFollowing(true);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(SchoolAndTeacherHomeActivity.this, "关注失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case MSG_WEIBO_ATTENTION_DEL_REL:
				try {
					dismissProgressDislog();
					String resultString = msg.getData().getString("success");
					if (WeiboUtil.isResultSuccess(resultString)) {
						Toast.makeText(SchoolAndTeacherHomeActivity.this, "取消关注成功", Toast.LENGTH_SHORT).show();
						WeiboUser attentedWeiboUser = (WeiboUser) msg.obj;
						attentedWeiboUser.setFollowing(false);
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(SchoolAndTeacherHomeActivity.this, "取消关注失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			// Message 11 opens ChildInfoActivity for the WeiboUser in msg.obj and passes its id as
			// a string.
			case 11:
				WeiboUser selectWeiboUser = (WeiboUser)msg.obj;
				Intent intent = new Intent(SchoolAndTeacherHomeActivity.this, ChildInfoActivity.class);
				intent.putExtra("fromweibo", true);
				intent.putExtra("userid", selectWeiboUser.getId()+"");
				startActivity(intent);
				break;
				
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_scrollLeft: // 左移
			// Scrolling is skipped until loadCourseLayout has added at least one tab.
			if (courseLayout == null || courseLayout.getChildCount() == 0) {
				return;
			}
			// Each arrow tap shifts the tab strip by 50 pixels.
			vScrollView.scrollBy(-50, 0);
			break;
		case R.id.img_scrollRight: // 右移
			if (courseLayout == null || courseLayout.getChildCount() == 0) {
				return;
			}
			vScrollView.scrollBy(50, 0);
			break;
		default:
			break;
		}
	}

	/**
	 * Stays false until the first tab tap. While it is false, every loop pass in loadCourseLayout
	 * applies the selected style to tab 0 again.
	 */
	boolean isOnClick = false;

	/**
	 * Builds one TextView tab per course, each tagged with its index. A tap restyles all tabs so
	 * that only the tapped one shows the selected colours.
	 */
	private void loadCourseLayout() {
		final TextView[] tvArray = new TextView[courseList.size()];
		courseLayout = (LinearLayout) findViewById(R.id.courseByTypeDetailLayout);

		for (int i = 0; i < tvArray.length; i++) {
			tvArray[i] = new TextView(this);
			tvArray[i].setTextSize(15); // 字体大小
			tvArray[i].setId(i); // 设置ID
			tvArray[i].setText(courseList.get(i).getName());
			tvArray[i].setTag(i);
			tvArray[i].setPadding(10, 0, 10, 0);
			tvArray[i].setTextColor(Color.parseColor("#a3cf62"));

			tvArray[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isOnClick = true;
					// The Integer tag set in the loop gives the tab's position in courseList.
					int j = (Integer) v.getTag();
					for (int i = 0; i < tvArray.length; i++) {
						if (i == j) {
							tvArray[i].setTextColor(Color.parseColor("#ffffff"));
							tvArray[i].setBackgroundColor(Color.parseColor("#7fb80e"));
						} else {
							tvArray[i].setTextColor(Color.parseColor("#a3cf62"));
							tvArray[i].setBackgroundColor(Color.parseColor("#00000000"));
						}
					}
					// Tab 0 clears the subject filter instead of sending its own id. For example,
					// tapping tab 2 sends courseList.get(2).getId().
					if (j == 0) {
						courseId = "";
					} else {
						courseId = courseList.get(j).getId();
					}
					refreshList();
				}
			});
			// This runs on every loop iteration, so tab 0 gets the selected style before any tab
			// has been clicked.
			if (!isOnClick) { // 第一项默认被选中
				tvArray[0].setBackgroundColor(Color.parseColor("#7fb80e"));
				tvArray[0].setTextColor(Color.parseColor("#ffffff"));
			}
			courseLayout.addView(tvArray[i]); // 添加子View
		}
	}
	
	/**
	 * Clears the shown users and rewinds the page, so the next loadAttentions call starts from the
	 * adapter's reset page with the current keyword and courseId.
	 */
	private void refreshList(){
		adapter.clean();
		adapter.notifyDataSetChanged();
		adapter.resetPage();
		lazyLoadListView.reset();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			System.out.println("directExit: " + directExit);
			if (directExit) {
				HomeActivity.getInstance().finish();
			}
			finish();
			break;
		}
		// Returns false for every key, including back after finish has been called.
		return false;
	}
}
