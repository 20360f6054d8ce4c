/*
 * Base for screens: onCreate locks portrait orientation, then calls the subclass's initUI to build
 * the layout. Helpers start another activity by class, optionally with a Bundle of extras, and
 * show short toasts. A first BACK press goes to backPressed. If setParent gave this screen a home
 * activity, backPressed steps back through the static home activity's historyBack; otherwise the
 * screen simply finishes.
 */
package cn.mellerex.edu.weixin.framework;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.mellerex.istudy.utils.SharedPreferencesUtil;

/**
 * 应用中所有可显示的Activity的基类
 * 
 */
public abstract class AbstractBaseActivity extends Activity {
	private static final String TAG = "Framework - AbstractBaseActivity";
	AbstractHomeActivity parent;
	SharedPreferencesUtil spu;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onCreate(savedInstanceState);	
		// 请求布局
		this.initUI();
	}

	@SuppressWarnings("unchecked")
	public void startSubActivity(Class<?> activityClass) {
		Intent t = new Intent(this, activityClass);
		startActivity(t);
	}

	@SuppressWarnings("unchecked")
	public void startSubActivity(Class<?> activityClass, Bundle params) {
		Intent t = new Intent(this, activityClass);
		if (params != null)
			t.putExtras(params);
		startActivity(t);
	}

	/**
	 * 初始化UI，布局
	 */
	abstract public void initUI();

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		System.out.println("keyCode=" + keyCode);
		// A repeat count of 0 limits this to the first event of a held key, so holding BACK steps
		// back once, not repeatedly.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.backPressed();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	public void backPressed() {
		// The parent field only picks the branch; the history step runs on the static home
		// instance, not on parent itself.
		if (parent != null) {
			((AbstractHomeActivity) (AbstractHomeActivity.getHomeActivity())).historyBack();
		} else {
			this.finish();
		}
	}

	public void setParent(AbstractHomeActivity parent) {
		this.parent = parent;
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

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

}
