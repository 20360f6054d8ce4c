/*
 * Rewrites message-history rows so they carry details from the user's contact list. run reads the
 * session account and asks MessageHistoryDao4 for a map from number to SortEntry. For each contact
 * it queues two content-provider updates: the first attaches the contact id and name to unlinked
 * rows whose dest_key matches the number, and the second corrects the number, key and fuse_key on
 * rows already linked to that id. The updates are applied in chunks through the same dao, and a
 * ContactUpdateResult is committed afterwards.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

import logic.util.Util;

/**
 * 用通讯录中的联系人信息更新消息记录
 *
 */
public final class ContactUpdateTask extends Task {

    public final static int SERIAL_NUM = -65613;

    final KernelService kernelService;
    final MessageHistoryDao4 contactDao;

    public ContactUpdateTask(KernelService kernelService) {
        super(SERIAL_NUM);
        this.kernelService = kernelService;
        contactDao = new MessageHistoryDao4(kernelService);
    }

    @Override
    public final int getSerialNum() {
        return SERIAL_NUM;
    }

    @Override
    public final void initTask() {
        isBloker = true;
        super.initTask();
    }

    @Override
    public final void run() {
        // With no session bundle the task does nothing and commits no result. With a bundle but an
        // empty account it skips the updates and still commits the result at the end.
        if (AppSession.getSessionBundle() != null) {
            String account = AppSession.getSessionBundle().getString("account");
            if (Util.isNotEmpty(account)) {
                HashMap<String, SortEntry> contactMap = contactDao.queryContactMap(account, false);

                if (!contactMap.isEmpty()) {
                    // 通信录更新
                    ArrayList<ContentProviderOperation> opts = new ArrayList<ContentProviderOperation>();
                    Entry<String, SortEntry> contactEntry = null;
                    String phoneKey = null;
                    SortEntry sortEntry = null;
                    String contactId = null;
                    String contactName = null;
                    // Each entry adds exactly two operations, so the list reaches 300 after 150
                    // contacts. With 151 contacts, one batch of 300 is applied inside the loop and
                    // the remaining 2 operations are applied after it.
                    for (Iterator<Entry<String, SortEntry>> i = contactMap.entrySet().iterator(); i.hasNext(); ) {
                        contactEntry = i.next();
                        phoneKey = contactEntry.getKey();
                        sortEntry = contactEntry.getValue();
                        contactId = sortEntry.first;
                        contactName = sortEntry.third;

                        // 修改短信的会话ID
                        ContentValues cv = new ContentValues();
                        cv.put("user_id", account);
                        cv.put("dest_id", contactId);
                        cv.put("dest_name", contactName);
                        // Matches only sms or im rows for this account that have no dest_id yet
                        // and whose dest_key equals the match key derived from phoneKey, so rows
                        // already linked to a contact are left alone.
                        opts.add(ContentProviderOperation.newUpdate(MessageHistoryDao4.messageHistoryUri)
                                .withSelection("user_id" + " = ? and "
                                                + "dest_key" + " = ? and ("
                                                + "type" + " = ? or "
                                                + "type" + " = ? ) and "
                                                + "dest_id" + " is null ",
                                        new String[]{account, PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(phoneKey)), MessageType.sms.getValue(), MessageType.im.getValue()})
                                .withValues(cv).build());

                        // 修改短彩信的会话号码
                        cv = new ContentValues();
                        cv.put("user_id", account);
                        cv.put("dest_no", phoneKey);// 使用联系人中的号码
                        // The key is computed the same way as in the first selection, so the
                        // dest_key written here is the value that selection looks for.
                        cv.put("dest_key", PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(phoneKey)));

                        cv.put("dest_name", contactName);
                        // fuse_key is the new dest_key joined to the ecpuser suffix with '@'. It
                        // reads dest_key back from cv, so the put on the line above must come
                        // first.
                        cv.put("fuse_key", cv.get("dest_key") + "@" + AddressSuffix.ecpuser.getValue());// 修改FUSE_KEY
                        // Selects rows for this account of any of four message types that are
                        // already linked to contactId but stored under a different number. The
                        // first operation is queued before this one, so if the batch runs in list
                        // order, rows it has just linked are matched here too.
                        opts.add(ContentProviderOperation
                                .newUpdate(MessageHistoryDao4.messageHistoryUri).withSelection(
                                        "user_id" + " = ?  and ("
                                                + "type" + " = ? or "
                                                + "type" + " = ? or "
                                                + "type" + " = ? or "
                                                + "type" + " = ? ) and "
                                                + "dest_id" + " = ? and "
                                                + "dest_no" + " != ? ",
                                        new String[]{account, MessageType.sms.getValue(),
                                                MessageType.im.getValue(), MessageType.publicim.getValue(), MessageType.publicrichmedia.getValue(),
                                                contactId, phoneKey}).withValues(cv)
                                        // 根据联系人ID更新短彩信的号码
                                        .build());
                        if (opts.size() >= 300) {
                            contactDao.applyBatch(opts);
                            opts.clear();
                        }
                    }
                    if (opts.size() > 0) {
                        contactDao.applyBatch(opts);
                        opts.clear();
                    }
                }
            }
            commitResult(new ContactUpdateResult(this), ITaskRun.CommitAction.WAKE_UP);
        }
    }
}
