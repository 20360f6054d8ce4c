/*
 * Checks the response of a mobile address book request. An empty response marks the check
 * finished, and one that also lacks a version flags the user's mobile sync as done. The request's
 * success flag and error code go into the bundle, which is committed as a SyncAddressCheckResult.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import logic.extenal.android.bean.User;
import logic.util.Util;

public final class SyncAddressCheckTask extends Task
{
    public static final int SERIAL_NUM = -65541;
    private Bundle args;
    private PabMobileGetRequest addressInfo;
    private UserDao2 userDao;
    
    public SyncAddressCheckTask(Context context, Bundle args, PabMobileGetRequest pr) {
        super(0);
        this.args = args;
        addressInfo = pr;
        userDao = new UserDao2(context);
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

        AppLog.logDebugTagged("dddd", "user_id=" + account + " PABMOBILE version=" +addressInfo.version  + " mPabGroupInfoList = " + addressInfo.contacts.size()    + " mPabContactInfoList = " +addressInfo.groups.size());

        int contactCount = addressInfo.contacts.size();
        int groupCount = addressInfo.groups.size();

        // Any contact or group in the response leaves "finish" unset.
        if(addressInfo.contacts.size()==0 && addressInfo.groups.size() ==0)
        {
            // Empty contacts and groups plus an empty version store the Y flag; an empty response
            // that has a version only sets "finish".
            if(Util.isEmpty(addressInfo.version)){
                //没有数据也没有版本号，标记为已同步
                User user = new User();
                user.syn_mobile = ConfigFlag.Y.getValue();
                userDao.updateSynStatus(account,user);

            }
            args.putBoolean("finish", true);
        }
        addressInfo.dispose();
        args.putBoolean("ok", addressInfo.success);
        args.putString("code", addressInfo.errorCode);
        commitResult(new SyncAddressCheckResult(this, args), ITaskRun.CommitAction.WAKE_UP);
    }
}
