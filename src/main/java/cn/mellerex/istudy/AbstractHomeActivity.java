/*
 * Hosts child activities inside one window as an ActivityGroup. onCreate measures the screen, then
 * builds a black home layout: a strip at the bottom holds the menu buttons, and the area above it
 * shows the decor view of whichever child activity was started last. Subclasses register buttons
 * with addMenuBlock. A click is matched by view id in onClick, reported to onMenuBlockCilcked,
 * then handed to switchSubActivity, which replaces the container's content. The last created
 * instance is kept in a static field for other code. setBottomView, toggleBottomBar and
 * isBottomBarShown need the layout to have been built with the bottom style.
 */
package cn.mellerex.istudy;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.mellerex.base.AppApplication;
import cn.mellerex.istudy.utils.LoginUtil;
import cn.mellerex.weibo.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;
import java.util.Stack;

public abstract class AbstractHomeActivity extends ActivityGroup implements View.OnClickListener {

	private final String TAG = "AbstractHomeActivity";

	/** 当页面布局不按此规则时的预留常量 */
	public static final int LAYOUT_STYLE_BOTTOM = 1002;
	/**
	 * These fixed ids let the container be placed with an ABOVE rule relative to the bottom strip.
	 * They must differ from each other and from the ids of any other view added to mHomeLayout.
	 */
	public static final int CONSTS_CONTAINER_VIEW_ID = 572662306;
	public static final int CONSTS_BOTTOM_VIEW_ID = 858993459;

	private static long EXIT_TIME = 0L;

	AlertDialog delGroupDialog;

	/** 子Activity的ID栈，为空时返回即退出应用 */
	private Stack<String> subActivityIDs = new Stack<String>();;

	protected RelativeLayout mHomeLayout;
	protected RelativeLayout mSubActivityContainer;

	// //////////////////////////////////////////////////////
	// 底部区域

	protected RelativeLayout mBottomContainer = null;
	/**
	 * Read only by onLoadBaseHomeUI, so setLayoutStyle matters only before onCreate builds the
	 * layout. With any other value neither the bottom strip nor the container is created.
	 */
	private int mLayoutStyle = LAYOUT_STYLE_BOTTOM;

	// //////////////////////////////////////////////////////
	// 菜单块(底部菜单按钮)

	/** 所有菜单按钮的集合 */
	private ArrayList<MenuBlock> mMenuBlockList = new ArrayList<AbstractHomeActivity.MenuBlock>();
	/** 当前激活的rootActivity的索引号 */
	private int mCurrentRootActivityIndex;

	/**
	 * Holds the most recently created instance and stays null until some onCreate runs.
	 */
	private static AbstractHomeActivity homeActivity = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homeActivity = this;

		// The screen size is read before the layout is built. onLoadBaseHomeUI then schedules the
		// status-bar correction of WINDOW_H.
		onLoadResource();

		// 加载基本UI元素
		onLoadBaseHomeUI();

