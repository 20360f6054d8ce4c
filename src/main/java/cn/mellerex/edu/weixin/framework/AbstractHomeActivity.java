/*
 * Hosts child activities inside one window as an ActivityGroup. onCreate stores this instance as
 * the static home, reads the screen size, and builds a FrameLayout around a RelativeLayout. That
 * layout holds a content container plus the top and bottom containers the current layout style
 * asks for. Views registered with addMenuBlock map to root activity classes; a click calls
 * switchSubActivity, which starts the class through the LocalActivityManager and puts its decor
 * view into the content container. Non-root screens are pushed on subActivityIDs, and historyBack
 * pops them, restores the previous screen or reopens the current root, and ends the process when
 * nothing is stacked.
 */
package cn.mellerex.edu.weixin.framework;

import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.edu.weixin.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

/**
 * 框架型主Activity，定义应用的主界面布局，应用所有的界面主要在这个Activity内跳转，如果有独立窗体显示的界面，需要在AndroidManifest.xml中重新声明
 * 
 * 
 */
public abstract class AbstractHomeActivity extends ActivityGroup implements
		View.OnClickListener {

	private final String TAG = "Framework - AbstractHomeActivity";

	/**
	 * Read once, in onLoadBaseHomeUI, so a style passed to setLayoutStyle counts only if it is set
	 * before this class's onCreate runs.
	 */
	public static final int LAYOUT_STYLE_SINGLE = 1001;// 仅有内容布局
	public static final int LAYOUT_STYLE_BOTTOM = 1002;// 内容布局和底部导航
	public static final int LAYOUT_STYLE_TOP = 1003;// 内容布局和顶部布局
	public static final int LAYOUT_STYLE_BOTH = 1004;// 顶部、底部和内容布局

	/**
	 * Fixed view IDs let the RelativeLayout rules ABOVE and BELOW refer to the containers and the
	 * player view.
	 */
	public static final int CONSTS_CONTAINER_VIEW_ID = 0X22222222;
	public static final int CONSTS_BOTTOM_VIEW_ID = 0X33333333;
	public static final int CONSTS_TIPS_VIEW_ID = 0X55555555;
	public static final int CONSTS_TOP_VIEW_ID = 0X11111111;
	public static final int CONSTS_HOME_PLAYER_VIEW_ID = 0X44444444;

	public static int SCREEN_W;		//在onLoadResource()赋值，屏幕宽度
	public static int SCREEN_H;		//在onLoadResource()赋值，屏幕高度
	/**
	 * Static fields start at zero, so this is 0 at class load until onLoadResource and then the
	 * delayed check in getStatusBarHeight overwrite it.
	 */
	public static int WINDOW_H = SCREEN_H;		//在getStatusBarHeight()赋值
	
	public TextView vTips;

	/**
	 * Set in onCreate, so it holds the most recently created home;
	 * AbstractBaseActivity.backPressed reaches history through it.
	 */
	private static AbstractHomeActivity homeActivity = null;

	AlertDialog delGroupDialog;
	
	private String oldSubActivityID;
	/**
	 * LocalActivityManager IDs of non-root screens opened over the current root, newest on top;
	 * empty means the root itself is showing.
	 */
	private Stack<String> subActivityIDs = new Stack<String>();
	private Map<String, String> rootActivityIDMap = new HashMap<String, String>();

	protected RelativeLayout mHomeLayout;
	protected RelativeLayout mSubActivityContainer;// 中间内容区域
	protected RelativeLayout mBottomContainer = null;// 底部区域
	protected RelativeLayout mTopContainer = null;// 顶部区域

	private int mLayoutStyle = LAYOUT_STYLE_BOTTOM;// 默认布局为内容和底部导航
	private Animation mInAnimation = null;
	private Animation mOutAnimation = null;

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

			// Clicks on the block's view go to the outer onClick, which finds the block by view
			// ID.
			view.setOnClickListener(AbstractHomeActivity.this);
		}

		/**
		 * @return the active
		 */
		public boolean isActive() {
			return active;
		}

		/**
		 * @param active
		 *            the active to set
		 */
		public void setActive(boolean active) {
			this.active = active;
		}

		/**
		 * @return the view
		 */
		public View getView() {
			return view;
		}

		/**
		 * @param view
		 *            the view to set
		 */
		public void setView(View view) {
			this.view = view;
		}

		/**
		 * @return the target
		 */
		public Class getTarget() {
			return target;
		}

		/**
		 * @param target
		 *            the target to set
		 */
		public void setTarget(Class target) {
			this.target = target;
		}

		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}

		/**
		 * @param name
		 *            the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}

	}

	private ArrayList<MenuBlock> mMenuBlockList = new ArrayList<MenuBlock>();
	/**
	 * Index into mMenuBlockList, so it is valid only while the list holds at least index+1 blocks.
	 */
	private int mCurrentRootActivityIndex;// 当前主activity对应的索引

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		homeActivity = this;

		// Screen size must be read before the layout is built, because the delayed height check
		// subtracts from SCREEN_H.
		this.onLoadResource();
		this.onLoadBaseHomeUI();
		// No root activity is started here; a subclass must add menu blocks and call
		// switchSubActivity itself.
		mCurrentRootActivityIndex = 0;

	}

	public static AbstractHomeActivity getHomeActivity() {
		return homeActivity;
	}

	public void setLayoutStyle(int style) {
		mLayoutStyle = style;
	}

	

	/**
	 * 读取屏幕的宽度和高度。
	 */
	protected void onLoadResource() {
		SCREEN_W = getWindowManager().getDefaultDisplay().getWidth();
		SCREEN_H = getWindowManager().getDefaultDisplay().getHeight();// 屏幕高度
		WINDOW_H = SCREEN_H;
	}
	
	/**
	 * 获得除状态栏以外的可用高度，不包含当前activity标题栏的高度。
	 * 函数加上了延时操作，因为初始化后函数还不能能正常取得准确的可用高度。
	 * @param v	用于延时执行的控件。
	 */
	private void getStatusBarHeight(View v){
		// The 200 ms delay lets the decor view lay out first; for example SCREEN_H 1920 with a
		// visible frame starting at top 72 gives WINDOW_H 1848.
		v.postDelayed(new Runnable() {			
			@Override
			public void run() {
				Rect rectgle = new Rect();
				 Window window= getWindow();
				 window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
				 WINDOW_H = SCREEN_H-rectgle.top;
			
			}
		}, 200);
	}

	protected void onLoadBaseHomeUI() {

		RelativeLayout.LayoutParams lpFF = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout.LayoutParams lpFW = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		RelativeLayout.LayoutParams lpWW = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		FrameLayout window = new FrameLayout(this);
		window.setLayoutParams(lpFF);
		

		mHomeLayout = new RelativeLayout(this);
		mHomeLayout.setLayoutParams(lpFF);

		// 仅有内容
		if (mLayoutStyle == LAYOUT_STYLE_SINGLE) {
			// The single style creates no top or bottom container, so those fields stay null and
			// the bar methods below must not be called in it.
			mSubActivityContainer = new RelativeLayout(this);
			mSubActivityContainer.setLayoutParams(lpFF);
			mSubActivityContainer.setId(CONSTS_CONTAINER_VIEW_ID);
			mHomeLayout.addView(mSubActivityContainer);
			// 内容和底部
		} else if (mLayoutStyle == LAYOUT_STYLE_BOTTOM) {
			mBottomContainer = new RelativeLayout(this);
			mBottomContainer.setLayoutParams(lpFW);
			mBottomContainer.setId(CONSTS_BOTTOM_VIEW_ID);
			((RelativeLayout.LayoutParams)mBottomContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mHomeLayout.addView(mBottomContainer);

			mSubActivityContainer = new RelativeLayout(this);
			mSubActivityContainer.setLayoutParams(lpFF);
			mSubActivityContainer.setId(CONSTS_CONTAINER_VIEW_ID);
			//container在布局上处于底部容器的上面
			((RelativeLayout.LayoutParams)mSubActivityContainer.getLayoutParams()).addRule(RelativeLayout.ABOVE, CONSTS_BOTTOM_VIEW_ID);
			
			
			mHomeLayout.addView(mSubActivityContainer);
			// 内容和顶部
		} else if (mLayoutStyle == LAYOUT_STYLE_TOP) {
			mTopContainer = new RelativeLayout(this);
			mTopContainer.setLayoutParams(lpFW);
			mTopContainer.setId(CONSTS_TOP_VIEW_ID);
			((RelativeLayout.LayoutParams)mTopContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mHomeLayout.addView(mTopContainer);//顶部容器在container上面

			mSubActivityContainer = new RelativeLayout(this);
			mSubActivityContainer.setLayoutParams(lpFF);
			mSubActivityContainer.setId(CONSTS_CONTAINER_VIEW_ID);
			//Container在布局上在处于顶级容器的下面
			((RelativeLayout.LayoutParams)mSubActivityContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, CONSTS_TOP_VIEW_ID);
			
			mHomeLayout.addView(mSubActivityContainer);
			// 内容、上下放两边
		} else if (mLayoutStyle == LAYOUT_STYLE_BOTH) {
			mTopContainer = new RelativeLayout(this);
			mTopContainer.setLayoutParams(lpFW);
			mTopContainer.setId(CONSTS_TOP_VIEW_ID);
			((RelativeLayout.LayoutParams)mTopContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_TOP);
			mHomeLayout.addView(mTopContainer);
			

			mBottomContainer = new RelativeLayout(this);
			mBottomContainer.setLayoutParams(lpFW);
			mBottomContainer.setId(CONSTS_BOTTOM_VIEW_ID);
			((RelativeLayout.LayoutParams)mBottomContainer.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mHomeLayout.addView(mBottomContainer);
			

			mSubActivityContainer = new RelativeLayout(this);
			mSubActivityContainer.setLayoutParams(lpFF);
			mSubActivityContainer.setId(CONSTS_CONTAINER_VIEW_ID);
			
			((RelativeLayout.LayoutParams)mSubActivityContainer.getLayoutParams()).addRule(RelativeLayout.BELOW, CONSTS_TOP_VIEW_ID);
			((RelativeLayout.LayoutParams)mSubActivityContainer.getLayoutParams()).addRule(RelativeLayout.ABOVE, CONSTS_BOTTOM_VIEW_ID);
			mHomeLayout.addView(mSubActivityContainer);
		}

		window.addView(mHomeLayout);
		// The FrameLayout becomes the whole content view, so every child screen's decor view is
		// shown inside mSubActivityContainer.
		setContentView(window);
		
		//获得除状态栏以外的可用高度，不包含当前activity标题栏的高度
		getStatusBarHeight(window);  

	}

	/**
	 * Needs the bottom container, so it works only in the bottom or both styles; the view is
	 * placed above the bar, and the bar is brought to the front so it draws over any overlap.
	 */
	public void addMusicPlayerView(View v, RelativeLayout.LayoutParams lp) {
		lp.addRule(RelativeLayout.ABOVE,mBottomContainer.getId());// 放在底部容器的上方
		mHomeLayout.addView(v, lp);
		v.setId(CONSTS_HOME_PLAYER_VIEW_ID);
		mHomeLayout.bringChildToFront(mBottomContainer);//使底部按钮容器浮到上面
	}

	public void removeMusicPlayerView(View v) {
		mHomeLayout.removeView(v);
	}
	
	public void addView(View v,RelativeLayout.LayoutParams lp){
		mHomeLayout.addView(v, lp);
	}

	/**
	 * 在底部区域显示自定义视图
	 * 
	 * @param v
	 */
	public void setBottomView(View v, LinearLayout.LayoutParams lp) {
		// A null layout defaults to full width and wrapped height.
		if (lp == null) {
			lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		// Clearing first keeps at most one custom view in the bottom bar.
		mBottomContainer.removeAllViews();
		mBottomContainer.addView(v, lp);
		mBottomContainer.setVisibility(View.VISIBLE);

	}
	
	
	/**
	 * 在顶部区域显示自定义视图
	 * 
	 * @param v
	 */
	public void setTopView(View v, RelativeLayout.LayoutParams lp) {
		if (lp == null) {
			lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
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

	public void toggleTopBar(boolean isShow) {
		mTopContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 添加底部主菜单块
	 */
	public void addMenuBlock(String name, View v, Class target) {
		// A block's position in this list is the index that onClick, goPreviewActivity and
		// goNextActivity store in mCurrentRootActivityIndex.
		mMenuBlockList.add(new MenuBlock(name, v, target));
		v.setOnClickListener(this);

	}

	/**
	 * Empty hook, called after the index is updated and before the switch, so a subclass can
	 * restyle the tabs.
	 */
	public void onMenuBlockCilcked(MenuBlock block) {

	}

	public void clearMenuBlock() {
		mMenuBlockList.clear();
	}

	@Override
	public void onClick(View v) {
		
		
		LogUtil.Log(TAG, "onClick");
		for (int i = 0; i < mMenuBlockList.size(); i++) {
			// Blocks are matched by view ID, so each block view needs its own ID; with equal IDs
			// every matching block switches in turn and the last one wins.
			if (mMenuBlockList.get(i).view.getId() == v.getId()) {
				// A tap on the current root is ignored only when no sub-screens are stacked;
				// otherwise the root is reopened, which clears the stack.
				if (mCurrentRootActivityIndex == i && subActivityIDs.size() <= 0) {
					return;
				}

				ThreadManager.clear();
				mCurrentRootActivityIndex = i;
				onMenuBlockCilcked(mMenuBlockList.get(i));
				switchSubActivity(mMenuBlockList.get(i).target, null, false,
						true);
			}
		}

	}

	/**
	 * 切换活动Activity
	 * 
	 * @param activityClass
	 */
	public void switchSubActivity(Class<?> activityClass, Bundle params, boolean finishSelf,
			boolean withAnimation) {
		
		
		// Recorded before the new start, while it still names the screen being replaced.
		oldSubActivityID = getLocalActivityManager().getCurrentId();
		Intent t = new Intent(this, activityClass);
		t.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		if (params != null && !params.isEmpty()) {
			t.putExtras(params);
		}

		mSubActivityContainer.removeAllViews();
		// finishSelf destroys the screen being left and removes its ID from the stack, so it
		// cannot be returned to.
		if (finishSelf) {

			getLocalActivityManager().destroyActivity(oldSubActivityID, true);
			subActivityIDs.remove(oldSubActivityID);

		}
		BaseActivity subActivity = (BaseActivity) getLocalActivityManager()
				.getActivity(oldSubActivityID);
		// After finishSelf destroyed the record there is no activity to find, so onStop runs only
		// on a kept previous screen.
		if (subActivity != null) {
			subActivity.onStop();
		}

		// 根据是否为主界面确定空间焦点问题

		View newView;
		// A class counts as a root when its name equals any menu block's target class name.
		if (checkIsRootActivity(activityClass.getName())) {
			// 如果为主界面，每次都要打开新的，同时清楚历史堆
			String newID = activityClass.getName();
			newView = getLocalActivityManager().startActivity(newID, t)
					.getDecorView();

			Iterator iterator = subActivityIDs.iterator();
			while (iterator.hasNext()) {
				getLocalActivityManager().destroyActivity((String) iterator.next(), true);
			}
			subActivityIDs.clear();
		} else {
			// 一级菜单不用删除，为链表头结点
			String newID = activityClass.getName() + System.currentTimeMillis();
			newView = getLocalActivityManager().startActivity(newID, t)
					.getDecorView();
			subActivityIDs.push(getLocalActivityManager().getCurrentId());
		}

		mSubActivityContainer.addView(newView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		// Focus moves to the new view so it receives key events such as BACK.
		newView.setFocusable(true);
		newView.setFocusableInTouchMode(true);
		newView.requestFocus();
	}

	
	public void goPreviewActivity() {
		
		// Wraps backwards: with 3 blocks, index 0 becomes 2; an empty list would give index -1 and
		// fail in get.
		mCurrentRootActivityIndex--;
		if (mCurrentRootActivityIndex < 0) {
			mCurrentRootActivityIndex = mMenuBlockList.size() - 1;
		}
		switchSubActivity(
				mMenuBlockList.get(mCurrentRootActivityIndex).target, null,
				false, false);
	}

	public void goNextActivity() {
		
		mCurrentRootActivityIndex++;
		// Wraps forwards: with 3 blocks, index 2 becomes 0.
		if (mCurrentRootActivityIndex >= mMenuBlockList.size()) {
			mCurrentRootActivityIndex = 0;
		}
		switchSubActivity(
				mMenuBlockList.get(mCurrentRootActivityIndex).target, null,
				false, false);
	}

	public void historyBack() {
		// Nothing stacked means the root is showing, so BACK ends the app; finish runs only if the
		// try block throws before System.exit.
		if (subActivityIDs.size() <= 0) {
			AppApplication.getInstance().onTerminate();
			try {
				ActivityManager activityMgr = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				activityMgr.restartPackage(getPackageName());
				System.exit(0);
			} catch (Exception e) {

			}
			finish();

		} else {
			oldSubActivityID = (String) subActivityIDs.pop();
			Log.e("==============","subActivityIDs.size() after pop: "+subActivityIDs.size());
			
			// The popped screen was the only one over the root, so it is destroyed and the current
			// root is reopened with finishSelf set.
			if (subActivityIDs.size() <= 0) {
				getLocalActivityManager().destroyActivity(oldSubActivityID, true);
				switchSubActivity(mMenuBlockList
						.get(mCurrentRootActivityIndex).target, null, true,
						true);
			} else {
				// Example: stack [A, B] pops B, then A's kept window is shown again without
				// restarting A, and onResume is called on it by hand.
				AbstractBaseActivity subActivity = (AbstractBaseActivity) getLocalActivityManager()
						.getActivity(subActivityIDs.lastElement());
				Window oldWindow = subActivity.getWindow();

				getLocalActivityManager().destroyActivity(oldSubActivityID,
						true);
				mSubActivityContainer.removeAllViews();
				mSubActivityContainer.addView(oldWindow.getDecorView(),
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

				subActivity.onResume();
			}

		}

	}

	public void setSwitchAnimation(int inAnimResId, int outAnimResId) {
		mInAnimation = AnimationUtils.loadAnimation(this, inAnimResId);
		mOutAnimation = AnimationUtils.loadAnimation(this, outAnimResId);

	}

	public void setSwitchAnimation(Animation in, Animation out) {
		mInAnimation = in;
		mOutAnimation = out;
	}

	public View getActivityView(Intent intent) {
		// Only one such view is kept alive: the previous one is destroyed before a new one starts,
		// and none of them are added to subActivityIDs, so historyBack never sees them.
		if (albumActivityId != null
				&& getLocalActivityManager().getActivity(albumActivityId) != null) {
			getLocalActivityManager().destroyActivity(albumActivityId, true);
		}
		albumActivityId = intent.getClass().getName()
				+ System.currentTimeMillis();
		System.out.println("oldSubActivityID=" + oldSubActivityID);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		View view = getLocalActivityManager().startActivity(albumActivityId,
				intent).getDecorView();
		return view;
	}

	private String albumActivityId = null;

	// 检查是否主界面
	private boolean checkIsRootActivity(String className) {
		for (MenuBlock mb : mMenuBlockList) {
			if (mb.target.getName().equals(className)) {
				return true;
			}
		}

		return false;
	}

	long exitTime = 0;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The home handles BACK itself and sends the first non-repeated press to historyBack.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			historyBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	

}
