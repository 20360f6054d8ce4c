/*
 * Background task that turns its argument bundle into a contact record and pushes that record to
 * the cloud address group when the record names a user. It then commits an AddressSyncResult
 * holding the same bundle and wakes the waiting side. initTask marks the task as blocking before
 * the base setup runs.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class AddressSyncTask extends Task {

    public AddressSyncTask(KernelService service, Bundle args) {
        super(AddressSyncTask_SERIAL);
        this.args = args;
        addressSender = new ContactCloudSync(service);

    }

    public final static int AddressSyncTask_SERIAL = -65608;

    final ContactCloudSync addressSender;
    final Bundle args;

    @Override
    public final void run() {

        String account = null;
        ContactRecord contact = null;
        contact = AddressBundleReader.read(args);
        account = contact.userId;

        // An empty userId skips the upload, but the result below is still committed.
        if (Util.isNotEmpty(account)) {
            addressSender.updateContact(account, GroupType.ADDRESS, contact);
        }

        AddressSyncResult result = new AddressSyncResult(this, args);

        commitResult(result, ITaskRun.CommitAction.WAKE_UP);
    }

    @Override
    public final int getSerialNum() {
        return AddressSyncTask_SERIAL;
    }

    @Override
    public final void initTask() {
        isBloker = true;
        super.initTask();
    }

}
