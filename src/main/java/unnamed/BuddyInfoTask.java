/*
 * Imports one roster contact into the local contact store when its id, shaped as
 * ecpAccount_account, has a stored display name. run splits the id and looks up the name, then
 * fills a missing contact name from it. It imports the contact using the account's lookup maps and
 * merges any group contacts the import collected. A BuddyInfoResult with "ok" true is committed
 * whether or not anything was imported.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logic.util.Util;

public final class BuddyInfoTask extends Task {
	public static final int TASK_ID = -65577;
	/**
	 * pendingContacts holds the single contact passed to importContacts, and groupContacts is
	 * filled by that call. Both are cleared and nulled in dispose.
	 */
	private List pendingContacts;
	private ArrayList groupContacts;
	private KernelService kernelService;
	private ContactNameDao friendStore;
	private EcpContactStore contactStore;
	private GroupRepository accountStore;
	private RecommendHolder resultSource;
	private String id;
	private Bundle args;

	public BuddyInfoTask(KernelService kernelService, RosterInfo resultSource, Bundle args) {
		super(TASK_ID);
		this.kernelService = kernelService;
		contactStore = new EcpContactStore(kernelService);
		accountStore = new GroupRepository(kernelService);
		friendStore = new ContactNameDao(kernelService);
		pendingContacts = new ArrayList();
		groupContacts = new ArrayList();
		// Only the id and the nested rosterInfo are kept. rosterInfo is reset in dispose.
		id = resultSource.id;
		this.args = args;
		this.resultSource = resultSource.rosterInfo;
	}

	@Override
	public final void dispose() {
		if (pendingContacts != null) {
			pendingContacts.clear();
			pendingContacts = null;
		}
		if (groupContacts != null) {
			groupContacts.clear();
			groupContacts = null;
		}
		resultSource.reset();
		super.dispose();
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
		int i;
		// indexOf > 0 requires an underscore that is not the first character, so ecpAccount is
		// never empty. For example, "abc_123" gives ecpAccount "abc" and account "123". Later
		// underscores stay in account.
		if (Util.NullToString(id)
				.indexOf("_") > 0) {
			i = id.indexOf("_");
			final String ecpAccount = id.substring(0, i);
			final String account = id.substring(i + 1);
			String s1 = friendStore.getDisplayName(account, ecpAccount);
			// A null name skips the import entirely. An empty but non-null name still imports the
			// contact, just without renaming it.
			if (s1 != null) {
				ContactInfo3 contact = resultSource.contact;
				if (Util.isEmpty(contact.name) && Util.isNotEmpty(s1)) {
					contact.name = s1;
				}
				pendingContacts.add(contact);

				HashMap ecpAccountToContact = contactStore.getEcpAccountToContactMap(account);
				HashMap publicIds = contactStore.getPublicIds(account);
				Map groups = accountStore.getGroupsByUid(account);

				if (contactStore.importContacts(account, pendingContacts, groupContacts, null,
						ecpAccountToContact, publicIds, groups)) {
					friendStore.deleteNoRoster(account, ecpAccount);
				}

				// groupContacts gets its entries only from the importContacts call above.
				if (groupContacts.size() > 0) {
					contactStore.mergeContacts(account, groupContacts, contact.isPublic, null, true);
				}

				// The lookup maps are cleared once both the import and the merge are done with
				// them.
				ecpAccountToContact.clear();
				publicIds.clear();
				groups.clear();
			}
		}

		args.putBoolean("ok", true);
		commitResult(new BuddyInfoResult(this, args), ITaskRun.CommitAction.WAKE_UP);
	}
}
