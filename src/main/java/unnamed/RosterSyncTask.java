/*
 * Imports roster batches into local stores, buffering them in the shared RosterCache lists until
 * enough have arrived or the roster is complete. run holds the RosterCache class lock for the
 * whole step. When the final, empty batch arrives, the task flushes again, marks the user's roster
 * as synced the first time, starts follow-up downloads, clears the cache and sets finish. The
 * Bundle, carrying ok and showRoster, is always committed as a RosterSyncResult.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.User;
import logic.util.Util;

/**
 * 同步好友组任务调度
 */
public final class RosterSyncTask extends Task {

	private UserDao2 userDao;
	private GroupRepository rosterStoreDao;
	private EcpContactStore memberDao;
	private ContactNameDao groupDao;
	private CallWeightDao pendingDao;
	/**
	 * True when the request says the roster is complete; it forces a write of whatever is
	 * buffered.
	 */
	private boolean overRoster;
	/**
	 * Set once any contact buffer has been written in this task.
	 */
	private boolean showRoster;
	private Bundle args;
	private RosterParser rosterData;
	private ConfigStore contactDao;
	private CommonInfoStore syncDao;
	final KernelService service;

	public static final int ROSTER_SERIAL = -65537;

	public RosterSyncTask(KernelService service, Bundle bundle, RosterListRequest request) {
		super(19);
		this.service = service;
		this.args = bundle;
		userDao = new UserDao2(service);
		memberDao = new EcpContactStore(service);
		rosterStoreDao = new GroupRepository(service);
		groupDao = new ContactNameDao(service);
		this.overRoster = request.rosterEmpty;
		this.showRoster = false;
		this.rosterData = request.rosterData;
		
		pendingDao = new CallWeightDao(service);
		contactDao = new ConfigStore(service);
	
		syncDao = new CommonInfoStore(service);
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public final int getSerialNum() {
		return ROSTER_SERIAL;
	}

	/**
	 * Contacts and groups are flushed independently, at 300 (0x12C) entries or on completion. For
	 * example, three batches of 120 contacts write nothing, nothing, and then 360 at once. isOk
	 * reflects only the contact import.
	 */
	private boolean flushRoster(String account, boolean overRoster,
			RosterParser rosterData) {
		boolean isOk = true;
		if (rosterData.contacts.size() > 0) {
			RosterCache.contactList.addAll(rosterData.contacts);
		}
		// 全部收完或积累满 300 条时才写库
		if (overRoster || RosterCache.contactList.size() >= 0x12C) {
			RosterCache
					.getInstance(account, memberDao, rosterStoreDao);
			isOk &= memberDao.importContacts(account,
					RosterCache.contactList, null, null,
					RosterCache.contactCache, RosterCache.phoneCache,
					RosterCache.groupCache);
			RosterCache.contactList.clear();

			this.showRoster = true;
		}
		if (rosterData.groups.size() > 0) {
			RosterCache.messageList.addAll(rosterData.groups);
		}
		if (overRoster || RosterCache.messageList.size() >= 0x12C) {
			RosterCache
					.getInstance(account, memberDao, rosterStoreDao);
			groupDao.syncDisplayNames(account,
					RosterCache.messageList,
					RosterCache.contactCache);
			RosterCache.messageList.clear();
		}
		return isOk;
	}

	@Override
	public final void dispose() {
		rosterData.contacts.clear();
		rosterData.groups.clear();
		super.dispose();
	}

	@Override
	public final void run() {
		synchronized (RosterCache.class) { // the login's RosterUpdateTask uses the same lists
			runLocked();
		}
	}

	private void runLocked() {
		String account = args.getString("account");
		AppLog.logDebugTagged("ROSTER", "user_id=" + account + " over="
					+ overRoster + " rosterList = "
					+ rosterData.contacts.size()
					+ " rosterNoInfoList=" + rosterData.groups.size());

		boolean ok = this.flushRoster(account, this.overRoster, this.rosterData);
			
		if(this.overRoster &&  rosterData.contacts.size() == 0 && rosterData.groups.size() == 0 ) {
			// The second flush runs only if the first succeeded; with overRoster set, the first
			// flush has just emptied both buffers, so the second starts from empty lists.
			if (ok && (ok = flushRoster(account, overRoster, rosterData))) {
				 String syn_roster = Util.NullToString(this.userDao.getColumnValue(account, "syn_roster"));
				
			    // The download and roster sync follow-ups run only while the user's syn_roster
			    // column is not yet Y.
			    if(!syn_roster.equals(ConfigFlag.Y.getValue())){
					User user = new User();
					user.syn_roster = ConfigFlag.Y.getValue();
					userDao.updateSynStatus(account, user);
					
					SmsRecordWriter.dispatchDownload("dlrosterinfo", service, syncDao, account,0);
					RosterSyncTrigger.syncRoster(false, service, syncDao, account, ConfigFlag.Y.getValue());
			    }
				
				RosterCache.clearCache();
			}
			args.putBoolean("finish", true);
		}

		args.putBoolean("ok", ok);
		args.putBoolean("showRoster", showRoster);
		commitResult(new RosterSyncResult(this, args),ITaskRun.CommitAction.WAKE_UP);
	}

}
