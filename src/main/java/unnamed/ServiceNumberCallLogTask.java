package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.CallLog.Calls;

import base.tina.core.task.infc.ITaskRun;

import com.pelnelor.tina.android.plugin.contacts.base.ContactTask;
import com.pelnelor.tina.android.plugin.contacts.calllog.CallLogProfile;
import com.pelnelor.tina.android.plugin.contacts.calllog.CallPack;

import java.util.HashMap;

/**
 * Reads at most count of the newest calls logged after lastId, groups them by number and commits
 * them as a CallPack whose lastID is the newest call read (lastId when there is none).
 */
public final class ServiceNumberCallLogTask extends ContactTask {
	public static final int SERIAL_NUM = -16486;

	private static final String[] PROJECTION = { Calls._ID, Calls.NUMBER, Calls.DATE, Calls.TYPE, Calls.DURATION };

	private int count;
	private int lastId;

	public ServiceNumberCallLogTask(Context context, int count, int lastId) {
		super(context);
		this.count = count;
		this.lastId = lastId;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() {
		CallPack pack = new CallPack();
		pack.lastID = lastId;
		HashMap<String, CallLogProfile> byNumber = new HashMap<String, CallLogProfile>();
		Cursor c = context.getContentResolver().query(Calls.CONTENT_URI, PROJECTION, Calls._ID + " > ?",
				new String[] { String.valueOf(lastId) }, Calls._ID + " DESC");
		if (c != null) {
			try {
				for (int n = 0; n < count && c.moveToNext() && !disable; n++) {
					pack.lastID = Math.max(pack.lastID, c.getLong(0));
					String number = c.getString(1);
					CallLogProfile profile = byNumber.get(number);
					if (profile == null) {
						profile = new CallLogProfile();
						profile.phoneNum = number;
						byNumber.put(number, profile);
						pack.profiles.add(profile);
					}
					CallLogProfile.CallEntry entry = new CallLogProfile.CallEntry();
					entry.date = c.getLong(2);
					entry.type = c.getInt(3);
					entry.duration = c.getLong(4);
					profile.entries.add(entry);
				}
			} finally {
				c.close();
			}
		}
		if (!disable) {
			commitResult(pack, ITaskRun.CommitAction.WAKE_UP);
		}
	}
}
