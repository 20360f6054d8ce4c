/*
 * Copies device phone contacts into the app's store for one account as a blocking task. run
 * resolves the account and merges duplicates out of the given PhonePack. It then syncs the merged
 * pack through ContactSyncer and clears the account's local-contact-change marker. A
 * LoadLocalContactsResultTask is committed even when no account is found.
 */
package unnamed;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.contacts.base.TContactPack;
import com.pelnelor.tina.android.plugin.contacts.phone.PhonePack;

import logic.util.Util;

public final class LoadLocalContactsTask extends Task {
	public static final int SERIAL_NUM = -65548;

	private String account = null;

	private PhonePack phonePack;
	private ContactSyncer contactWriter = null;
	final CommonInfoStore localStore;
	private KernelService kernelService;

	public LoadLocalContactsTask(final int priority, final Context context, final PhonePack phonePack, final String account) {
		super(19);
		this.account = account;
		this.phonePack = phonePack;
		this.contactWriter = new ContactSyncer(context);
		// The context must itself be a KernelService; any other Context makes this cast throw
		// ClassCastException.
		this.kernelService = (KernelService) context;
		this.localStore = new CommonInfoStore(context);
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public final void dispose() {
		// The PhonePack handed to the constructor is disposed together with this task.
		this.phonePack.dispose();
		super.dispose();
	}

	@Override
	public final void initTask() {
		this.isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() throws OperationApplicationException, RemoteException {
		// 本地账户
		if (Util.isEmpty(account) && AppSession.getSessionBundle() != null) {
			account = AppSession.getSessionBundle().getString("account");
		}
		LoadLocalContactsResultTask result = new LoadLocalContactsResultTask(this);
		if (Util.isNotEmpty(account)) {
			TContactPack tList = contactWriter.mergeDuplicates(phonePack);
			contactWriter.syncContacts(tList, kernelService, account);
			// Written only after syncContacts returns; if it throws, the marker keeps its old
			// value and the exception leaves run before any result is committed.
			localStore.setValue(CommonInfoKey.LOCALCONTACTCHANGE, account, "0");
		}
		commitResult(result, ITaskRun.CommitAction.WAKE_UP);
	}
}
