/*
 * An ActivityGroup base that builds a frame with optional top and bottom bars around a container
 * view, then runs child activities inside that container through its LocalActivityManager. Menu
 * blocks tie clickable views to activity classes, and onClick sends the chosen class to
 * switchSubActivity. When the class is a menu target, switchSubActivity starts it under its
 * class-name ID and destroys every stacked child. Any other class starts under a fresh timestamped
 * ID that is pushed on subActivityIDs. historyBack pops that stack to re-show the previous child
 * or the current menu target, and exits at the first level. onLoadBaseHomeUI reads mLayoutStyle
 * while onCreate runs, so setLayoutStyle only takes effect if it is called before this class's
 * onCreate.
 */
package cn.mellerex.framework;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * 
 * @description 主Activity,包含菜单栏，子Activity容器。<br>
 */
public abstract class AbstractHomeActivity extends ActivityGroup implements
		View.OnClickListener {

	private final String TAG = "Framework - AbstractHomeActivity";

	// 子Activity栈,实现子Activity的堆栈管理
	private Stack<String> subActivityIDs = new Stack<String>();
	/**
	 * ID of the child that was current when switchSubActivity began, or the ID last popped by
	 * historyBack.
	 */
	private String oldSubActivityID;
	private Map<String, String> rootActivityIDMap = new HashMap<String, String>();

	// 主布局
	protected RelativeLayout mHomeLayout;
	protected RelativeLayout mBottomContainer = null;
	protected RelativeLayout mTopContainer = null;
	protected RelativeLayout mSubActivityContainer;
	
	/**
	 * Read only by onLoadBaseHomeUI. With LAYOUT_STYLE_SINGLE, mTopContainer and mBottomContainer
	 * stay null, so the bar methods below need a style that creates the bar they touch.
	 */
	private int mLayoutStyle = LAYOUT_STYLE_BOTTOM;

	// 切换Activity动画
	private Animation mInAnimation = null;
	private Animation mOutAnimation = null;

	/**
	 * SCREEN_W and SCREEN_H come from the default display. WINDOW_H starts equal to SCREEN_H and
	 * is lowered by the status bar height about 200 ms after the layout is set.
	 */
	public static int WINDOW_H, SCREEN_W, SCREEN_H;
	private static final int ANIM_FINISHED = 101;

	/**
	 * Points at the most recently created instance, assigned in onCreate.
	 */
	private static AbstractHomeActivity homeActivity = null;

	public static AbstractHomeActivity getHomeActivity() {
		return homeActivity;
	}

	/**
	 * Values for setLayoutStyle. Any other value matches no case in onLoadBaseHomeUI, so no
	 * container is created and mSubActivityContainer stays null.
	 */
	public static final int LAYOUT_STYLE_SINGLE = 1001;
	public static final int LAYOUT_STYLE_BOTTOM = 1002;
	public static final int LAYOUT_STYLE_TOP = 1003;
	public static final int LAYOUT_STYLE_BOTH = 1004;

	/**
	 * Fixed view IDs, so the RelativeLayout ABOVE and BELOW rules can refer to the bar containers.
	 */
	public static final int CONSTS_CONTAINER_VIEW_ID = 0x22222222;
	public static final int CONSTS_BOTTOM_VIEW_ID = 0x33333333;
	public static final int CONSTS_TOP_VIEW_ID = 0x11111111;
	public static final int CONSTS_TIPS_VIEW_ID = 0x55555555;
	public static final int CONSTS_HOME_PLAYER_VIEW_ID = 0x44444444;

	/**
	 * Index into mMenuBlockList of the current menu target, used by onClick, historyBack and the
	 * previous/next methods.
	 */
	public int mCurrentRootActivityIndex;
	// 标题栏控件
	public LinearLayout vBarDefault, vBarMother;
	public TextView vTips;

	/**
	 * 应用程序主菜单组件类<br>
	 */
	public class MenuBlock {
		protected String name;
		protected View view;
		protected Class target;
		protected boolean active;

		public MenuBlock(String name, View v, Class c) {
			this.name = name;
			this.view = v;
			this.target = c;
			this.active = false;
			// Clicks reach the outer onClick, which finds the block by comparing view IDs, so each
			// block's view needs a distinct ID.
			this.view.setOnClickListener(AbstractHomeActivity.this);
		}

		public boolean isActive() {
			return active;
		}

		public void setActive(boolean active) {
			this.active = active;
		}

		public View getView() {
			return view;
		}

		public void setView(View view) {
			this.view = view;
		}

		public Class getTarget() {
			return target;
		}

		public void setTarget(Class target) {
			this.target = target;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	// 存放主Activity菜单组件对象列表
	public ArrayList<MenuBlock> mMenuBlockList = new ArrayList<MenuBlock>();

	AlertDialog delGroupDialog;

	/**
	 * 构造函数 <br>
	 */
	public AbstractHomeActivity() {
	}

	/**
	 * 绘制主界面 <br>
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the layout is built, so getHomeActivity already returns this instance while
		// onLoadResource and onLoadBaseHomeUI run.
		homeActivity = this;
		onLoadResource();
		/** 设置主Activity视图 **/
		onLoadBaseHomeUI();

		// Hard-coded start value. If the block at index 2 is clicked before any child is stacked,
		// onClick returns without starting anything.
		mCurrentRootActivityIndex = 2;
	}

	public void setLayoutStyle(int style) {
		mLayoutStyle = style;
	}
	
	protected void onLoadResource() {
		SCREEN_W = getWindowManager().getDefaultDisplay().getWidth();
		SCREEN_H = getWindowManager().getDefaultDisplay().getHeight();

		WINDOW_H = SCREEN_H;
	}

	private void getStatusBarHeight(final View v) {
		// Waits 200 ms because the visible display frame is only meaningful once the window is
		// laid out. Until the delay passes, WINDOW_H still equals SCREEN_H.
		v.postDelayed(new Runnable() {

			@Override
			public void run() {
				Rect rectgle = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(
						rectgle);
				// For example, a screen height of 800 with a frame top of 25 gives a WINDOW_H of
				// 775.
				WINDOW_H = SCREEN_H - rectgle.top;
			}
		}, 200L);

	}

	protected void onLoadBaseHomeUI() {
		// 全屏显示 排除标题栏和下边栏
		RelativeLayout.LayoutParams lpFF = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams lpFW = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		FrameLayout window = new FrameLayout(this);
		window.setLayoutParams(lpFF);

		mHomeLayout = new RelativeLayout(this);
		mHomeLayout.setLayoutParams(lpFF);

		// Chooses which bar containers exist. The child container is always full size and is
		// constrained to sit below the top bar, above the bottom bar, or both.
		switch (mLayoutStyle) {
		case LAYOUT_STYLE_SINGLE:
			mSubActivityContainer = new RelativeLayout(this);
			mSubActivityContainer.setLayoutParams(lpFF);
			mSubActivityContainer.setId(CONSTS_CONTAINER_VIEW_ID);
			mHomeLayout.addView(mSubActivityContainer);
			break;
		case LAYOUT_STYLE_BOTTOM:
			mBottomContainer = new RelativeLayout(this);
			mBottomContainer.setLayoutParams(lpFW);
			mBottomContainer.setId(CONSTS_BOTTOM_VIEW_ID);
			((RelativeLayout.LayoutParams) mBottomContainer.getLayoutParams())
					.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mHomeLayout.addView(mBottomContainer);

			mSubActivityContainer = new RelativeLayout(this);
			mSubActivityContainer.setLayoutParams(lpFF);
			mSubActivityContainer.setId(CONSTS_CONTAINER_VIEW_ID);
			((RelativeLayout.LayoutParams) mSubActivityContainer
					.getLayoutParams()).addRule(RelativeLayout.ABOVE,
					CONSTS_BOTTOM_VIEW_ID);
			mHomeLayout.addView(mSubActivityContainer);
			break;
		case LAYOUT_STYLE_TOP:
			mTopContainer = new RelativeLayout(this);
			mTopContainer.setLayoutParams(lpFW);
			mTopContainer.setId(CONSTS_TOP_VIEW_ID);
			((RelativeLayout.LayoutParams) mTopContainer.getLayoutParams())
					.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mHomeLayout.addView(mTopContainer);

			mSubActivityContainer = new RelativeLayout(this);
			mSubActivityContainer.setLayoutParams(lpFF);
			mSubActivityContainer.setId(CONSTS_CONTAINER_VIEW_ID);
			((RelativeLayout.LayoutParams) mSubActivityContainer
					.getLayoutParams()).addRule(RelativeLayout.BELOW,
					CONSTS_TOP_VIEW_ID);
			mHomeLayout.addView(mSubActivityContainer);
			break;
		case LAYOUT_STYLE_BOTH:
			mTopContainer = new RelativeLayout(this);
			mTopContainer.setLayoutParams(lpFW);
			mTopContainer.setId(CONSTS_TOP_VIEW_ID);
			((RelativeLayout.LayoutParams) mTopContainer.getLayoutParams())
					.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mHomeLayout.addView(mTopContainer);

			mBottomContainer = new RelativeLayout(this);
			mBottomContainer.setLayoutParams(lpFW);
			mBottomContainer.setId(CONSTS_BOTTOM_VIEW_ID);
			((RelativeLayout.LayoutParams) mBottomContainer.getLayoutParams())
					.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mHomeLayout.addView(mBottomContainer);

			mSubActivityContainer = new RelativeLayout(this);
			mSubActivityContainer.setLayoutParams(lpFF);
			mSubActivityContainer.setId(CONSTS_CONTAINER_VIEW_ID);
			((RelativeLayout.LayoutParams) mSubActivityContainer
					.getLayoutParams()).addRule(RelativeLayout.BELOW,
					CONSTS_TOP_VIEW_ID);
			((RelativeLayout.LayoutParams) mSubActivityContainer
					.getLayoutParams()).addRule(RelativeLayout.ABOVE,
					CONSTS_BOTTOM_VIEW_ID);
			mHomeLayout.addView(mSubActivityContainer);
			break;
		}

		window.addView(mHomeLayout);
		setContentView(window);

		// Schedules the WINDOW_H correction against the frame that was just set as the content
		// view.
		getStatusBarHeight(window);
	}

	public void addMusicPlayerView(View v, RelativeLayout.LayoutParams lp) {
		// Places the player above the bottom bar, so mBottomContainer must exist (BOTTOM or BOTH
		// style). bringChildToFront then moves the bar to the front, so it is drawn over the
		// player.
		lp.addRule(RelativeLayout.ABOVE, mBottomContainer.getId());
		mHomeLayout.addView(v, lp);
		v.setId(CONSTS_HOME_PLAYER_VIEW_ID);
		mHomeLayout.bringChildToFront(mBottomContainer);
	}

	public void removeMusicPlayerView(View v) {
		mHomeLayout.removeView(v);
	}

	/**
	 * 为Activity增加视图 <br>
	 * 
	 * @param v
	 * @param lp
	 */
	public void addView(View v, RelativeLayout.LayoutParams lp) {
		mHomeLayout.addView(v, lp);
	}

	/**
	 * 设置底部标签栏视图 <br>
	 * 
	 * @param v
	 * @param lp
	 */
	public void setBottomView(View v, RelativeLayout.LayoutParams lp) {
		// A null lp falls back to full width and wrap height. removeAllViews makes the bar hold
		// only the new view.
		RelativeLayout.LayoutParams params = lp;
		if (lp == null) {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		mBottomContainer.removeAllViews();
		mBottomContainer.addView(v, params);
		mBottomContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置顶部标题栏视图 <br>
	 * 
	 * @param v
	 * @param lp
	 */
	public void setTopView(View v, RelativeLayout.LayoutParams lp) {
		RelativeLayout.LayoutParams params = lp;
		if (lp == null) {
			params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		mTopContainer.removeAllViews();
		mTopContainer.addView(v, params);
		mTopContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置底部标签是否显示 <br>
	 * 
	 * @param isShow
	 */
	public void toggleBottomBar(boolean isShow) {
		mBottomContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 底部标签是否显示 <br>
	 * 
	 * @return
	 */
	public boolean isBottomBarShown() {
		return mBottomContainer.getVisibility() == View.VISIBLE;
	}

	/**
	 * 设置顶部标题栏是否显示 <br>
	 * 
	 * @param isShow
	 */
	public void toggleTopBar(boolean isShow) {
		mTopContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 增加其余主模块 <br>
	 * 
	 * @param name
	 * @param v
	 * @param c
	 */
	public void addMenuBlock(String name, View v, Class c) {
		// Insertion order fixes each block's index, which onClick, historyBack and the
		// previous/next methods use.
		mMenuBlockList.add(new MenuBlock(name, v, c));
		v.setOnClickListener(this);
	}

	/**
	 * Hook that onClick calls before switching. It does nothing here.
	 */
	public void onMenuBlockCilcked(MenuBlock block) {

	}

	/**
	 * 清空所有主模块 <br>
	 */
	public void clearMenuBlock() {
		mMenuBlockList.clear();
	}

	/**
	 * 主模块点击事件 <br>
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The loop does not stop at a match, so every block whose view shares the clicked ID
		// triggers a switch.
		for (int i = 0; i < mMenuBlockList.size(); i++) {
			if (mMenuBlockList.get(i).view.getId() == v.getId()) {

				// Re-clicking the current menu at the first level does nothing. With stacked
				// children it switches again, which clears the stack.
				if (mCurrentRootActivityIndex == i
						&& subActivityIDs.size() <= 0) {
					return;
				}
				// 菜单对应有序
				mCurrentRootActivityIndex = i;
				onMenuBlockCilcked(mMenuBlockList.get(i));
				switchSubActivity(mMenuBlockList.get(i).target, null, false,
						true);
			}
		}
	}

	/**
	 * Hosted classes must extend BaseSubActivity and AbstractBaseActivity because of the casts
	 * below. withAnimation is not read here.
	 */
	public void switchSubActivity(Class<?> activityClass, Bundle params,
			boolean finishSelf, boolean withAnimation) {
		oldSubActivityID = getLocalActivityManager().getCurrentId();

		Intent intent = new Intent(this, activityClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// A null or empty bundle adds no extras.
		if (params != null && !params.isEmpty()) {
			intent.putExtras(params);
		}
		mSubActivityContainer.removeAllViews();

		// When finishSelf is set, the current child is destroyed and dropped from the stack before
		// the new one starts.
		if (finishSelf) {
			getLocalActivityManager().destroyActivity(oldSubActivityID, true);
			subActivityIDs.remove(oldSubActivityID);
		}
		// onStop is called directly on the outgoing child. getActivity returns null if that child
		// was just destroyed, which the null check skips.
		BaseSubActivity activity = (BaseSubActivity) getLocalActivityManager().getActivity(oldSubActivityID);
		if (activity != null) {
			activity.onStop();
		}
		
		// 判断是否在菜单上
		View newView;
		// Menu targets reuse their class name as the ID, so the same instance returns with
		// SINGLE_TOP. For example, the stack [DetailA123, DetailB456] is destroyed and emptied
		// when a menu target opens.
		if (checkIsRootActivity(activityClass.getName())) {
			// 菜单 Activity：清空子Activity栈
			newView = getLocalActivityManager().startActivity(activityClass.getName(), intent).getDecorView();
			for (String id : subActivityIDs) {
				getLocalActivityManager().destroyActivity(id, true);
			}
			subActivityIDs.clear();

		} else {
			// 入栈的 Activity
			newView = getLocalActivityManager()
					.startActivity(activityClass.getName() + System.currentTimeMillis(), intent).getDecorView();

			// getCurrentId is the ID that was just started.
			subActivityIDs.push(getLocalActivityManager().getCurrentId());
		}

		mSubActivityContainer.addView(newView,
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		newView.setFocusable(true);
		newView.setFocusableInTouchMode(true);
		newView.requestFocus();

		// onResume is called directly on the now-current child after its view is attached.
		AbstractBaseActivity thisActivity = (AbstractBaseActivity) getLocalActivityManager().getActivity(getLocalActivityManager().getCurrentId());
		thisActivity.onResume();
		
	}

	public void goPreviewActivity() {
		// Wraps from index 0 to the last block. An empty list leaves -1 and get throws.
		mCurrentRootActivityIndex--;
		if (mCurrentRootActivityIndex < 0) {
			mCurrentRootActivityIndex = mMenuBlockList.size() - 1;
		}
		switchSubActivity(mMenuBlockList.get(mCurrentRootActivityIndex).target,
				null, false, false);
	}

	public void goNextActivity() {
		// Wraps past the last block back to 0.
		mCurrentRootActivityIndex++;
		if (mCurrentRootActivityIndex >= mMenuBlockList.size()) {
			mCurrentRootActivityIndex = 0;
		}
		switchSubActivity(mMenuBlockList.get(mCurrentRootActivityIndex).target,
				null, false, false);
	}

	long exitTime = 0;
	/**
	 * When true, reaching the first level kills the package and exits the process. When false,
	 * historyBack only calls finish.
	 */
	public boolean isNeedTime = true;

	public void historyBack() {

		System.out.println("historyBack subActivityIDs.size()=" + subActivityIDs.size());
		// An empty stack means a menu target is showing, so going back leaves the app.
		if (subActivityIDs.size() <= 0) {// 第一层界面
			if (isNeedTime) {
				try {
					ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
					activityMgr.restartPackage(getPackageName());
					System.exit(0);
				} catch (Exception e) {
				}
				finish();
			} else {
				isNeedTime = false;
				finish();
			}
		} else {
			// For example, popping from [A1, B2] re-shows A1. Popping from [A1] destroys A1 and
			// returns to the menu target at mCurrentRootActivityIndex.
			oldSubActivityID = subActivityIDs.pop();
			Log.e("==============", "subActivityIDs.size() after pop: "
					+ subActivityIDs.size());
			if (subActivityIDs.size() <= 0) {
				getLocalActivityManager().destroyActivity(oldSubActivityID, true);
				switchSubActivity(
						mMenuBlockList.get(mCurrentRootActivityIndex).target,
						null, true, true);
			} else {
				// The previous child's window is fetched before the popped child is destroyed, and
				// its decor view is then swapped into the container.
				AbstractBaseActivity lastActivity = (AbstractBaseActivity) getLocalActivityManager()
						.getActivity(subActivityIDs.lastElement());
				Window subActivity = lastActivity.getWindow();
				getLocalActivityManager().destroyActivity(oldSubActivityID,
						true);
				mSubActivityContainer.removeAllViews();

				mSubActivityContainer.addView(subActivity.getDecorView(),
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
				lastActivity.onResume();
			}
		}
	}

	// 切换Activity动画
	public void setSwitchAnimation(int inAnimResId, int outAnimResId) {
		mInAnimation = AnimationUtils.loadAnimation(this, inAnimResId);
		mOutAnimation = AnimationUtils.loadAnimation(this, outAnimResId);
	}

	public void setSwitchAnimation(Animation in, Animation out) {
		mInAnimation = in;
		mOutAnimation = out;
	}

	String albumActivityId;

	/**
	 * Hosts one extra activity outside the stack and destroys the previous one it started. The
	 * caller must attach the returned view itself.
	 */
	public View getActivityView(Intent intent) {
		if (albumActivityId != null
				&& getLocalActivityManager().getActivity(albumActivityId) != null) {
			getLocalActivityManager().destroyActivity(albumActivityId, true);

		}
		// The ID is the Intent object's own class name plus the current time, so each call
		// produces a new ID.
		albumActivityId = intent.getClass().getName()
				+ System.currentTimeMillis();

		System.out.println("oldSubActivityID=" + oldSubActivityID);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		View newView = getLocalActivityManager().startActivity(
				albumActivityId, intent).getDecorView();
		return newView;

	}

	/**
	 * Linear search by class name. Returns true if any menu block targets that class.
	 */
	private boolean checkIsRootActivity(String className) {
		boolean result = false;
		MenuBlock mb;
		for (int i = 0; i < mMenuBlockList.size(); i++) {
			mb = mMenuBlockList.get(i);
			if (mb.target.getName().equals(className)) {
				result = true;
				break;
			}
		}

		return result;
	}
}