		// 指定当前根Activity索引号
		mCurrentRootActivityIndex = 2;
	}

	public static AbstractHomeActivity getHomeActivity() {
		return homeActivity;
	}

	/**
	 * 设置基本UI的布局类型
	 * 
	 * @param style
	 *            参考AbstractHomeActivity.LAYOUT_STYLE_*
	 */
	public void setLayoutStyle(int style) {
		mLayoutStyle = style;
	}

	// ===============================================================================
	// ==== 界面布局(home-home_container-[bottom]) ===================================
	// ===============================================================================

	public static int SCREEN_W;
	public static int SCREEN_H;
	/**
	 * Starts equal to SCREEN_H and is lowered about 200 ms after layout by the top of the visible
	 * frame. For example, 1280 - 50 = 1230 with a 50-pixel status bar. Code that reads it earlier
	 * sees the full height.
	 */
	public static int WINDOW_H;

	protected void onLoadResource() {
		SCREEN_W = getWindowManager().getDefaultDisplay().getWidth();
		SCREEN_H = getWindowManager().getDefaultDisplay().getHeight();
		WINDOW_H = SCREEN_H; // 初始为全屏高度，稍后减去状态栏高度
	}

	/**
	 * The 200 ms delay gives the window time to be laid out. The visible display frame's top is
	 * then the status bar height, which is subtracted from SCREEN_H.
	 */
	private void getStatusBarHeight(final View v) {
		// 获取状况条高度,app高度，与全屏高度的差值
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				Rect rectgle = new Rect();
				Window window = getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
				WINDOW_H = SCREEN_H - rectgle.top;
			}
		}, 200);
	}

	protected void onLoadBaseHomeUI() {
		RelativeLayout.LayoutParams lpFF = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams lpFW = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		final FrameLayout.LayoutParams lpWW = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lpWW.gravity = Gravity.CENTER;

		// FrameLayout:windowMain
		final FrameLayout window = new FrameLayout(this);
		window.setLayoutParams(lpFF);

		// RelativeLayout:homeMain
		mHomeLayout = new RelativeLayout(this);
		mHomeLayout.setLayoutParams(lpFF);
		mHomeLayout.setBackgroundColor(Color.BLACK);

		// RelativeLayout:container
		switch (mLayoutStyle) {
		case LAYOUT_STYLE_BOTTOM:
			// 预留区域：mBottomContainer
			mBottomContainer = new RelativeLayout(this);
			mBottomContainer.setLayoutParams(lpFW);
			mBottomContainer.setId(CONSTS_BOTTOM_VIEW_ID);
			((RelativeLayout.LayoutParams) mBottomContainer.getLayoutParams())
					.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mHomeLayout.addView(mBottomContainer);
			// FrameLayout:activityMain
			mSubActivityContainer = new RelativeLayout(this);
			mSubActivityContainer.setLayoutParams(lpFF);
			mSubActivityContainer.setBackgroundColor(getResources().getColor(
					R.color.white));
			mSubActivityContainer.setId(CONSTS_CONTAINER_VIEW_ID);
			((RelativeLayout.LayoutParams) mSubActivityContainer
					.getLayoutParams()).addRule(RelativeLayout.ABOVE,
					CONSTS_BOTTOM_VIEW_ID);
			mHomeLayout.addView(mSubActivityContainer);
			break;
		default:
			break;
		}

		window.addView(mHomeLayout);
		setContentView(window);

		// Posted on the root frame, so the measurement waits until the content view set just above
		// is on screen.
		getStatusBarHeight(window);
	}

	/**
	 * 添加一个功能按钮(最好是不常变的一次性，如一级菜单快捷功能)
	 */
	public void addView(View v, RelativeLayout.LayoutParams lp) {
		// The view goes straight into the home layout, outside both the strip and the container,
		// so it stays through child switches.
		mHomeLayout.addView(v, lp);
	}

	public void setBottomView(View v, RelativeLayout.LayoutParams lp) {
		// A null lp defaults to full width and wrapped height. removeAllViews keeps a single
		// bottom view, and the strip is shown again even if toggleBottomBar hid it.
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}
		mBottomContainer.removeAllViews();
		mBottomContainer.addView(v, lp);
		mBottomContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示或隐藏底栏
	 */
	public void toggleBottomBar(boolean isShow) {
		mBottomContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public boolean isBottomBarShown() {
		return mBottomContainer.getVisibility() == View.VISIBLE;
	}

	// ===============================================================================
	// ==== 添加菜单块快捷功能（菜单切换时需要更新） ==================================
	// ===============================================================================

	public void addMenuBlock(String name, View v, Class<? extends Activity> c) {
		// The MenuBlock constructor already makes this activity the click listener. The block's
		// position in the list becomes mCurrentRootActivityIndex when it is clicked.
		mMenuBlockList.add(new MenuBlock(name, v, c));
		v.setOnClickListener(this);
	}

	/**
	 * 当菜单块(或其子class)按钮被点击时回调
	 */
	public void onMenuBlockCilcked(MenuBlock block) {
	}

	/**
	 * 清空菜单
	 */
	public void clearMenuBlock() {
		// Only the list is emptied. The old views still call onClick, but no block matches them
		// any more.
		mMenuBlockList.clear();
	}

	public class MenuBlock {
		protected String name;
		protected View view;
		protected Class target;
		protected boolean active;

		public MenuBlock(String name, View v, Class target) {
			this.name = name;
			this.view = v;
			this.target = target;
			this.active = false;
			view.setOnClickListener(AbstractHomeActivity.this);
		}

		/** 判断该菜单按钮是否被选中 */
		public boolean isActive() {
			return active;
		}

		/** 改变该菜单按钮的选中状态 */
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

	@Override
	public void onClick(View view) {
		for (int i = 0; i < mMenuBlockList.size(); i++) {
			// Blocks are matched by view id, not by reference, so every block sharing the clicked
			// id matches. Index 3 requires a login: without one, the login dialog is shown and
			// nothing is switched.
			if (mMenuBlockList.get(i).view.getId() == view.getId()) {
				if (i == 3 && !LoginUtil.isLogined(this)) {
					LoginUtil.showLoginDialog(this);
					return;
				}
				mCurrentRootActivityIndex = i;
				onMenuBlockCilcked(mMenuBlockList.get(i));
				// The loop does not stop after a match, so each matching block triggers its own
				// switch in turn.
				switchSubActivity(mMenuBlockList.get(i).target, null, false,
						true);
			}
		}
	}

	// ===============================================================================
	// ==== Activity的切换 ============================================================
	// ===============================================================================

	/**
	 * 返回：没有子Activity时退出应用
	 */
	public void historyBack() {
		// With an empty stack, the application's onTerminate is called and this activity finishes.
		// If the stack has entries, the method does nothing.
		if (subActivityIDs.size() <= 0) {
			AppApplication.getInstance().onTerminate();
			finish();
		}
	}

	/**
	 * 启动目标Activity并将其界面放入容器中显示
	 * 
	 * @param activityClass
	 *            要切换的目标Activity的类引用
	 */
	public void switchSubActivity(Class<?> activityClass,
			Map<String, Serializable> params, boolean finishSelf,
			boolean withAnimation) {

		Intent intent = new Intent(this, activityClass);

		// Each child is started under its class name as id, and the decor view of the returned
		// window is what gets shown.
		View newView = getLocalActivityManager().startActivity(
				activityClass.getName(), intent).getDecorView();

		// 放入容器并显示界面
		mSubActivityContainer.removeAllViews();
		// The old content is removed first so only one child view sits in the container. The new
		// view then takes input focus.
		mSubActivityContainer.addView(newView,
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		newView.setFocusable(true);
		newView.setFocusableInTouchMode(true);
		newView.requestFocus();
	}

	/**
	 * 判断目标的tag是否映射一个rootActivity(如：底部菜单的按钮所对应的功能界面)
	 */
	private boolean checkIsRootActivity(String tag) {
		// Compares each target's class name with the tag, the same string that switchSubActivity
		// uses as a child id.
		for (MenuBlock mb : mMenuBlockList) {
			if (mb.target.getName().equals(tag))
				return true;
		}
		System.out.println("****not RootActivity****");
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
