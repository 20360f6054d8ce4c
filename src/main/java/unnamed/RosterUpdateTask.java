/*
 * Imports a full simple-roster download for the account named in args into EcpContactStore, in
 * batches held in the shared static RosterCache. When the request reports changes, run stores the
 * new etag under dlrosterinfo_simple_etag and sets finish in args. It sets syn_roster to Y only
 * when the import reports success. dispatchDownload and RosterSyncTrigger.syncRoster then run on
 * every path, and a RosterUpdateResult carrying args is committed.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.extenal.android.bean.User;

public final class RosterUpdateTask extends Task
{
	final UserDao2 rosterDao;
	final CommonInfoStore rosterHelper;
	final KernelService service;
	final EcpContactStore friendDao;
	private Bundle args;
	private UserListHandler rosterData;
	private boolean hasNewRoster;
	public static final int ROSTER_UPDATE_SERIAL = -65620;
	final GroupRepository rosterGroupDao;
	final ContactNameDao userDao;

	public RosterUpdateTask(KernelService service, Bundle args, RosterInfoSimpleRequest task)
	{
		super(19);
		this.service = service;
		this.args = args;
		this.hasNewRoster = task.changed;
		this.rosterData = task.rosterInfoSimple;
		rosterDao = new UserDao2(this.service);
		this.rosterHelper = new CommonInfoStore(this.service);
		this.friendDao = new EcpContactStore(this.service);
		this.rosterGroupDao = new GroupRepository(this.service);
		this.userDao = new ContactNameDao(service);
	}

	@Override
	public final int getSerialNum()
	{
		return ROSTER_UPDATE_SERIAL;
	}

	@Override
	public final void initTask()
	{
		isBloker = true;
		super.initTask();
	}

	@Override
	public void run()
	{
		System.out.println("etag:" + rosterData.etag + " " + rosterData.users.size());
		String ownerId = args.getString("account");

		if (this.hasNewRoster)
		{
			boolean allOK;
			synchronized (RosterCache.class) { // 111's RosterSyncTask uses the same lists
				// Holding the class lock keeps other code that locks RosterCache.class from
				// changing the static contactList and caches between getInstance and clearCache.
				allOK = syncRosterItems(ownerId, args, rosterData);
			}
			// The etag is stored even when allOK is false. Only the syn_roster update depends on
			// success.
			this.rosterHelper.setValue(CommonInfoKey.dlrosterinfo_simple_etag, ownerId, rosterData.etag);
			if (allOK)
			{
				User user = new User();
				user.syn_roster = ConfigFlag.Y.getValue();
				this.rosterDao.updateSynStatus(ownerId, user);
			}
			// finish is written into args, which is the same Bundle that the result hands back.
			args.putBoolean("finish", true);
			this.rosterData.resetUserList();
		}
		SmsRecordWriter.dispatchDownload("dlrosterinfo", service, this.rosterHelper, ownerId, 0);

		RosterSyncTrigger.syncRoster(false, service, this.rosterHelper, ownerId, ConfigFlag.Y.getValue());
		commitResult(new RosterUpdateResult(this, args), ITaskRun.CommitAction.WAKE_UP);
	}

	/**
	 * Adds contacts to RosterCache.contactList one at a time and imports them in chunks. The first
	 * import happens at 30 entries and is followed by updateClient(19, args); after that, an
	 * import happens every 300 entries. For example, 700 users give imports of 30, 300, 300 and a
	 * final 70. The returned value is the result of the last import only. An empty list returns
	 * true.
	 */
	private boolean syncRosterItems(String ownerId, Bundle args, UserListHandler rosterData)
	{
		boolean allOK = false;
		// 同步好友数据
		if (!rosterData.users.isEmpty())
		{
			boolean fristUpdateRostr = true;
			RosterCache.getInstance(ownerId, friendDao, rosterGroupDao);
			for (ContactInfo3 f : (ArrayList<ContactInfo3>) rosterData.users)
			{
				RosterCache.contactList.add(f);
				// the client is notified once, after the first 30 entries are stored
				if (fristUpdateRostr && RosterCache.contactList.size() >= 30)
				{
					allOK = friendDao.importContacts(ownerId, RosterCache.contactList, null, null, RosterCache.contactCache, RosterCache.phoneCache, RosterCache.groupCache);
					RosterCache.contactList.clear();
					fristUpdateRostr = false;
					service.updateClient(19, args);
					AppLog.logDebugTagged("ROSTER", "-----------------通知更新好友--------30--------------");
				}
				if (RosterCache.contactList.size() >= 300)
				{
					allOK = friendDao.importContacts(ownerId, RosterCache.contactList, null, null, RosterCache.contactCache, RosterCache.phoneCache, RosterCache.groupCache);
					RosterCache.contactList.clear();
				}
			}
			if (RosterCache.contactList.size() > 0)
			{
				allOK = friendDao.importContacts(ownerId, RosterCache.contactList, null, null, RosterCache.contactCache, RosterCache.phoneCache, RosterCache.groupCache);
				RosterCache.contactList.clear();
			}
			RosterCache.clearCache();
		}
		else
		{
			allOK = true;
		}
		return allOK;
	}
}
