package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.util.Util;

public final class OrgSyncTask extends Task
{
	public static final int ORG_SYNC_SERIAL = -65600;
	private CloudGroupStore groupHelper;
	private Bundle args;

	public OrgSyncTask(KernelService service, Bundle args)
	{
		super(ORG_SYNC_SERIAL);
		this.args = args;
		groupHelper = new CloudGroupStore(service);
	}

	@Override
	public final int getSerialNum()
	{
		return ORG_SYNC_SERIAL;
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
		String ownerId = args.getString("account");
		String orgId = args.getString("orgID");
		String eabType = args.getString("EabType");
		// Only the group given by orgID (which the server no longer has) is removed, with its children.
		ArrayList<String> groupIds = new ArrayList<String>();
		groupIds.add(orgId);
		// EabType "01" removes a company group and "30" a share group. Any other or missing value
		// removes nothing.
		if (Util.NullToString(eabType).equals("01"))
		{
			groupHelper.deleteGroups(ownerId, GroupType.COMPANY, groupIds);
		}
		else if (Util.NullToString(eabType).equals("30"))
		{
			groupHelper.deleteGroups(ownerId, GroupType.SHARE, groupIds);
		}
		groupIds.clear();
		// The result is committed on every path and carries the task's original args.
		commitResult(new OrgSyncResult(this, this.args), ITaskRun.CommitAction.WAKE_UP);
	}

}
