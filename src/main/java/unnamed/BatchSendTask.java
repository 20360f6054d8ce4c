/*
 * Sends one batch of phone numbers for number matching, taking the first non-empty source of three
 * in a fixed order. With a non-empty session account it tries ContactSyncer.getString2(50), then
 * EcpContactSync.loadLocalNames(0), then loadUnmarkedPhones(account, 50). Only one batch is queued
 * per run, tagged batch_id 1, 2 or 3. Every batch goes to numberMatchRequest.queryBatch with the
 * same delay argument 5 and etag and type "0".
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import logic.util.Util;

public final class BatchSendTask extends Task {
	public static final int TASK_ID = -65573;

	private Bundle args;

	private ContactSyncer numberStore;

	private KernelService kernelService;

	private EcpContactSync batchStore;

	public BatchSendTask(KernelService kernelService, Bundle args) {
		super(TASK_ID);
		this.kernelService = kernelService;
		this.args = args;
		this.numberStore = new ContactSyncer(this.kernelService);
		this.batchStore = new EcpContactSync(this.kernelService);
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
		// account stays null without a session, so the isNotEmpty check below skips the whole run.
		String account = null;

		if (AppSession.getSessionBundle() != null) {
			account = AppSession.getSessionBundle().getString("account");
		}

		if (Util.isNotEmpty(account)) {
			// Maps phone number to Integer id. Numbers go into "number" and ids into "name" in the
			// same iteration order, so index k of both lists belongs to one entry.
			HashMap numbers = numberStore.getString2(50);

			if (numbers.size() > 0) {

				Bundle args = new Bundle();
				args.putInt("batch_id", 1);
				args.putString("ecpnumber", account);
				args.putString("etag", "0");
				args.putString("type", "0");

				ArrayList<String> ph = new ArrayList();
				ArrayList<Integer> id = new ArrayList();

				Iterator iterator = numbers.keySet().iterator();
				while (iterator.hasNext()) {
					String number = (String) iterator.next();
					ph.add(number);
					id.add((Integer) numbers.get(number));
				}

				args.putStringArrayList("number", ph);
				args.putIntegerArrayList("name", id);
				kernelService.numberMatchRequest.queryBatch(args, 5);

				// ph and id are separate lists, so clearing the map does not empty the queued
				// bundle.
				numbers.clear();
			} else {
				// In the second source only the keys are sent, and "name" stays an empty list, so
				// the two lists differ in length for batch 2.
				Map numbers2 = batchStore.loadLocalNames(0);
				if (numbers2.size() > 0) {

					Bundle args = new Bundle();
					args.putInt("batch_id", 2);
					args.putString("ecpnumber", account);
					args.putString("etag", "0");
					args.putString("type", "0");

					ArrayList<String> ph = new ArrayList();
					ArrayList<Integer> succ = new ArrayList();

					Iterator iterator = numbers2.keySet().iterator();
					while (iterator.hasNext()) {
						String number = (String) iterator.next();
						ph.add(number);
					}

					args.putStringArrayList("number", ph);
					args.putIntegerArrayList("name", succ);
					kernelService.numberMatchRequest.queryBatch(args, 5);
					numbers2.clear();
				} else {
					// In the third source the keys are int ids and the values are phone numbers,
					// the reverse of the first map. Each id is added to "name" at the same index
					// as its number in "number".
					HashMap numbers3 = batchStore.loadUnmarkedPhones(account, 50);
					if (numbers3.size() > 0) {

						Bundle args = new Bundle();
						args.putInt("batch_id", 3);
						args.putString("ecpnumber", account);
						args.putString("etag", "0");
						args.putString("type", "0");

						ArrayList<String> ph = new ArrayList();
						ArrayList<Integer> succ = new ArrayList();

						Iterator iterator = numbers3.keySet().iterator();
						while (iterator.hasNext()) {
							int n = (int) iterator.next();
							ph.add((String) numbers3.get(n));
							succ.add(n);
						}

						args.putStringArrayList("number", ph);
						args.putIntegerArrayList("name", succ);
						kernelService.numberMatchRequest.queryBatch(args, 5);

						numbers3.clear();
					}
				}
			}
		}
	}
}
