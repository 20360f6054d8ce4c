/*
 * Second stage of a profile read. It loads raw contacts for the given IDs, seeding each per-ID
 * entry from the parent profile. It then stamps the parent's contact ID onto every raw profile in
 * the pack and commits the pack. Nothing is committed when rawIDs is null.
 */
package unnamed;

import android.content.Context;

import base.tina.core.task.infc.ITaskRun;

import com.pelnelor.tina.android.plugin.contacts.sync.RawContactPack;
import com.pelnelor.tina.android.plugin.contacts.sync.RawContactProfile;
import com.pelnelor.tina.android.plugin.contacts.sync.RawContactReadTask;

public final class RawContactProfileReadTask extends RawContactReadTask {

	public RawContactProfileReadTask(Context context, int[] rawIDs,
			ExtendedContactProfile rawProfile) {
		super(context, rawIDs);
		profile = rawProfile;
	}

	ExtendedContactProfile profile;

	@Override
	protected final void initProfileMap() {
		ExtendedContactProfile elem;
		// Creates one new ExtendedContactProfile per raw ID, keyed by that ID, so a duplicate ID
		// keeps only its last entry.
		for (int i = 0; i < rawContactIDs.length; i++) {

			elem = new ExtendedContactProfile(rawContactIDs[i]);
			if (profile != null) {
				profile.copyInto(elem);
			}
			profileMap.put(rawContactIDs[i], elem);
		}
	}

	@Override
	public final void run() throws Exception {
		if (rawContactIDs != null) {
			RawContactPack rawContactPack = getPack();

			if (profile != null) {
				for (RawContactProfile elem : rawContactPack.profiles) {
					elem.setContactID(profile.getContactID());
				}

			}

			commitResult(rawContactPack, ITaskRun.CommitAction.WAKE_UP);
		}
	}

	@Override
	public final void dispose() {
		profile.reset();
		profile = null;
		super.dispose();
	}
}
