/*
 * Base class for activities. It forces portrait orientation, calls the subclass's initUI after
 * super.onCreate, and sends navigation through the static home activity returned by
 * AbstractHomeActivity.getHomeActivity(). When a home activity is set, sub-activity starts, the
 * back key and the menu key are handed to it. When none is set, sub-activity starts do nothing and
 * back finishes this activity. The lifecycle overrides only call the superclass.
 */
package cn.mellerex.framework;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * Activity基类
 * <p>
 * 1. 定义所有Activity的公共特性；
 * <p>
 * 1.1 控制界面放向为竖屏
 * <p>
 * 1.2 初始化界面的时候，调用initUI()
 * <p>
 * 2. 定义子Activity，方便启动和显示
 * <p>
 * 2.1 startSubActivity(toActivity)
 * <p>
 * 2.2 startSubActivity(toActivity, finish) finish表示当前Activity是否需要finish掉
 * <p>
 * 2.3 startSubActivity(toActivity, params, finish) params表示启动子Activity的数据，可选参数
 * 
 */
public abstract class AbstractBaseActivity extends FragmentActivity {

	private static final String TAG = "Framework - AbstractBaseActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Orientation is requested before super.onCreate and before initUI builds any views.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);
		// initUI runs after super.onCreate, so subclasses can call setContentView and look up
		// their views there.
		initUI();
	}

	/**
	 * 初始化控制
	 * <p>
	 * 1. 找到控件，增加事件
	 */
	public abstract void initUI();

	/************************************************************
	 * 子窗口显示的逻辑部分
	 * 
	 ************************************************************/
	public void startSubActivity(Class<?> activityClass) {
		// Passes null params, false for finishSelf and true for the last flag. Nothing happens if
		// no home activity is set.
		boolean finish = true;
		if (AbstractHomeActivity.getHomeActivity() != null) {
			AbstractHomeActivity.getHomeActivity().switchSubActivity(
					activityClass, null, false, finish);
		}
	}

	public void startSubActivity(Class<?> activityClass,
			boolean finishSelf) {
		boolean finish = true;
		if (AbstractHomeActivity.getHomeActivity() != null) {
			AbstractHomeActivity.getHomeActivity().switchSubActivity(
					activityClass, null, finishSelf, finish);
		}

	}

	/**
	 * Same as the two-argument form, but also passes params to the home activity.
	 */
	public void startSubActivity(Class<?> activityClass, Bundle params,
			boolean finishSelf) {
		boolean finish = true;
		if (AbstractHomeActivity.getHomeActivity() != null) {
			AbstractHomeActivity.getHomeActivity().switchSubActivity(
					activityClass, params, finishSelf, finish);
		}
	}

	/************************************************************
	 * 按键响应
	 * 
	 ************************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first press of back or menu is handled here. Repeats from a held key go to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// back
			if (AbstractHomeActivity.getHomeActivity() != null) {
				AbstractHomeActivity.getHomeActivity().historyBack();
			} else {
				this.finish();
			}
			result = true;
		} else if ((keyCode == KeyEvent.KEYCODE_MENU)
				&& (event.getRepeatCount() == 0)) {
			// menu

			homeMenu();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	protected void homeMenu() {
		if (AbstractHomeActivity.getHomeActivity() != null) {
			// Builds a menu key-down event and passes it to the home activity's onKeyDown. If no
			// home activity is set, the menu press is consumed but does nothing.
			KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN,
					KeyEvent.KEYCODE_MENU);
			AbstractHomeActivity.getHomeActivity().onKeyDown(
					KeyEvent.KEYCODE_MENU, event);
		}
	}

	/**
	 * Does the same as the back key branch in onKeyDown, and can be called directly.
	 */
	public void backPressed() {
		if (AbstractHomeActivity.getHomeActivity() != null) {
			AbstractHomeActivity.getHomeActivity().historyBack();
		} else {
			this.finish();
		}
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/************************************************************
	 * 人生周期
	 * 
	 ************************************************************/
	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
