/*
 * Applies one batch of address book changes for an account: it saves changed groups, deletes
 * removed groups, syncs changed contacts and deletes removed contacts. A batch with no changes of
 * any kind is treated as the end of the sync: it sets "finish" and stores the sync etag,
 * preferring the request's version over the current time.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.util.Util;

public final class SyncAddressBookTask extends Task
{
    public static final int SERIAL_NUM = -65540;

    private Bundle args;
    
    private AddressBookDeltaHandler addressInfo;
    
    private CommonInfoStore groupDao;
    
    private CloudGroupStore contactDao;
    
    private ContactCloudSync syncDao;
    
    private String syncTime;
    
    
	public SyncAddressBookTask(KernelService service, Bundle args, PabSyncGetRequest pr) {
        super(SERIAL_NUM);
        this.args = args;
        addressInfo = pr.syncInfo;
        groupDao = new CommonInfoStore(service);
        contactDao = new CloudGroupStore(service);
        syncDao = new ContactCloudSync(service);
        syncTime = pr.version;
    }

    @Override
    public final void dispose() {
        // Releases the parsed change lists.
        addressInfo.clear();
        super.dispose();
    }
    
    @Override
    public final int getSerialNum() {return SERIAL_NUM;}

    @Override
    public final void initTask() {
        isBloker = true;
        super.initTask();
    }

    @Override
    public final void run() {

        String account = args.getString("account");

        AppLog.logDebugTagged("dddd", "user_id=" + account + " mPabGroupInfoList = " + addressInfo.groups.size() + " mPabContactInfoList = " +addressInfo.contacts.size() + " delgroup = " +addressInfo.deletedGroupIds.size() + " delcontact = " +addressInfo.deletedContactIds.size());

        // With an empty account nothing is applied and no result is committed.
        if (!Util.isEmpty(account))
        {
            // Starts true so contacts still sync when there are no groups to save.
            boolean ok = true;
            if (addressInfo.groups.size() > 0)
                ok = contactDao.saveGroups(account, GroupType.ADDRESS, "0", null, addressInfo.groups);
            if (addressInfo.deletedGroupIds.size() > 0)
            {
                // 批量删除分组
                contactDao.deleteGroups(account, GroupType.ADDRESS,addressInfo.deletedGroupIds);
            }
            // A failed group save skips the contact sync, while both delete steps still run.
            if(ok && addressInfo.contacts.size() > 0) {
                syncDao.syncContacts(account, GroupType.ADDRESS, "0", addressInfo.contacts);
            }
            
            if (addressInfo.deletedContactIds.size() > 0)
            {
                // 批量删除Contact
                syncDao.deleteContactsByIds(account, GroupType.ADDRESS,addressInfo.deletedContactIds);
            }
            // Only an all-empty batch records the etag, so a batch with, say, two contacts and
            // nothing else leaves "finish" unset and the stored etag unchanged.
            if(addressInfo.groups.isEmpty() &&  addressInfo.contacts.isEmpty() && addressInfo.deletedGroupIds.isEmpty() && addressInfo.deletedContactIds.isEmpty())
            {

                args.putBoolean("finish", true);

                //放在最后一步保存
                String date = Util.getFormatTime( "yyyy/MM/dd HH:mm:ss");
                String pabsyncDate = date;
                // The server version wins when present; the formatted local time is only the
                // fallback.
                if (Util.isNotEmpty(syncTime))
                {
                    pabsyncDate = syncTime;
                }

                //更新本地同步时间
                groupDao.setValue(CommonInfoKey.pabsync_etag, account, pabsyncDate);
            }
            commitResult(new SyncAddressBookResult(this, args), ITaskRun.CommitAction.WAKE_UP);
        }
    }
}
