package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Applies one ECP-number check to the batch that is waiting for it (the first marker set by
 * EcpNumberQuery.queryBatch): batch 1 links local contacts' phones, batch 2 marks call-log
 * numbers checked, batch 3 flags the SDK's phone rows. The marker is removed so the batch can be
 * queried again.
 */
public final class ContactSyncTask3 extends Task {
	public static final int SERIAL_NUM = -65607;

	private EcpContactProvider contactStore;
	private EcpContactSync numberStore;
	private ArrayList entries;

	public ContactSyncTask3(KernelService service, EcpCheck check) {
		super(SERIAL_NUM);
		contactStore = new EcpContactProvider(service);
		numberStore = new EcpContactSync(service);
		// Copied, since the check is disposed once its listeners are done.
		entries = new ArrayList(check.userInfo.entries);
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() {
		Object marker;
		if ((marker = AppSession.callLogMap.remove("ECP_ISECP")) != null) {
			if (AppSession.getSessionBundle() != null) {
				contactStore.updateContactRefs(AppSession.getSessionBundle().getString("account"), (HashMap) marker, entries);
			}
		} else if ((marker = AppSession.callLogMap.remove("ECP_ISECP_2")) != null) {
			numberStore.markChecked(((Bundle) marker).getStringArrayList("number"), entries);
		} else if ((marker = AppSession.callLogMap.remove("ECP_ISECP_3")) != null) {
			numberStore.updateDataRows((HashMap) marker, entries);
		}
	}
}
