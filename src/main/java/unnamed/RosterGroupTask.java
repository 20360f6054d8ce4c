/*
 * Adds a contact to a roster group in two network round trips and reports the outcome to the
 * client under id 60. init registers this task for serials 44 and 65538. handleResult caches the
 * client's Bundle in AppSession.sparseCache under key 60 and sends an AddRosterCommand. ioHandle
 * answers serial 44 by flagging that cached Bundle and then either starting a ContactGroupTask or
 * reporting the error; it answers serial 65538 by requesting contact details and forwarding the
 * result data. handleResult must run before a serial 44 reply arrives, because that branch reads
 * the cached Bundle.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class RosterGroupTask extends ServiceTask
{
	public RosterGroupTask(KernelService service)
	{
		super(service);
	}

	@Override
	public final void init()
	{
		((KernelService) this.service).ioSessionManager.register(44, this);
		((KernelService) this.service).ioSessionManager
				.register(65538, this);
	}

	@Override
	public final void handleResult(Object input)
	{
		// When login is not ready, the client is told at once. When login is ready but the input
		// is not a Bundle, nothing is sent or reported.
		if (AppSession.loginReady)
		{
			if ((input instanceof Bundle))
			{
				Bundle bundle = (Bundle) input;
				// accountId may be null here, unlike the other fields, which Util.NullToString
				// normalizes.
				String accountId = ((Bundle) bundle).getString("arid");
				String groupId = Util.NullToString(((Bundle) bundle)
						.getString("group"));
				String groupName = Util.NullToString(((Bundle) bundle)
						.getString("gpname"));
				String rosterIndexId = Util.NullToString(((Bundle) bundle)
						.getString("rosterIndexId"));
				int type= ((Bundle) bundle).getInt("rosterType");

				// One slot holds the pending request, so a second call before the reply overwrites
				// it.
				AppSession.sparseCache.put(60, bundle);
				
				((Bundle) bundle)
						.getStringArrayList("groupIdAddArray");
				((Bundle) bundle)
						.getStringArrayList("groupnames_array");

				((KernelService) this.service).ioService
						.requestService(
								((KernelService) this.service).ioSession,
								((KernelService) this.service).ioFilter,
								new AddRosterCommand(accountId, groupId, groupName, rosterIndexId,type), true,
								20,
								((KernelService) this.service).timeoutListener);
			}
		}
		else
		{
			replyNotConnected(60, null);
		}
	}

	@Override
	public final boolean exceptionCaught(ITaskResult taskResult,
			TaskService taskService)
	{
		// Returning false leaves exceptions for these serials unclaimed by this task.
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult taskResult,
			TaskService taskService)
	{
		Object result = null;
		boolean handled = true;
		switch (taskResult.getSerialNum())
		{
		case 44:
			result = (AddRosterCommand) taskResult;
			Bundle bundle = (Bundle) AppSession.sparseCache
					.get(60);
			bundle.putBoolean("ok", ((AddRosterCommand) result).success);
			if (((AddRosterCommand) result).success)
			{
				((KernelService) this.service).mAService.requestService(
						new ContactGroupTask(
								((KernelService) this.service), bundle,
								(AddRosterCommand) result),
						getBindSerial());
			} else {
				// On failure, the client gets ok=false plus the command's errorCode in the same
				// Bundle it sent.
				bundle.putString("code", ((AddRosterCommand) result).errorCode);
				((KernelService) this.service).updateClient(60, bundle);
			}
			return handled;

		case 65538:
			result = (ContactGroupResult) taskResult;
			Bundle resultData = ((ContactGroupResult) result).data;

			if (resultData != null) {
				String account = resultData.getString("account");
				String ecpAccount = resultData.getString("ecp_account");
				if ((Util.isNotEmpty(account)) && (Util.isNotEmpty(ecpAccount))) {
					Bundle request = new Bundle();
					request.putString("account", account);
					request.putString("etag", "0");
					request.putString("ecp_account", ecpAccount);

					// Accounts with this suffix go to publicAccountTask and all others go to
					// contactInfoTask; both receive etag 0.
					if(ecpAccount.endsWith("@public.chat.example"))
						((KernelService) this.service).publicAccountTask.handleResult(request);
					else
						((KernelService) this.service).contactInfoTask.handleResult(request);
				}
			}

			((KernelService) this.service).updateClient(
					60,resultData);

			return handled;

		default:
			handled = false;
		}

		return handled;
	}
}
