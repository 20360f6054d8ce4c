/*
 * Converts a followee search result into parallel arrays in the caller's bundle and commits a
 * RosterSearchResult. Index i of account_array, name_array, nickname_array and number_array holds
 * the i-th contact's account, name, nickname and number. isRoter_array[i] comes from
 * EcpContactStore for the owner account and that contact, or is false when the contact has no
 * account. search_roster_size gives the count, initTask marks the task as blocking, and dispose
 * clears the followee list.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.extenal.android.bean.RosterContactInfo;
import logic.util.Util;

public final class RosterSearchTask extends Task {

	public RosterSearchTask(KernelService service, SearchFollowees search,
			Bundle args) {
		super(RosterSearchTask_SERIAL);

		rosterChecker = new EcpContactStore(service);
		rosterResult = search.followees;
		this.args = args;
	}

	public final static int RosterSearchTask_SERIAL = -65568;
	private RosterResultList rosterResult;
	private EcpContactStore rosterChecker;
	private Bundle args;

	@Override
	public final void run() {

		boolean isRoter = false;

		// A missing account entry gives null, which is then passed to each store lookup.
		String account = args.getString("account");
		String[] arr = new String[rosterResult.contacts.size()];
		String[] arrName = new String[rosterResult.contacts.size()];
		String[] arrNickName = new String[rosterResult.contacts.size()];
		String[] arrNum = new String[rosterResult.contacts.size()];

		boolean[] arrIsRoter = new boolean[rosterResult.contacts.size()];
		int item = 0;

		// contacts must be an ArrayList holding RosterContactInfo elements, or the cast or the
		// loop throws ClassCastException.
		for (RosterContactInfo ac : (ArrayList<RosterContactInfo>) rosterResult.contacts) {
			String tempAccount = ac.ecpAccount;
			arr[item] = tempAccount;
			arrName[item] = ac.name;
			arrNickName[item] = ac.nickName;
			arrNum[item] = ac.ecpNumber;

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
		args.putStringArray("nickname_array", arrNickName);
		args.putStringArray("number_array", arrNum);

		args.putBooleanArray("isRoter_array", arrIsRoter);
		RosterSearchResult result = new RosterSearchResult(this, args);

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
		return RosterSearchTask_SERIAL;
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}
}
