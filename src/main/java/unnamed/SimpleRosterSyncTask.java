/*
 * Handles a simple roster notice for the account named in args. Only when type is "1" does it
 * start the dl_rosterinfo_simple download and update the RosterDao entry for did, setting its type
 * to ActivityDirection.Send and its name to the given name. Any other type skips these steps. A
 * SimpleRosterSyncResult carrying args is committed in both cases.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class SimpleRosterSyncTask extends Task
{
	final CommonInfoStore rosterHelper;
	final UserDao2 rosterDao;
	final KernelService service;
	final RosterDao groupDao;
	private Bundle args;
	public static final int SIMPLE_ROSTER_SERIAL = -65596;

	public SimpleRosterSyncTask(KernelService service, Bundle args)
	{
		super(SIMPLE_ROSTER_SERIAL);
		this.service = service;
		rosterDao = new UserDao2(this.service);
		this.rosterHelper = new CommonInfoStore(this.service);
		this.groupDao = new RosterDao(this.service);
		this.args = args;
	}

	@Override
	public final int getSerialNum()
	{
		return SIMPLE_ROSTER_SERIAL;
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
		String dType = Util.NullToString(args.getString("type"));
		if (dType.equals("1"))
		{
			// The download is dispatched before the two updates, and all three use the same
			// account value from args.
			SmsRecordWriter.dispatchDownload("dl_rosterinfo_simple", service, this.rosterHelper, args.getString("account"), 0);
			groupDao.updateType(args.getString("account"), ActivityDirection.Send, args.getString("did"));
			groupDao.updateName(args.getString("account"), args.getString("name"), args.getString("did"));
		}
		commitResult(new SimpleRosterSyncResult(this, args), ITaskRun.CommitAction.WAKE_UP);
	}

}
