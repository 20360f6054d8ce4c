/*
 * Writes a downloaded roster-group list into GroupRepository for the account named in args. When
 * syncGroups reports success, it stores the list's etag under rostergroup_etag. The groups and the
 * etag both come from the request's groupInfo object, and dispose calls resetGroupList on that
 * object. A RosterGroupSyncResult carrying args is committed on every path.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class RosterGroupSyncTask extends Task
{
	final UserDao2 rosterDao;
	final CommonInfoStore rosterHelper;
	final GroupRepository rosterGroupDao;
	final KernelService service;
	private Bundle args;
	private String etag;
	private GroupListEtagHandler groupData;
	public static final int ROSTER_GROUP_SERIAL = -65593;

	public RosterGroupSyncTask(KernelService service, Bundle args, RosterGroupInfoRequest task)
	{
		super(ROSTER_GROUP_SERIAL);
		this.service = service;
		this.args = args;
		this.groupData = task.groupInfo;
		this.etag = task.groupInfo.etag;
		rosterDao = new UserDao2(this.service);
		this.rosterHelper = new CommonInfoStore(this.service);
		this.rosterGroupDao = new GroupRepository(this.service);
	}

	@Override
	public final void dispose()
	{
		groupData.resetGroupList();
		super.dispose();
	}

	@Override
	public final int getSerialNum()
	{
		return ROSTER_GROUP_SERIAL;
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
		boolean allOk = false;
		String ownerId = args.getString("account");
		if (Util.isNotEmpty(ownerId))
		{
			// The groups and the etag saved below come from the same groupInfo, so the stored etag
			// always matches the list that was synced.
			allOk = this.rosterGroupDao.syncGroups(ownerId, groupData.groups, true);
		}

		// The etag is stored only when syncGroups reports success. A failed save or an empty
		// account leaves the stored etag unchanged.
		if (allOk)
		{
			if (Util.isNotEmpty(ownerId))
			{
				this.rosterHelper.setValue(CommonInfoKey.rostergroup_etag, ownerId, Util.EmptyToNUll(etag));
			}
		}
		commitResult(new RosterGroupSyncResult(this, args), ITaskRun.CommitAction.WAKE_UP);

	}

}
