package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

import logic.extenal.android.dao.cache.DaoCache;

/**
 * Reloads DaoCache's phone and account maps when the contact phone view changes.
 */
public final class ContactPhoneObserver extends ContentObserver {

	public ContactPhoneObserver(Handler handler) {
		super(handler);
	}

	@Override
	public void onChange(boolean selfChange) {
		DaoCache.reload();
	}
}
