/*
 * Merges an incremental roster download, made of internal users and public users, into
 * EcpContactStore for the account named in args. It then imports any contacts collected during the
 * merges and saves the etag. The merge results are combined with AND, so the etag under
 * dlrosterinfo_etag is saved only when every merge succeeds. After that, dispatchDownload runs
 * with "other" and a RosterAttrSyncResult carrying args is committed, even when the request
 * reported no changes.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import logic.util.Util;

// 数据获取 好友+公众号+好友etag
public final class RosterAttrSyncTask extends Task {
	final EcpContactStore friendDao;
	final GroupRepository rosterGroupDao;
	final CommonInfoStore rosterHelper;
	final KernelService service;
	private Bundle args;
	private String etag;
	private boolean hasChanges;
	private UserDirectoryHandler rosterChanges;
	public static final int ROSTER_ATTR_SERIAL = -65572;

	public RosterAttrSyncTask(KernelService service, RosterInfoRequest task, Bundle args) {
		super(0);
		this.service = service;
		this.hasChanges = task.changed;
		this.friendDao = new EcpContactStore(this.service);
		this.rosterGroupDao = new GroupRepository(this.service);
		this.rosterHelper = new CommonInfoStore(this.service);
		this.args = args;
		this.etag = task.etag;
		this.rosterChanges = task.rosterInfo;
	}

	@Override
	public final void dispose() {
		// This clears the request's internalUsers list, which is the same list object that run
		// merges from.
		rosterChanges.internalUsers.clear();
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return ROSTER_ATTR_SERIAL;
	}

	@Override
	public void run() {
		String ownerId = args.getString("account");

		// Merging needs both the request's changed flag and a non-empty account. Without them, the
		// merges, the import and the etag save are all skipped.
		if (hasChanges && Util.isNotEmpty(ownerId)) {
			ArrayList<ContactInfo3> insertMembers = new ArrayList<ContactInfo3>();
			boolean rosterOk = false;
			AppLog.logDebugTagged("ROSTER",
					"-----------------好友属性增量-----roster:" + this.rosterChanges.internalUsers.size() + "------public_roster:"
							+ this.rosterChanges.publicUsers.size() + "-----");
			if (this.rosterChanges.internalUsers.size() > 0) {
				// large change sets are written in batches of 200
				if (this.rosterChanges.internalUsers.size() > 200) {
					// Example with 450 users: merges of 200, 200 and then the remaining 50.
					// rosterOk is true only if every merge succeeds.
					rosterOk = true;
					ArrayList<ContactInfo3> fList = new ArrayList<ContactInfo3>();
					for (ContactInfo3 fitem : (ArrayList<ContactInfo3>) this.rosterChanges.internalUsers) {
						fList.add(fitem);
						if (fList.size() >= 200) {
							// The merge call sits to the left of && so that it always runs. Every
							// batch is written even after an earlier batch has made rosterOk
							// false.
							rosterOk = friendDao.mergeContacts(ownerId, fList, false, insertMembers, false) && rosterOk;
							fList.clear();
						}
					}
					if (fList.size() > 0) {
						rosterOk = friendDao.mergeContacts(ownerId, fList, false, insertMembers, false) && rosterOk;
						fList.clear();
					}
				} else {
					rosterOk = friendDao.mergeContacts(ownerId, rosterChanges.internalUsers, false, insertMembers, false);
				}
			} else {
				// An empty internal list counts as success, so a run with only public users can
				// still save the etag.
				rosterOk = true;
			}

			// When public users exist, their merge result is combined with rosterOk to decide
			// whether the etag is saved.
			boolean publicOk = rosterOk;
			if (rosterChanges.publicUsers.size() > 0) {
				publicOk = friendDao.mergeContacts(ownerId, rosterChanges.publicUsers, true, insertMembers, false) && rosterOk;
			}
			// insertMembers is passed to every merge and read here. The collected contacts are
			// imported in one call, together with maps of the account's ECP accounts, public ids
			// and groups.
			if (insertMembers.size() > 0) {
				HashMap temps = friendDao.getEcpAccountToContactMap(ownerId);
				HashMap publicstemps = friendDao.getPublicIds(ownerId);
				Map groups = rosterGroupDao.getGroupsByUid(ownerId);
				friendDao.importContacts(ownerId, insertMembers, null, null, temps, publicstemps, groups);
				temps.clear();
				temps = null;
				publicstemps.clear();
				publicstemps = null;
				groups.clear();
				groups = null;
			}

			if (publicOk) {
				rosterHelper.setValue(CommonInfoKey.dlrosterinfo_etag, ownerId, Util.EmptyToNUll(this.etag));
			}
		}
		// This runs whether or not the merge block ran, so it also runs with an empty ownerId.
		SmsRecordWriter.dispatchDownload("other", service, this.rosterHelper, ownerId, 0);
		commitResult(new RosterAttrSyncResult(this, args), ITaskRun.CommitAction.WAKE_UP);
	}

}
