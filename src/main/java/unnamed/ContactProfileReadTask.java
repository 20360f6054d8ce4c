/*
 * Reads one contact's extended profile through EcpContactProvider and routes it by the profile's
 * raw-contact count. With a positive count, it clears the profile's phone rows and passes the raw
 * IDs plus the profile to a RawContactProfileReadTask. That child task is scheduled under this
 * task's listen serial, so it commits the final pack. With a count of zero or less, the bare
 * profile is wrapped in a RawContactPack and committed at once.
 */
package unnamed;

import android.content.Context;

import base.tina.core.task.infc.ITaskRun;

import com.pelnelor.tina.android.plugin.contacts.sync.ContactReadTask;
import com.pelnelor.tina.android.plugin.contacts.sync.RawContactPack;

public final class ContactProfileReadTask extends ContactReadTask {

	public final static int ContactProfileReadTask_SERIAL = -65580;

	private ContactProfileReadTask(Context context, int cId, String uId) {
		super(context, cId);
		userId = uId;
	}

	final static String LOG_TAG = "ECP_BASE";

	int contactIndex;
	String userId;

	@Override
	public final void dispose() {
		userId = null;
		super.dispose();
	}

	@Override
	public final void run() {
		AppLog.logSecondary("下面四行代码是否运行？");
		EcpContactProvider ecpContactProvider = new EcpContactProvider(context);
		ExtendedContactProfile profile = ecpContactProvider.getContact(
				contactId, userId);

		AppLog.logSecondary("cId : " + contactId + "uId : " + userId
				+ "local_CID : " + profile.count);

		if (profile.count > 0) {
			int[] RawConctactCIDs = getRawContactIds(profile.count);

			// Phone rows are nulled cell by cell, so each non-null row must hold at least four
			// cells or the loop throws ArrayIndexOutOfBoundsException.
			if (profile.phones != null) {
				int length = profile.phones.length;
				for (int i = 0; i < length; i++) {
					profile.phones[i][0] = null;
					profile.phones[i][1] = null;
					profile.phones[i][2] = null;
					profile.phones[i][3] = null;
					profile.phones[i] = null;
				}
			}
			profile.phones = null;

			RawContactProfileReadTask readRaw = new RawContactProfileReadTask(
					context, RawConctactCIDs, profile);

			scheduleService.requestService(readRaw, false, getListenSerial());
		} else {

			RawContactPack rPack = new RawContactPack();
			rPack.addProfile(profile);

			commitResult(rPack, ITaskRun.CommitAction.WAKE_UP);
			return;
		}
	}

	@Override
	public final int getSerialNum() {
		return ContactProfileReadTask_SERIAL;
	}
}
