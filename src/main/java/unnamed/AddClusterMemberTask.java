/*
 * Records members newly added to a group. For each id and display name pair it saves an unread
 * system message announcing the join and builds a member record, then stores all member records in
 * one batch. The group must already be stored locally, since its type and name fill each message.
 * Whatever happens, the argument bundle gets a member count and is committed as an
 * AddClusterMemberResult.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.Date;

import logic.extenal.android.bean.ClusterContactInfo;
import logic.extenal.android.bean.Message_History;
import logic.util.Util;

/** 群添加新成员
 */
public final class AddClusterMemberTask extends Task
{
    public static final int SERIAL_NUM = -65590;
    private Bundle         args;
    final ClusterGroupStore      clusterInfoDao;
    final GroupMemberDao       clusterMemberDao;
    final MessageHistoryDao2     messageHistoryDao;


    public AddClusterMemberTask(KernelService ctx,   Bundle args) {
        super(SERIAL_NUM);
        this.args = args;
        this.clusterInfoDao = new ClusterGroupStore(ctx);
        this.clusterMemberDao= new GroupMemberDao(ctx);
        this.messageHistoryDao = new MessageHistoryDao2(ctx);
    }

    @Override
    public final int getSerialNum() {return SERIAL_NUM; }

    @Override
    public final void initTask() {
        isBloker = true;
        super.initTask();
    }

    @Override
    public final void run() {
        AppLog.logTertiary("创建群服务器添加成员回来，本地开始操作start" + System.currentTimeMillis());
        // The bundle must carry both string lists, since their sizes are read without a null
        // check; index i of one list pairs with index i of the other.
        String account = args.getString("account");
        String gid = args.getString("gid");
        ArrayList<String> idArray = args.getStringArrayList("rosterid_array");
        ArrayList<String> nameArray = args.getStringArrayList("dispname_array");
        // Lists of unequal length, or an empty account or group id, skip every write, yet the
        // count and result below still follow.
        if(idArray.size() == nameArray.size() && Util.isNotEmpty(account) && Util.isNotEmpty(gid)) {
            // With no stored group nothing is written: the loop is skipped, and the empty list
            // keeps addMembers from being called.
            GroupInfo3 clusterInfo = this.clusterInfoDao.getGroup(account, gid);
            ArrayList uiItemList = new ArrayList();
            int size = idArray.size();
            if(clusterInfo != null) {
                for (int i = 0; i < size; i++) {
                    String gpnumber = idArray.get(i);
                    String displayName = nameArray.get(i);

                    // Outgoing (T) system message whose destination is the new member; a fresh
                    // random hex id keeps each one distinct.
                    Message_History ms = new Message_History();
                    ms.userId = account;
                    ms.msgRecvId = IdGenerator.randomHexId();
                    ms.groupType = clusterInfo.groupType;
                    ms.type = MessageType.gpsystem.getValue();
                    ms.createdTime = new Date();
                    ms.sourceId = gid;
                    ms.sourceName = clusterInfo.groupName;
                    ms.direction = MessageDirection.T.getValue();
                    ms.destId = gpnumber;
                    ms.destName = displayName;
                    // For display name "A" and id "1001" the text reads "A(1001)加入群聊", meaning A
                    // joined the group chat.
                    ms.content = displayName + "(" + gpnumber + ")加入群聊";
                    ms.status = MessageStatus.unreaded.getValue();
                    if(i == size - 1) {  // 保存消息往数据库
                        messageHistoryDao.saveMessage(ms);
                    }else {
                        messageHistoryDao.saveMessage(ms);
                    }
                    ClusterContactInfo user = new ClusterContactInfo();
                    user.userId = account;
                    user.groupId = gid;
                    user.name = displayName;
                    user.ecpAccount = gpnumber;
                    // Only an all-numeric id is also copied into phone; other ids leave phone unset.
                    if(Util.isNumeric(gpnumber)) {
                        user.phone = gpnumber;
                    }
                    user.type = "member";
                    uiItemList.add(user);
                    AppLog.logTertiary("创建群服务器添加成员回来，本地开始操作添加成员加入的系统消息" + System.currentTimeMillis());
                }
            }
            AppLog.logTertiary("创建群服务器添加成员回来，本地开始操作添加成员" + System.currentTimeMillis());
            // One batch insert after the loop rather than one per member.
            if(uiItemList.size() > 0) {
                clusterMemberDao.addMembers(account, gid, uiItemList);
            }
            uiItemList.clear();
        }
        // Reports the incoming list size, not the number saved: three ids for an unknown group
        // still give counts 3.
        args.putInt("counts", args.getStringArrayList("rosterid_array").size());
        AppLog.logTertiary("创建群服务器添加成员回来，本地开始操作over" + System.currentTimeMillis());
        commitResult(new AddClusterMemberResult(this, args), ITaskRun.CommitAction.WAKE_UP);
    }
}
