/*
 * Applies a downloaded address list to local storage for one account. For a changed list with a
 * non-empty account, run either loads all users (old etag "0") or, for an incremental update,
 * removes deleted contacts before inserting users, then stores the new etag. Otherwise it only
 * marks args with rosterTag false. In every case it clears the list data, dispatches a download
 * and commits a RosterSyncResult2.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.util.Util;

public final class RosterSyncTask2 extends Task {
	public static final int TASK_ID = -65571;

	private EcpContactStore contactStore;
	private RosterDao groupStore;
	private CallWeightDao rosterStore;
	private ConfigStore settingsStore;
	private ContactNameDao friendStore;
	private Bundle args;
	private KernelService kernelService;
	private GroupRepository accountStore;
	private CommonInfoStore etagStore;
	private ProfileSyncHandler request;

	private String newEtag;

	private boolean rosterChanged;

	private UserChangeHandler rosterData;

	public RosterSyncTask2(KernelService kernelService, ProfileSyncHandler request,
			AddressListRequest result, Bundle args) {
		super(TASK_ID);
		// The changed flag, server etag and address list are captured from the request result
		// here, and run reads only these fields.
		this.rosterChanged = result.changed;
		this.request = request;
		this.newEtag = result.serverEtag;
		this.rosterData = result.addressList;
		this.contactStore = new EcpContactStore(kernelService);
		this.args = args;
		this.kernelService = kernelService;
		this.etagStore = new CommonInfoStore(kernelService);
		this.accountStore = new GroupRepository(kernelService);
		this.friendStore = new ContactNameDao(kernelService);
		this.rosterStore = new CallWeightDao(this.kernelService);
		this.settingsStore = new ConfigStore(this.kernelService);
		this.groupStore = new RosterDao(this.kernelService);
	}

	/**
	 * Queues a fetch through accountNotifier with the account's stored public etag, using "0" when
	 * none is stored. ecp_account is always sent empty.
	 */
	private void sendRosterRequest(String account) {

		// the session account is only checked as a fallback; the request still uses the given account
		if (Util.isNotEmpty(Util.isEmpty(account)
				&& AppSession.getSessionBundle() != null ? AppSession
				.getSessionBundle().getString("account") : account)) {

			String oldEtag = etagStore.getValue(account, CommonInfoKey.fetch_im_pub_etag);
			oldEtag = Util.isEmpty(oldEtag) ? "0" : oldEtag;

			Bundle args = new Bundle();
			args.putString("account", account);
			args.putString("etag", oldEtag);
			args.putString("ecp_account", "");

			kernelService.accountNotifier.handleResult(args);
		}
	}

	@Override
	public final int getSerialNum() {
		return TASK_ID;
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() {
		final String account = args.getString("account");

		String oldEtag = args.getString("etag");

		AppLog.logDebugTagged(
				"ROSTER",
				"-----------------好友---------" + rosterChanged + "--old:" + oldEtag + "------new:"
						+ newEtag + "-----");

		if (rosterChanged && Util.isNotEmpty(account)) {
			// An old etag of "0", or null through NullToString, means a full load. No deletions
			// are applied in that case, and users are inserted only when any are present.
			if (Util.NullToString(oldEtag).equals("0")) {
				if (!rosterData.users.isEmpty()) {
					groupStore.insertRecommended(account, rosterData.users, ActivityDirection.Send);
					friendStore.syncDisplayNames(account, rosterData.users,
							contactStore.getEcpAccountToContactMap(account));
				}
			} else {

				// 联系人改变或删除处理
				final ArrayList deletedUsers = rosterData.deletedUsers;
				// Deleted regular users are removed from contacts (flag false) and from roster
				// entries. Deleted public users are removed only from contacts (flag true).
				if (deletedUsers.size() > 0) {
					contactStore.removeEcpContacts(account, deletedUsers, false);
					groupStore.deleteEntries(account, deletedUsers);
				}
				final ArrayList deletedPublicUsers = rosterData.deletedPublicUsers;

				if (deletedPublicUsers.size() > 0) {
					contactStore.removeEcpContacts(account, deletedPublicUsers, true);
				}
				if (!rosterData.users.isEmpty()) {

					groupStore.insertRecommended(account, rosterData.users, ActivityDirection.Send);
					friendStore.syncDisplayNames(account, rosterData.users,
							contactStore.getEcpAccountToContactMap(account));
				}
			}

			// The new etag is stored only on the changed path, so an unchanged list keeps the old
			// etag.
			etagStore.setValue(CommonInfoKey.addresslist_etag, account,
					Util.EmptyToNUll(newEtag));

		} else {

			args.putBoolean("rosterTag", false);
		}

		// Runs on both paths, after every read of users and the deleted lists.
		rosterData.clearAll();

		// The download dispatch and the commit run even when account is empty or the list was
		// unchanged.
		SmsRecordWriter.dispatchDownload("dladdresslist", kernelService, etagStore, account, 0);

		commitResult(new RosterSyncResult2(this, args), ITaskRun.CommitAction.WAKE_UP);
	}
}
