/*
 * Flattens a roster detail search result into parallel arrays stored in the caller's bundle, then
 * commits them in a RosterDetailSearchResult. Index i of the account, name, display name and
 * business phone arrays holds the i-th contact's fields. isRoter_array[i] is the EcpContactStore
 * answer for the owner account and that contact's account, or false when the contact has no
 * account. The bundle also receives search_roster_size, and dispose clears the result list.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.extenal.android.bean.RosterContactInfo;
import logic.util.Util;

public final class RosterDetailSearchTask extends Task {

	public RosterDetailSearchTask(KernelService service,
			SearchRoster searchRoster, Bundle args) {
		super(0);

		rosterChecker = new EcpContactStore(service);
		rosterResult = searchRoster.roster;

		this.args = args;
	}

	public final static int RosterDetailSearchTask_SERIAL = -65568;

	private RosterDetailResultList rosterResult;
	private EcpContactStore rosterChecker;
	private Bundle args;

	@Override
	public final void run() {

		boolean isRoter = false;

		// The searching user's account from the bundle; it is passed to every store lookup, and a
		// missing entry gives null.
		String account = args.getString("account");
		String[] arr = new String[rosterResult.contacts.size()];
		String[] arrName = new String[rosterResult.contacts.size()];
		String[] arrDisplayName = new String[rosterResult.contacts.size()];
		String[] arrBusinessTel = new String[rosterResult.contacts.size()];

		boolean[] arrIsRoter = new boolean[rosterResult.contacts.size()];
		int item = 0;

		// All arrays are sized from contacts before this loop, so contacts must be non-null here.
		// For example, with two contacts where only the first has an account, isRoter_array is
		// [lookup result, false].
		for (RosterContactInfo ac : (ArrayList<RosterContactInfo>) rosterResult.contacts) {
			String tempAccount = ac.ecpAccount;
			arr[item] = tempAccount;
			arrName[item] = ac.name;
			arrDisplayName[item] = ac.displayName;
			arrBusinessTel[item] = ac.businessTel;

			if (Util.isNotEmpty(tempAccount)) {
				isRoter = rosterChecker.findDataValueDefault(account,
						tempAccount);

				arrIsRoter[item] = isRoter;
			} else {
				arrIsRoter[item] = false;
			}

			item++;
		}
		int rosSize = 0;

		if (rosterResult.contacts != null) {
			rosSize = rosterResult.contacts.size();
		}

		args.putInt("search_roster_size", rosSize);
		args.putStringArray("account_array", arr);
		args.putStringArray("name_array", arrName);
		args.putStringArray("dispname_array",
				arrDisplayName);

		args.putStringArray("businessTel_array",
				arrBusinessTel);

		args.putBooleanArray("isRoter_array", arrIsRoter);
		RosterDetailSearchResult result = new RosterDetailSearchResult(
				RosterDetailSearchTask.this, args);

		commitResult(result, ITaskRun.CommitAction.WAKE_UP);
	}

	@Override
	public final void dispose() {
		rosterResult.clear();
		rosterResult = null;
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return RosterDetailSearchTask_SERIAL;
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}
}
