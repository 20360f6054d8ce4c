/*
 * Base for pages shown inside a BaseActivity: the constructor stores the activity as both the
 * activity and the context. getView returns contentView, which stays null until a subclass assigns
 * it, and dispose sets it back to null. By default a page does not consume back, can be disposed,
 * and is kept in history.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.pelnelor.tina.android.ipc.framework.BaseActivity;
import com.pelnelor.tina.android.ipc.framework.IUIPage;

public abstract class BasePage implements IUIPage{

	protected final static int PAGE_FLAG_0 = 0x010000;
	protected final static int PAGE_FLAG_1 = 0x010001;

	protected View contentView;
	protected BaseActivity activity;
	protected Context context;
	
	protected BasePage(BaseActivity activity){
		this.activity = activity;
		context = activity;
	}

	private BasePage attachActivity(BaseActivity activity){
		this.activity = activity;
		context = activity;
		return this;
	}

	@Override
	public void dispose() {
		contentView = null;
	}

	@Override
	public View getView() {
		return contentView;
	}

	@Override
	public boolean handleBack() {
		return false;
	}

	@Override
	public boolean isDisposable() {
		return true;
	}

	@Override
	public boolean isHistoryInclude() {
		return true;
	}
	
}
