/*
 * Stores one public account found by a search for the account named in args. The id mId is added
 * as a contact through EcpContactStore and as a member through RosterDao, and each call gets the
 * same one-element list. A PublicAccountSyncResult carrying args is committed on every path.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.util.Util;

/**
 * 
 * 转搜索搜出来的公众号，需要 roster和publicgroup
 * 
 */
public final class PublicAccountSyncTask extends Task
{
	final Bundle args;
	final KernelService service;
	final RosterDao publicGroupDao;
	final EcpContactStore rosterDao;
	public static final int PUBLIC_SYNC_SERIAL = -65610;

	public PublicAccountSyncTask(KernelService ks, Bundle args)
	{
		super(PUBLIC_SYNC_SERIAL);
		this.service = ks;
		this.args = args;
		rosterDao = new EcpContactStore(this.service);
		publicGroupDao = new RosterDao(this.service);
	}

	@Override
	public final int getSerialNum()
	{
		return PUBLIC_SYNC_SERIAL;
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
		String mId = args.getString("mId");
		ArrayList<String> lists = new ArrayList<String>();

		// account and mId must both be non-empty. Otherwise nothing is stored, but the result is
		// still committed.
		if (Util.isNotEmpty(ownerId) && Util.isNotEmpty(mId))
		{
			lists.add(mId);
			// The third argument is true only when mId ends with the public domain suffix.
			rosterDao.addContacts(ownerId, lists, mId.endsWith("@public.messenger.example"));
			publicGroupDao.addMembers(ownerId, lists);
		}
		commitResult(new PublicAccountSyncResult(this, args), ITaskRun.CommitAction.WAKE_UP);
	}

}
