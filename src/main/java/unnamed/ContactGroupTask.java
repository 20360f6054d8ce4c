/*
 * Assigns the contact held by an AddRosterCommand to a group and imports it for the account. run
 * resolves the group, saving it first if the account lacks it, and then imports the contact. After
 * the import it either adds a roster entry or, for a public contact, passes the pair to
 * subscribeRequest. It commits a ContactGroupResult with the updated args and disposes the command
 * last.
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

public final class ContactGroupTask extends Task {
	public static final int TASK_ID = -65538;

	private Bundle args;
	private KernelService kernelService;
	private EcpContactStore contactStore;
	private GroupRepository accountStore;

	private PublicAccountDao listStore;
	private RosterDao groupStore;

	private AddRosterCommand session;

	public ContactGroupTask(KernelService kernelService, Bundle args, AddRosterCommand session) {
		super(0);
		this.kernelService = kernelService;
		this.session = session;
		this.args = args;
		accountStore = new GroupRepository(this.kernelService);
		contactStore = new EcpContactStore(this.kernelService);
		groupStore = new RosterDao(this.kernelService);
		listStore = new PublicAccountDao(kernelService);
	}

	@Override
	public final int getSerialNum() {
		return TASK_ID;
	}

	@Override
	public final void run() {
		final String account = args.getString("account");

		List contacts = new ArrayList();
		ContactGroup groupInfo;

		final String groupId = Util.NullToString(args.getString("group"));
		final String groupName = Util.NullToString(args.getString("gpname"));

		// A real group needs both a non-empty id and a non-empty name. Otherwise the contact gets
		// the "-1" default group, which is not saved here.
		if (Util.isNotEmpty(groupId) && Util.isNotEmpty(groupName)) {
			groupInfo = new ContactGroup(groupId, groupName);
			groupInfo.subtitle = account;
			groupInfo.label = session.contact.groupLabel;
			Map groups = accountStore.getGroupsByUid(account);

			// The group is saved only when the account's group map lacks its id, so an existing
			// group keeps its stored fields.
			if (groups.get(groupId) == null) {
				accountStore.saveGroup(groupInfo);
			}
		} else {
			groupInfo = new ContactGroup("-1", "未分组好友");
		}
		session.contact.group = groupInfo;
		contacts.add(session.contact);

		args.putString("ecp_account", session.contact.account);

		HashMap phones = contactStore.getEcpAccountToContactMap(account);
		HashMap usernames = contactStore.getPublicIds(account);
		Map groups = accountStore.getGroupsByUid(account);
		// importContacts fills this map with contact ids keyed by ecp account. It is read below to
		// set the contact's id.
		final HashMap contactIdsByEcpId = new HashMap();

		if (contactStore.importContacts(account, contacts, null, contactIdsByEcpId, phones,
				usernames, groups)) {
			session.contact.userId = account;
			// contactId is copied only when the import produced ids. Otherwise it keeps its
			// earlier value, which is still written to args as contact_id.
			if (contactIdsByEcpId.size() > 0) {
				session.contact.contactId = (Integer) contactIdsByEcpId.get(session.contact.account);
			}
			if (!session.contact.isPublic) {
				groupStore.addRosterEntry(session.contact, ActivityDirection.Send);
			} else {
				// This local bundle shadows the args field, and only account and ecp_account go to
				// subscribeRequest.
				Bundle args = new Bundle();
				args.putString("account", account);
				args.putString("ecp_account", session.contact.account);
				kernelService.subscribeRequest.handleResult(args);
			}
			args.putInt("contact_id", session.contact.contactId);
			contactIdsByEcpId.clear();
		}

		phones.clear();
		usernames.clear();
		groups.clear();

		commitResult(new ContactGroupResult(this, args), ITaskRun.CommitAction.WAKE_UP);

		// Disposed after the commit because every step above reads session.contact.
		session.dispose();
	}
}
