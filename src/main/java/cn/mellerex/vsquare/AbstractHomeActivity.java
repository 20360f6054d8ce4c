/*
 * Hosts child activities inside one window: onCreate builds a black root layout holding a bar
 * container, top or bottom as mLayoutStyle selects, plus a content container that shows one child
 * activity's decor view at a time. Subclasses register menu views with addMenuBlock; a click finds
 * the block whose view id matches, requires login for the fourth and fifth blocks, calls the
 * onMenuBlockCilcked hook, then switchSubActivity starts the block's target through the
 * LocalActivityManager and shows it. The latest instance and the screen sizes are kept in static
 * fields.
 */
package cn.mellerex.vsquare;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Intent;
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

/**
 * vSquare基础Activity类
 * 
 */
public abstract class AbstractHomeActivity extends ActivityGroup implements
		View.OnClickListener {

	/**
	 * Style values select which bar container onLoadBaseHomeUI builds; the other bar stays null.
	 */
	public static final int LAYOUT_STYLE_BOTTOM = 1002, LAYOUT_STYLE_TOP = 1003;

	/** homeActivity单例 **/
	private static AbstractHomeActivity homeActivity = null;

	/**
	 * Read only while onCreate builds the layout, so setLayoutStyle takes effect only if called
	 * before super.onCreate.
	 */
	private int mLayoutStyle = LAYOUT_STYLE_TOP;

	protected RelativeLayout mHomeLayout;
	protected RelativeLayout mSubActivityContainer;
	protected RelativeLayout mBottomContainer = null, mTopContainer = null;

	/**
	 * Fixed ids let the content container's RelativeLayout rules place it ABOVE or BELOW the bar.
	 */
	public static final int CONSTS_CONTAINER_VIEW_ID = 0x22222222;
	public static final int CONSTS_TOP_VIEW_ID = 0x11111111;
	public static final int CONSTS_BOTTOM_VIEW_ID = 0x33333333;

	private final String TAG = "AbstractHomeActivity";

	/**
	 * Filled in onLoadResource; WINDOW_H starts equal to SCREEN_H and is later reduced by the
	 * status bar height.
	 */
	public static int SCREEN_W = 0;
	public static int SCREEN_H = 0;
	public static int WINDOW_H = 0;

	/**
	 * Index into mMenuBlockList of the last menu block switched to.
	 */
	private int mCurrentRootActivityIndex;

	/**
	 * Registration order gives each block the index that onClick checks for the login rule.
	 */
	private ArrayList<MenuBlock> mMenuBlockList = new ArrayList<AbstractHomeActivity.MenuBlock>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set before the UI is built, so getHomeActivity returns this instance from then on.
		homeActivity = this;

		onLoadResource();
		onLoadBaseHomeUI();

		mCurrentRootActivityIndex = 2;
	}

	public static AbstractHomeActivity getHomeActivity() {
		return homeActivity;
	}

	public void setLayoutStyle(int style) {
		mLayoutStyle = style;
	}

	protected void onLoadResource() {
		SCREEN_W = this.getWindowManager().getDefaultDisplay().getWidth();
		SCREEN_H = this.getWindowManager().getDefaultDisplay().getHeight();
		WINDOW_H = SCREEN_H;
	}

	/**
	 * 延时计算除去状态栏后的窗口高度
	 */
	private void getStatusBarHeight(View v) {
		// Delayed so the window has been laid out; the visible frame's top is then the status bar
		// height, e.g. SCREEN_H 800 and top 38 give WINDOW_H 762.
		v.postDelayed(new Runnable() {
			@Override
			public void run() {
				Rect rectgle = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(
						rectgle);
				WINDOW_H = SCREEN_H - rectgle.top;
			}
		}, 200);
	}

	/**
	 * 根据布局样式构建主界面
	 */
	protected void onLoadBaseHomeUI() {
		RelativeLayout.LayoutParams lpFF = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		RelativeLayout.LayoutParams lpFW = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		FrameLayout.LayoutParams lpWW = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		lpWW.gravity = Gravity.CENTER;

		FrameLayout window = new FrameLayout(this);
		window.setLayoutParams(lpFF);

		mHomeLayout = new RelativeLayout(this);
		mHomeLayout.setLayoutParams(lpFF);
		mHomeLayout.setBackgroundColor(0xff000000);

		// For the bottom style the content container fills the space above the bar; for the top
		// style it sits below the bar.
		switch (mLayoutStyle) {
		case LAYOUT_STYLE_BOTTOM:
			// bottom bar
			mBottomContainer = new RelativeLayout(this);
			mBottomContainer.setLayoutParams(lpFW);
			mBottomContainer.setId(CONSTS_BOTTOM_VIEW_ID);
			((RelativeLayout.LayoutParams) mBottomContainer.getLayoutParams())
					.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mHomeLayout.addView(mBottomContainer);

			// subactivity 's container
			mSubActivityContainer = new RelativeLayout(this);
			mSubActivityContainer.setLayoutParams(lpFF);
			mSubActivityContainer.setBackgroundColor(getResources().getColor(
					R.color.white));
			mSubActivityContainer.setId(CONSTS_CONTAINER_VIEW_ID);
			((RelativeLayout.LayoutParams) mSubActivityContainer.getLayoutParams())
					.addRule(RelativeLayout.ABOVE, CONSTS_BOTTOM_VIEW_ID);
			mHomeLayout.addView(mSubActivityContainer);
			break;
		case LAYOUT_STYLE_TOP:
			// top bar
			mTopContainer = new RelativeLayout(this);
			mTopContainer.setLayoutParams(lpFW);
			mTopContainer.setId(CONSTS_TOP_VIEW_ID);
			((RelativeLayout.LayoutParams) mTopContainer.getLayoutParams())
					.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mHomeLayout.addView(mTopContainer);

			// subactivity 's container
			mSubActivityContainer = new RelativeLayout(this);
			mSubActivityContainer.setLayoutParams(lpFF);
			mSubActivityContainer.setId(CONSTS_CONTAINER_VIEW_ID);
			((RelativeLayout.LayoutParams) mSubActivityContainer.getLayoutParams())
					.addRule(RelativeLayout.BELOW, CONSTS_TOP_VIEW_ID);
			mHomeLayout.addView(mSubActivityContainer);
			break;
		}

		window.addView(mHomeLayout);
		setContentView(window);

		// Starts the delayed WINDOW_H measurement only after the content view is set.
		getStatusBarHeight(window);
	}

	/**
	 * Adds straight to the root layout, beside the bar and content containers.
	 */
	public void addView(View v, android.widget.RelativeLayout.LayoutParams lp) {
		mHomeLayout.addView(v, lp);
	}

	/**
	 * Replaces any earlier bar view; a null lp means full width and wrapped height. Needs the
	 * bottom style, since only that style creates mBottomContainer.
	 */
	public void setBottomView(View v, android.widget.RelativeLayout.LayoutParams lp) {
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}

		mBottomContainer.removeAllViews();
		mBottomContainer.addView(v, lp);
		mBottomContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * Same as setBottomView but for the top bar, which exists only in the top style.
	 */
	public void setTopView(View v, android.widget.RelativeLayout.LayoutParams lp) {
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}

		mTopContainer.removeAllViews();
		mTopContainer.addView(v, lp);
		mTopContainer.setVisibility(View.VISIBLE);
	}

	public void toggleBottomBar(boolean isShow) {
		mBottomContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	public boolean isBottomBarShown() {
		return mBottomContainer.getVisibility() == View.VISIBLE;
	}

	/**
	 * The block's index is its position in the list, which decides whether login is required.
	 */
	public void addMenuBlock(String name, View v, Class<? extends Activity> target) {
		MenuBlock mb = new MenuBlock(name, v, target);
		mMenuBlockList.add(mb);
		v.setOnClickListener(this);
	}
	
	/**
	 * Hook with an empty body, called after the login check and before the child activity is
	 * switched.
	 */
	public void onMenuBlockCilcked(MenuBlock block) {
	}
	
	/**
	 * The views keep their click listener, but with the list empty no click matches a block.
	 */
	public void clearMenuBlock() {
		mMenuBlockList.clear();
	}

	@Override
	public void onClick(View v) {
		// Blocks are matched by view id, so menu views need distinct ids; the loop does not stop
		// at the first match.
		for (int i = 0; i < mMenuBlockList.size(); i++) {
			if (mMenuBlockList.get(i).view.getId() == v.getId()) {
				//第4、5个菜单项需要登录，未登陆时显示登陆窗口
				if((i == 3 || i == 4) && !LoginUtil.isLogined(this)){
					LoginUtil.showLoginDialog(this);
					return;
				}
				mCurrentRootActivityIndex = i;
				onMenuBlockCilcked(mMenuBlockList.get(i));
				switchSubActivity(mMenuBlockList.get(i).target, null, false, true);
			}
		}
	}

	/**
	 * Inner class, so its constructor can register the enclosing activity as the view's click
	 * listener.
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
			active = false;
			view.setOnClickListener(AbstractHomeActivity.this);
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

	AlertDialog delGroupDialog;
	/**
	 * historyBack treats an empty stack as being at the root.
	 */
	private Stack<String> subActivityIDs = new Stack<String>();
	private static long EXIT_TIME = 0;

	/**
	 * 返回历史操作
	 */
	public void historyBack() {
		// 如果栈里的key(本地Activity ID)数小于等于0，则在栈根部，需要退出APP
		if (this.subActivityIDs.size() <= 0) {
			// 退出应用
			AppApplication.getInstance().onTerminate();
			// Only when the stack is empty is the application terminated and this activity
			// finished; otherwise back does nothing.
			this.finish();
		}
	}

	/**
	 * 切换子Activity
	 * 
	 * @param activityClass
	 * @param finishSelf
	 * @param withAnimation
	 */
	public void switchSubActivity(Class<?> activityClass, Map<String, Serializable> params,
			boolean finishSelf, boolean withAnimation) {
		// The class name serves as the child activity's id in the LocalActivityManager.
		Intent nextIntent = new Intent(this, activityClass);
		Window window = getLocalActivityManager().startActivity(
				activityClass.getName(), nextIntent);
		final View newView = window.getDecorView();

		// Clearing first keeps only the newest child's decor view in the container.
		mSubActivityContainer.removeAllViews();
		mSubActivityContainer.addView(newView, RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		// Focus moves to the new child view so it receives key and touch focus.
		newView.setFocusable(true);
		newView.setFocusableInTouchMode(true);
		newView.requestFocus();
	}
	
	//判断是否是RootActivity（即菜单项对应的Activity）
	private boolean checkIsRootActivity(String className){
		boolean rootResult = false;
		for (MenuBlock mb: mMenuBlockList) {
			if(mb.target.getName().equals(className)){
				rootResult = true;
				break;
			}
		}
		if(!rootResult){
			System.out.println("****not RootActivity****");
		}
		return rootResult;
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
