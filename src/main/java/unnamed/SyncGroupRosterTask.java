/*
 * Stores a mixed group roster from a GetMixGroupRequest. When the request succeeded and returned
 * groups, it syncs the groups, their members, the server etag with a local save time, and the
 * first-level group members, then sets "ok". A SyncGroupRosterResult is committed in every case.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.Date;

import logic.util.Util;

public final class SyncGroupRosterTask extends Task
{
    public static final int SERIAL_NUM = -65617;
    private Bundle args;
    private KernelService service;

    private GroupListHandler2 rosterInfo;
    
    private boolean enabled;
    
    private GroupRepository  groupDao;
    private EcpContactStore groupMemberDao;
    private CommonInfoStore etagDao;
    private GroupDao2  rosterResultDao;
    
    public SyncGroupRosterTask(KernelService service, GetMixGroupRequest rr, Bundle args) {
        super(-65593);
        this.args = args;
        this.service = service;
        // The request's success flag decides whether anything is stored.
        enabled = rr.success;
        rosterInfo = rr.mixGroups;
        groupDao = new GroupRepository(service);
        groupMemberDao = new EcpContactStore(service);
        etagDao = new CommonInfoStore(service);
        rosterResultDao = new GroupDao2(service);
    }

    @Override
    public final int getSerialNum() {return SERIAL_NUM;}

    @Override
    public final void dispose() {
        // Clears the parsed roster data.
        rosterInfo.clear();
        super.dispose();
    }
    
    @Override
    public final void initTask() {
        isBloker = true;
        super.initTask();
    }

    @Override
    public final void run() {

        String account = args.getString("account");
        // A failed request, an empty account or an empty group list writes nothing and leaves "ok"
        // unset in the bundle.
        if(enabled && Util.isNotEmpty(account) && rosterInfo.groups.size() >0) {
            
            //1、更新所有组信息
            groupDao.syncGroups(account, rosterInfo.groups, false);
            
            //2、更新组成员
            groupMemberDao.syncGroups(account, rosterInfo.groups, rosterInfo.friendsByGroup);
            
            //3、更新etag
            etagDao.setValue(CommonInfoKey.mixrostergroup_etag, account, Util.EmptyToNUll(rosterInfo.etag));
            //缓存本地保存时间
            etagDao.setValue(CommonInfoKey.mixrostergroup_local_etag, account, String.valueOf(new Date().getTime()));
            
            //4、添加云端联系人的一级分组信息
            boolean status = rosterResultDao.replaceGroupMembers(account, rosterInfo.membersByGroup);
            AppLog.logTertiary("添加云端联系人的一级分组信息 数据操作成功否？=" + status);
            
            args.putBoolean("ok", true);
        }
        commitResult(new SyncGroupRosterResult(this, args), ITaskRun.CommitAction.WAKE_UP);
    }
}
