package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import base.tina.core.task.Task;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads every phone number and name from the phone's contacts and syncs them into the local
 * call-log table of the session account.
 */
public final class CallLogQueryTask extends Task {
	public static final int SERIAL_NUM = -65555;

	private Context service;
	private EcpContactSync callLogStore;

	public CallLogQueryTask(Context service) {
		super(SERIAL_NUM);
		this.service = service;
		callLogStore = new EcpContactSync(service);
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() {
		if (AppSession.getSessionBundle() == null) {
			return;
		}
		Map<String, String> phones = new HashMap<String, String>();
		Cursor c = service.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME },
				null, null, null);
		if (c != null) {
			try {
				while (c.moveToNext()) {
					String phone = c.getString(0);
					if (phone != null) {
						phones.put(phone.replaceAll("[^0-9+]", ""), c.getString(1) == null ? "" : c.getString(1));
					}
				}
			} finally {
				c.close();
			}
		}
		callLogStore.syncContacts(phones, AppSession.getSessionBundle().getString("account"));
	}
}
