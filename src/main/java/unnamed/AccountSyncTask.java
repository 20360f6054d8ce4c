/*
 * Queues a profile-info request for every stored contact name of the session account, sending each
 * to one of two kernel request queues. Nothing is queued or committed when there is no session or
 * its account is empty. Each request gets a delay argument that grows by one every two entries.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;

import com.quavivex.android.ecp.KernelService;

import java.util.Iterator;
import java.util.Map;

import logic.util.Util;

public final class AccountSyncTask extends Task {
	public static final int TASK_ID = -65576;

	final KernelService kernelService;
	final ContactNameDao friendStore;

	public AccountSyncTask(KernelService kernelService) {
		super(TASK_ID);
		this.kernelService = kernelService;
		friendStore = new ContactNameDao(this.kernelService);
	}

	@Override
	public final int getSerialNum() {
		return TASK_ID;
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() {

		if (AppSession.getSessionBundle() == null
				|| !Util.isNotEmpty(AppSession.getSessionBundle().getString("account"))) {
			return;
		}

		String account = AppSession.getSessionBundle().getString("account");

		Map names = friendStore.getDisplayNames(account);

		int i = 0;

		Iterator<String> iterator = names.keySet().iterator();

		while (iterator.hasNext()) {
			String str = iterator.next();
			// i is incremented before use, so the delays run 0, 1, 1, 2, 2: the first key gets 1/2
			// = 0, the second and third get 1, and the fourth and fifth get 2.
			i++;

			Bundle args = new Bundle();
			args.putString("account", account);
			args.putString("etag", "0");
			args.putString("ecp_account", str);

			// NullToString guards the suffix test against a null key. Keys ending in the
			// public-chat suffix go to the public account task, and all others go to the contact
			// info task.
			if (Util.NullToString(str).endsWith("@public.chat.example")) {
				kernelService.publicAccountTask.requestPaInfoDelayed(args, i / 2);
			} else {
				kernelService.contactInfoTask.queueInfoDelayed(args, i / 2);
			}
		}
	}
}
