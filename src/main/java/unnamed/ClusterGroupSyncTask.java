/*
 * Applies a downloaded cluster-group list to local storage for the account named in args. The
 * request provides the groups and the server etag. syncGroups returns a map keyed by group id, and
 * each key is passed with the account to groupInfoService.handleResult. The etag is then stored
 * under clustergroup_etag. A ClusterGroupSyncResult carrying args is committed on every path that
 * does not throw.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.Map;

import logic.util.Util;

public final class ClusterGroupSyncTask extends Task
{
	final KernelService service;
	final CommonInfoStore rosterHelper;
	private Bundle args;
	private String etag;
	private GroupResponseHandler groupList;
	final ClusterGroupStore groupInfoDao;
	public static final int CLUSTER_SYNC_SERIAL = -65592;

	public ClusterGroupSyncTask(KernelService service, Bundle args, GroupListRequest task)
	{
		super(0);
		this.service = service;
		this.args = args;
		this.etag = task.serverEtag;
		this.groupList = task.groupList;
		this.rosterHelper = new CommonInfoStore(this.service);
		this.groupInfoDao = new ClusterGroupStore(this.service);
	}

	@Override
	public final void dispose()
	{

		super.dispose();
	}

	@Override
	public final int getSerialNum()
	{
		return CLUSTER_SYNC_SERIAL;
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

		// Syncing needs ok=true in args, at least one group in the list, and a non-empty account.
		// If any of these is missing, no group is synced and the stored etag is left unchanged.
		if (args.getBoolean("ok", false) && (groupList.groups.size() > 0))
		{
			if (Util.isNotEmpty(ownerId))
			{
				Map<String, ?> changeGroupIds = groupInfoDao.syncGroups(ownerId, groupList.groups);
				int i = 0;
				for (Map.Entry<String, ?> entry : changeGroupIds.entrySet())
				{
					// Each changed group gets its own Bundle, so handleResult runs once per key in
					// the returned map.
					Bundle bd = new Bundle();
					bd.putString("account", ownerId);
					bd.putString("groupId", entry.getKey());
					service.groupInfoService.handleResult(bd);
					i++;
				}
				changeGroupIds.clear();
				// 更新etag
				rosterHelper.setValue(CommonInfoKey.clustergroup_etag, ownerId, Util.EmptyToNUll(etag));
			}
		}

		Util.isNotEmpty(ownerId);
		commitResult(new ClusterGroupSyncResult(this, args), ITaskRun.CommitAction.WAKE_UP);

	}

}
