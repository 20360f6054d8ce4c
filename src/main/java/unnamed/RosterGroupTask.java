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

	/**
	 * Serials 44 and 65538 must match the cases in ioHandle, which returns false for any other
	 * serial.
	 */
	@Override
	public final void init()
	{
		((KernelService) this.service).ioSessionManager.register(44, this);
		((KernelService) this.service).ioSessionManager
				.register(65538, this);
	}

	@Override
	public final void handleResult(Object paramObject)
	{
		// Without a ready login, the request is answered at once under 60 and nothing is sent.
		if (AppSession.loginReady)
		{
			// Input that is not a Bundle is dropped without any reply.
			if ((paramObject instanceof Bundle))
			{
				Bundle localObject = (Bundle) paramObject;
				String str2 = ((Bundle) localObject).getString("arid");
				String str3 = Util.NullToString(((Bundle) localObject)
						.getString("group"));
				String str4 = Util.NullToString(((Bundle) localObject)
						.getString("gpname"));
				String str5 = Util.NullToString(((Bundle) localObject)
						.getString("rosterIndexId"));
				int type= ((Bundle) localObject).getInt("rosterType");

				// Stored so that case 44 in ioHandle can write the outcome into this same bundle.
				// It must be in the cache before the command is sent.
				AppSession.sparseCache.put(60, localObject);
				
				((Bundle) localObject)
						.getStringArrayList("groupIdAddArray");
				((Bundle) localObject)
						.getStringArrayList("groupnames_array");

				((KernelService) this.service).ioService
						.requestService(
								((KernelService) this.service).ioSession,
								((KernelService) this.service).ioFilter,
								new AddRosterCommand(str2, str3, str4, str5,type), true,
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
	public final boolean exceptionCaught(ITaskResult paramITaskResult,
			TaskService paramTaskService)
	{
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult paramITaskResult,
			TaskService paramTaskService)
	{
		Object localObject = null;
		boolean bool = true;
		switch (paramITaskResult.getSerialNum())
		{
		case 44:
			localObject = (AddRosterCommand) paramITaskResult;
			// Relies on the bundle that handleResult stored under 60. If that entry is missing,
			// this is null.
			Bundle localBundle = (Bundle) AppSession.sparseCache
					.get(60);
			localBundle.putBoolean("ok", ((AddRosterCommand) localObject).success);
			// On success the same bundle goes to ContactGroupTask under this task's bind serial,
			// and the client is updated later from case 65538. On failure the client is told now,
			// with resultCode.
			if (((AddRosterCommand) localObject).success)
			{
				((KernelService) this.service).mAService.requestService(
						new ContactGroupTask(
								((KernelService) this.service), localBundle,
								(AddRosterCommand) localObject),
						getBindSerial());
			} else {
				localBundle.putString("code", ((AddRosterCommand) localObject).errorCode);
				((KernelService) this.service).updateClient(60, localBundle);
			}
			return bool;

		case 65538:
			localObject = (ContactGroupResult) paramITaskResult;
			Bundle localBundle2 = ((ContactGroupResult) localObject).data;

			// data may be null, and the client is still updated with it below.
			if (localBundle2 != null) {
				String str1 = localBundle2.getString("account");
				String str2 = localBundle2.getString("ecp_account");
				if ((Util.isNotEmpty(str1)) && (Util.isNotEmpty(str2))) {
					Bundle localBundle3 = new Bundle();
					localBundle3.putString("account", str1);
					// Every fetch started here carries etag "0".
					localBundle3.putString("etag", "0");
					localBundle3.putString("ecp_account", str2);

					// Accounts with this suffix go to publicAccountTask; all others go to
					// contactInfoTask.
					if(str2.endsWith("@public.chat.example"))
						((KernelService) this.service).publicAccountTask.handleResult(localBundle3);
					else
						((KernelService) this.service).contactInfoTask.handleResult(localBundle3);
				}
			}

			((KernelService) this.service).updateClient(
					60,localBundle2);

			return bool;

		default:
			bool = false;
		}

		return bool;
	}
}
