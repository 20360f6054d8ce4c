/*
 * Stores one batch of cloud address-book groups and contacts for the account named in the task's
 * Bundle, then commits that Bundle back as an AddressBookSyncResult. Groups are saved first, and
 * contacts are saved only when the group save succeeded. A batch with no groups and no contacts is
 * taken as the end of the sync: it sets finish, records the request version (or the current time)
 * as the sync tag, and has both stores handle entries not seen in this sync.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

/**
 * 同步通讯录联系人、组的调度
 */
public final class AddressBookSyncTask extends Task {

	private CommonInfoStore syncStateDao;
	private CloudGroupStore addressDao;
	private ContactCloudSync contactDao;
	private Bundle args;
	private AddressBookHandler contactData;
	/**
	 * Version string from the request; it becomes the stored sync tag when the final, empty batch
	 * arrives, with the formatted current time used when it is empty.
	 */
	private String etag ;

	public static final int SYNC_TASK_SERIAL = -65539;

	public AddressBookSyncTask(KernelService service, Bundle bundle, PabGetRequest pabRequest) {
		super(SYNC_TASK_SERIAL);
		this.args = bundle;
		this.contactData = pabRequest.pabInfo;
		syncStateDao = new CommonInfoStore(service);
		addressDao = new CloudGroupStore(service);
		contactDao = new ContactCloudSync(service);
		this.etag = pabRequest.version;
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public final int getSerialNum() {
		return SYNC_TASK_SERIAL;
	}

	@Override
	public final void dispose() {
		contactData.clear();
		super.dispose();
	}

	@Override
	public final void run() {
		boolean isOk = true;
		String account = args.getString("account");
		AppLog.logDebugTagged("dddd", "user_id=" + account + " mPabGroupInfoList = " + contactData.groups.size() + " mPabContactInfoList = "
				+ contactData.contacts.size());
		// With an empty account nothing is stored and no result is committed.
		if (! Util.isEmpty(account)) {
			String vip_version = "0";
			// The shared session flag forces one group save even for an empty group list, and
			// clearing it means later batches save groups only when some arrive.
			if (AppSession.syncFlagThree || contactData.groups.size() > 0) {
				AppSession.syncFlagThree = false;
				isOk &= addressDao.saveGroups(account, GroupType.ADDRESS, vip_version, null, contactData.groups);
			}
			if (isOk && contactData.contacts.size() > 0) {
				contactDao.syncContacts(account, GroupType.ADDRESS, vip_version, contactData.contacts);
			}

			if (contactData.groups.isEmpty() && contactData.contacts.isEmpty()) {
				String version;
				args.putBoolean("finish", true);
				String dataTime = Util.getFormatTime("yyyy/MM/dd HH:mm:ss");
				if (Util.isNotEmpty(this.etag)) {
				    version = this.etag;
				} else {
					  version = dataTime;                     
				}
		
				syncStateDao.setValue(CommonInfoKey.pabsync_etag, account, version);

				addressDao.logUnsyncedGroups(account, GroupType.ADDRESS,
						vip_version, 0);
				contactDao.deleteUnsyncedContacts(account, GroupType.ADDRESS,
						vip_version, 0);
			}

			commitResult(new AddressBookSyncResult(this, args), ITaskRun.CommitAction.WAKE_UP);
		}
		
	}

}
