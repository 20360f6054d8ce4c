/*
 * Builds a home screen as an ActivityGroup: a root view with optional top and bottom bars around a
 * container that shows one embedded activity's window at a time. Menu blocks tie a clickable view
 * to an activity class. Clicking one, or stepping with goNextActivity and goPreviewActivity, calls
 * switchSubActivity, which starts the target through the local activity manager and swaps its
 * decor view into the container. Activities named by a menu block are roots that reset navigation,
 * while any other class is launched under a unique ID pushed on a stack that historyBack pops. The
 * layout style must be chosen before onCreate runs, since the bars and container are created once
 * there.
 */
package cn.mellerex.framework;

import android.app.ActivityGroup;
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

import cn.mellerex.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

/**
 * Hosted activities are expected to be AbstractBaseActivity subclasses, and the outgoing one a
 * BaseSubActivity, because switchSubActivity and historyBack cast them to call their lifecycle
 * methods directly.
 */
public abstract class AbstractHomeActivity2 extends ActivityGroup implements
        View.OnClickListener
{
    private final String TAG = "Framework - AbstractHomeActivity";

    protected RelativeLayout mHomeLayout;
    protected RelativeLayout mBottomContainer;
    protected RelativeLayout mTopContainer;
    protected RelativeLayout mSubActivityContainer;
    /**
     * Fixed view IDs let RelativeLayout rules place views relative to the bars, the container and
     * the player; onLoadBaseHomeUI and addMusicPlayerView refer to them.
     */
    public static final int CONSTS_HOME_PLAYER_VIEW_ID = 0x44444444;
    public static final int CONSTS_CONTAINER_VIEW_ID = 0x22222222;
    public static final int CONSTS_BOTTOM_VIEW_ID = 0x33333333;
    public static final int CONSTS_TOP_VIEW_ID = 0x11111111;

    /**
     * Read only in onLoadBaseHomeUI, so setLayoutStyle takes effect only if called before onCreate
     * builds the UI; the default is a bottom bar with the container above it.
     */
    private int mLayoutStyle = LAYOUT_STYLE_BOTTOM;

    // 布局类型
    public static final int LAYOUT_STYLE_SINGLE = 1001;
    public static final int LAYOUT_STYLE_BOTTOM = 1002;
    public static final int LAYOUT_STYLE_TOP = 1003;
    public static final int LAYOUT_STYLE_BOTH = 1004;

    // subActivity IDs
    private Stack<String> subActivityIDs = new Stack<String>();
    private String oldSubActivityID;
    private Map<String,String> rootActivityIDMap =
        new HashMap<String, String>();

    // subActivity switch animations
    private Animation mInAnimation;
    private Animation mOutAnimation;

    // 菜单块
    public ArrayList<MenuBlock> mMenuBlockList = new ArrayList<MenuBlock>();

    // TIPS
    public TextView vTips;
    // bar
    public LinearLayout vBarMother, vBarDefault;

    /**
     * Set in onCreate to the most recently created instance; getHomeActivity returns null before
     * any onCreate has run.
     */
    private static AbstractHomeActivity2 homeActivity = null;
    /**
     * Index into mMenuBlockList of the current root. onCreate starts it at 2, so the list needs at
     * least three blocks before historyBack can return to the root without a click first.
     */
    public int mCurrentRootActivityIndex;
    private static final int ANIM_FINISHED = 0x65;

    // 屏幕的宽和高 和窗口可用高度
    public static int SCREEN_W = 0;
    public static int SCREEN_H = 0;
    public static  int WINDOW_H = 0;

    public static final int CONSTS_TIPS_VIEW_ID = 0x55555555;

    AlertDialog delGroupDialog;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        homeActivity = this;
        // Screen size is read before the UI is built; onLoadBaseHomeUI then schedules the
        // window-height correction.
        onLoadResource();
        onLoadBaseHomeUI();
        //Default Home Index 2
        mCurrentRootActivityIndex = 2;
    }
    public static AbstractHomeActivity2 getHomeActivity()
    {
        return homeActivity;
    }

    public void setLayoutStyle(int aStyle)
    {
        mLayoutStyle = aStyle;
    }

    /**
     * 加载资源
     */
    protected void onLoadResource()
    {
        SCREEN_W = this.getWindowManager().getDefaultDisplay().getWidth();
        SCREEN_H = this.getWindowManager().getDefaultDisplay().getHeight();
        WINDOW_H = SCREEN_H;

    }
    // 延迟计算去掉状态栏后的窗口高度
    private void getStatusBarHeight(View v){
        // Posted on the content view with a 200 ms delay instead of measured at once; the top edge
        // of the visible display frame is taken as the status bar height. For example, SCREEN_H
        // 800 and a frame top of 25 give WINDOW_H 775.
        v.postDelayed(new Runnable(){
            @Override
            public void run() {
                Rect rectgle= new Rect();
                Window window= getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rectgle);
                int statusBarHeight= rectgle.top;
                WINDOW_H = SCREEN_H- statusBarHeight;
            }
        },200);


    }

    /**
     * 加载Home界面
     */
    protected void onLoadBaseHomeUI()
    {

        RelativeLayout.LayoutParams lpFF = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        RelativeLayout.LayoutParams lpFW = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams lpWW = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        FrameLayout t = new FrameLayout(this);
        t.setLayoutParams(lpFF);

        mHomeLayout = new RelativeLayout(this);
        mHomeLayout.setLayoutParams(lpFF);

        // Each style creates the bars it needs plus the sub-activity container, chaining them with
        // RelativeLayout rules by fixed ID. A value other than the four constants creates no
        // container and leaves mSubActivityContainer null. With LAYOUT_STYLE_SINGLE neither bar
        // exists, so methods that touch mTopContainer or mBottomContainer need a style that
        // created them.
        switch (mLayoutStyle)
        {
            case LAYOUT_STYLE_SINGLE:
                mSubActivityContainer = new RelativeLayout(this);
                mSubActivityContainer.setLayoutParams(lpFF);
                mSubActivityContainer.setId(CONSTS_CONTAINER_VIEW_ID);
                mHomeLayout.addView(mSubActivityContainer);
                break;
            case LAYOUT_STYLE_BOTTOM:


                // The bar is pinned to the parent bottom and the container is placed ABOVE its ID,
                // so the container fills only the space the bar leaves.
                mBottomContainer = new RelativeLayout(this);
                mBottomContainer.setLayoutParams(lpFW);
                mBottomContainer.setId(CONSTS_BOTTOM_VIEW_ID);

                ((RelativeLayout.LayoutParams) mBottomContainer
                        .getLayoutParams())
                        .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mHomeLayout.addView(mBottomContainer, ((RelativeLayout.LayoutParams) mBottomContainer
                        .getLayoutParams()));

                mSubActivityContainer = new RelativeLayout(this);
                mSubActivityContainer.setLayoutParams(lpFF);
                mSubActivityContainer.setId(CONSTS_CONTAINER_VIEW_ID);
                ((RelativeLayout.LayoutParams) mSubActivityContainer
                        .getLayoutParams()).addRule(
                        RelativeLayout.ABOVE,
                        CONSTS_BOTTOM_VIEW_ID );

                mHomeLayout.addView(mSubActivityContainer);


                break;
            case LAYOUT_STYLE_TOP:
                // Mirror of the bottom case: the bar is aligned to the parent top and the
                // container is placed BELOW it.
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
                        .getLayoutParams()).addRule(
                        RelativeLayout.BELOW,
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
                ((RelativeLayout.LayoutParams) mBottomContainer
                        .getLayoutParams())
                        .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                mHomeLayout.addView(mBottomContainer);

                // The BELOW and ABOVE rules together bound the container between the two bars.
                mSubActivityContainer = new RelativeLayout(this);
                mSubActivityContainer.setLayoutParams(lpFF);
                mSubActivityContainer.setId(CONSTS_CONTAINER_VIEW_ID);
                ((RelativeLayout.LayoutParams) mSubActivityContainer
                        .getLayoutParams()).addRule(
                        RelativeLayout.BELOW,
                        CONSTS_TOP_VIEW_ID);
                ((RelativeLayout.LayoutParams) mSubActivityContainer
                        .getLayoutParams()).addRule(
                        RelativeLayout.ABOVE,
                        CONSTS_BOTTOM_VIEW_ID);
                mHomeLayout.addView(mSubActivityContainer);

                break;
        }
        // The home layout is wrapped in a FrameLayout, which becomes the content view and is the
        // view the status-bar check posts to.
        t.addView(mHomeLayout);
        setContentView(t);
        getStatusBarHeight(t);

    }

    public void addMusicPlayerView(View player,
                                   RelativeLayout.LayoutParams params)
    {
        // The player is placed above the bottom bar, then the bar is brought to the front so it
        // draws over the player where they overlap; this needs a style that has a bottom bar.
        params.addRule(RelativeLayout.ABOVE, mBottomContainer.getId());
        mHomeLayout.addView(player, params);
        player.setId(CONSTS_HOME_PLAYER_VIEW_ID);
        mHomeLayout.bringChildToFront(mBottomContainer);
    }

    public void removeMusicPlayerView(View playerView)
    {
        mHomeLayout.removeView(playerView);
    }

    public void addView(View view, RelativeLayout.LayoutParams params)
    {
        mHomeLayout.addView(view, params);
    }

    public void setBottomView(View bottomView,
                              RelativeLayout.LayoutParams params)
    {
        // A null params falls back to full width and wrapped height. Earlier bar content is
        // removed so the bar holds only this view, and the bar is made visible even if
        // toggleBottomBar hid it.
        if (params == null)
        {
            params = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        }
        mBottomContainer.removeAllViews();
        mBottomContainer.addView(bottomView, params);
        mBottomContainer.setVisibility(View.VISIBLE);
    }

    public void setTopView(View bottomView, RelativeLayout.LayoutParams params)
    {
        if (params == null)
        {
            params = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        }
        mTopContainer.removeAllViews();
        mTopContainer.addView(bottomView, params);
        mTopContainer.setVisibility(View.VISIBLE);
    }

    public void toggleBottomBar(boolean isShow)
    {
        mBottomContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    public boolean isBottomBarShown()
    {
        // Only VISIBLE counts as shown; both INVISIBLE and GONE return false.
        if (mBottomContainer.getVisibility() == View.VISIBLE)
        {
            return true;
        }
        return false;
    }

    public void toggleTopBar(boolean isShow)
    {
        mTopContainer.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 添加菜单块
     */
    public void addMenuBlock(String name, View view, Class target)
    {
        // onClick maps a click back to its block by view ID, and the list order sets the indices
        // that mCurrentRootActivityIndex uses.
        mMenuBlockList.add(new MenuBlock(name, view, target));
        view.setOnClickListener(this);
    }

    /**
     * 点击菜单块触发的方法
     */
    public void onMenuBlockCilcked(MenuBlock view)
    {
    }

    /**
     * 清空菜单块
     */
    public void clearMenuBlock()
    {
        // Only the list is cleared. The views keep this activity as click listener, but onClick
        // finds no block for them afterwards.
        mMenuBlockList.clear();
    }

    /**
     * 菜单块监听器
     */
    @Override
    public void onClick(View clickedView)
    {
        // Blocks are matched by view ID, so each block's view needs a distinct ID. Clicking the
        // root already shown, with an empty stack, does nothing. Otherwise the index moves, the
        // hook runs, and the target is switched in. With stacked sub-activities, clicking the
        // current root still switches, which destroys them.
        for (int i = 0; i < mMenuBlockList.size(); i++)
        {
            MenuBlock block = mMenuBlockList.get(i);
            if (block.getView().getId() == clickedView.getId())
            {
                if (mCurrentRootActivityIndex == i
                        && subActivityIDs.size() <= 0)
                    return;
                mCurrentRootActivityIndex = i;
                onMenuBlockCilcked(mMenuBlockList.get(i));
                switchSubActivity(mMenuBlockList.get(i).target, null, false,
                        true);
            }
        }
    }

    /**
     * @param finishSelf 是否删除本岸
     */
    public void switchSubActivity(Class<?> activityClass, Bundle params,
                                  boolean finishSelf, boolean withAnimation)
    {
        // The current ID is recorded before anything changes, so the outgoing activity can be
        // stopped, and destroyed when finishSelf is set.
        oldSubActivityID = getLocalActivityManager().getCurrentId();
        Intent intent = new Intent(this, activityClass);

        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Extras are attached only when params holds at least one entry; null and empty bundles
        // are both skipped.
        if (params != null && !params.isEmpty())
        {
            intent.putExtras(params);
        }
        mSubActivityContainer.removeAllViews();
        String newActiivtyID = null;
        //删除本岸
        if (finishSelf)
        {
            // With finishSelf the outgoing activity is destroyed and dropped from the stack.
            // onStop below is then called only if the manager still returns an activity for that
            // ID.
            getLocalActivityManager().destroyActivity(oldSubActivityID, true);
            subActivityIDs.remove(oldSubActivityID);
        }
        BaseSubActivity oldActivity = (BaseSubActivity)getLocalActivityManager()
                .getActivity(oldSubActivityID);
        if (oldActivity != null)
        {
            oldActivity.onStop();
        }

        View newView ;
        // 检查启动的是否为主菜单中显示的Activity
        if (checkIsRootActivity(activityClass.getName()))
        {

            newActiivtyID = activityClass.getName();

            View newView1 = getLocalActivityManager().startActivity(
                    newActiivtyID, intent).getDecorView();
            newView = newView1;
            //点击菜单栏的页面,栈中所有岸全部归零
            for ( String tmpID:subActivityIDs)
            {
                getLocalActivityManager().destroyActivity(
                        tmpID, true);
            }
            subActivityIDs.clear();

        }
        else
        {
            // Other classes get the class name plus the current time in milliseconds, for example
            // the full class name followed by the millisecond count. Each launch is therefore a
            // separate instance, and its ID is pushed for historyBack.
            newActiivtyID = activityClass.getName()
                    + System.currentTimeMillis();

            newView = getLocalActivityManager().startActivity(
                    newActiivtyID, intent).getDecorView();
            //push 新ID
            subActivityIDs.push(getLocalActivityManager().getCurrentId());
        }

        // The new window's decor view fills the container and takes focus so key events reach it.
        mSubActivityContainer.addView(newView, LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
        newView.setFocusable(true);
        newView.setFocusableInTouchMode(true);
        newView.requestFocus();

        // onResume is called directly on the now-current activity, which must be an
        // AbstractBaseActivity.
        AbstractBaseActivity currentActivity = (AbstractBaseActivity) getLocalActivityManager()
                .getActivity(getLocalActivityManager().getCurrentId());
        currentActivity.onResume();
    }

    public void goPreviewActivity()
    {
        // Steps to the previous root, wrapping from index 0 to the last block; with four blocks, 0
        // becomes 3. It needs at least one block and switches without animation.
        --mCurrentRootActivityIndex;
        if (mCurrentRootActivityIndex < 0)
            mCurrentRootActivityIndex = mMenuBlockList.size() - 1;
        switchSubActivity(mMenuBlockList.get(mCurrentRootActivityIndex).target, null,false, false);
    }

    public void goNextActivity()
    {
        // Steps forward with wrap-around; with four blocks, 3 becomes 0.
        ++mCurrentRootActivityIndex;
        if (mCurrentRootActivityIndex >= mMenuBlockList.size())
            mCurrentRootActivityIndex = 0;
        switchSubActivity(mMenuBlockList.get(mCurrentRootActivityIndex).target, null,false, false);
    }

    public void historyBack()
    {

        LogUtil.Log("home2","historyBack()");
        // 删除顶部Children布局
        System.out.println("historyBack subActivityIDs.size()="
                + subActivityIDs.size());
        // An empty stack means a root is shown, so going back closes the whole group.
        if (subActivityIDs.size() <= 0)
        {
            finish();
            return;
        }
        // Popping the last stacked ID returns to the current root by switching to it with
        // finishSelf set; otherwise the new top of the stack is shown again. With stack [A, B], B
        // is popped and destroyed and A's window is shown. Then, with stack [A], A is popped and
        // the root at mCurrentRootActivityIndex returns.
        oldSubActivityID = subActivityIDs.pop();
        Log.e("==============","subActivityIDs.size() after pop: "+subActivityIDs.size());
        if (subActivityIDs.size() <= 0)
        {
            //退回根activity
            getLocalActivityManager().destroyActivity(oldSubActivityID, true);
            switchSubActivity(mMenuBlockList.get(mCurrentRootActivityIndex).target,null, true,true);
            return;
        }
        else
        {
            // 退回上一个子activity
            AbstractBaseActivity lastActivity = (AbstractBaseActivity) this
                    .getLocalActivityManager().getActivity(
                            subActivityIDs.lastElement());
            // The window is fetched before the popped activity is destroyed, then its decor view
            // replaces whatever the container held.
            Window rootWindow = lastActivity.getWindow();
            getLocalActivityManager()
                    .destroyActivity(oldSubActivityID, true);

            mSubActivityContainer.removeAllViews();
            mSubActivityContainer.addView(rootWindow.getDecorView(),
                    LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT);

            lastActivity.onResume();
        }

    }

    /**
     * 设置切换岸时的动画
     */
    public void setSwitchAnimation(int inAnimId, int outAnimId)
    {
        // Loads from animation resource IDs, while the overload below takes ready Animation
        // objects; both only store them in the fields.
        mInAnimation = AnimationUtils.loadAnimation(this, inAnimId);
        mOutAnimation = AnimationUtils.loadAnimation(this, outAnimId);
    }

    public void setSwitchAnimation(Animation inAnim, Animation outAnim)
    {
        mInAnimation = inAnim;
        mOutAnimation = outAnim;
    }

    /**
     * ID of the activity started by getActivityView, kept so the next call can destroy it first.
     */
    String albumActivityId = null;

    /**
     * 通过intent启动所需的Activity
     */
    public View getActivityView(Intent intent)
    {
        // Any earlier activity from this method is destroyed if the manager still has it, so at
        // most one such activity exists at a time.
        if (albumActivityId != null)
        {
            if (getLocalActivityManager().getActivity(albumActivityId) != null)
                getLocalActivityManager().destroyActivity(albumActivityId, true);
        }
        // A millisecond timestamp suffix makes the new ID differ from earlier ones.
        albumActivityId = intent.getClass().getName() + System.currentTimeMillis();
        System.out.println("oldSubActivityID=" + oldSubActivityID);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The decor view is returned without being attached; the caller places it.
        View newView = getLocalActivityManager().startActivity(
                albumActivityId, intent).getDecorView();
        return newView;
    }

    /**
     * True when any menu block's target has exactly this fully qualified class name; this decides
     * whether switchSubActivity treats the launch as a root.
     */
    private boolean checkIsRootActivity(String name)
    {
        boolean isRootActivity = false;
        for (MenuBlock menu : mMenuBlockList)
        {
            if (menu.getTarget().getName().equals(name))
            {
                isRootActivity = true;
                break;
            }
        }

        return isRootActivity;
    }

    /**
     * Pairs a menu label and clickable view with the activity class it opens; active starts false
     * and changes only through setActive.
     */
    public class MenuBlock
    {
        protected String name;
        protected View view;
        protected Class target;
        protected boolean active;

        public MenuBlock(String name, View v, Class c)
        {
            this.name = name;
            this.view = v;
            this.target = c;
            this.active = false;
            // The constructor itself registers the outer activity as click listener, so a block
            // built directly still routes clicks to onClick.
            this.view.setOnClickListener(AbstractHomeActivity2.this);
        }

        public boolean isActive()
        {
            return active;
        }

        public void setActive(boolean active)
        {
            this.active = active;
        }

        public View getView()
        {
            return view;
        }

        /**
         * Replacing the view registers no click listener on the new one.
         */
        public void setView(View view)
        {
            this.view = view;
        }

        public Class getTarget()
        {
            return target;
        }

        public void setTarget(Class target)
        {
            this.target = target;
        }

        public String getName()
        {
            return name;
        }

        public void setName(String name)
        {
            this.name = name;
        }
    }

    public boolean isNeedTime = true;
    long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        LogUtil.Log("home2Activity","onKeyDown");
        // A first press of back closes the whole group outright, without stepping through
        // historyBack; repeated presses and other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0)
        {
            finish();
            return true;
        }
        return false;
    }

}
