/*
 * Provides a base ContentObserver whose onChange does nothing and which ignores
 * self-notifications; subclasses supply onDataChanged.
 */
package unnamed;

import android.database.ContentObserver;

/**
 * 数据库变化观察者
 *
 */
public abstract class ChangeObserver extends ContentObserver{

	protected boolean enabled = true;
	public ChangeObserver() {
		// A null Handler means notifications are delivered directly instead of being posted to a
		// looper.
		super(null);
	}

	@Override
	public void onChange(boolean selfChange) {
	}
	/**
	 * 数据库相关数据变化之后处理
	 */
	protected abstract void onDataChanged();
	
	/**
	 * Returning false stops notifications that this observer's own changes trigger.
	 */
	@Override
	public boolean deliverSelfNotifications() {
		return false;
	}
	
	private void setEnabled(boolean enabled){
		this.enabled = enabled;
	}
}
