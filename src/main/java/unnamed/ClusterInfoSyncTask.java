/*
 * Turns the contacts held by a group roster handler into local records for the signed-in account.
 * For each contact whose group is already stored for that account, run saves a system message
 * naming the member and queues a member copy under that group. A contact whose group is not stored
 * instead queues its group id for a lookup through the kernel service's group info service.
 * Members are then written with one addMembers call per group, and each lookup is issued once per
 * group. A ClusterInfoSyncResult is committed at the end, and dispose clears the handler taken
 * from the roster.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import logic.extenal.android.bean.ClusterContactInfo;
import logic.extenal.android.bean.Message_History;
import logic.extenal.android.bean.enums.Cluster_GroupType_enum;
import logic.util.Util;

public final class ClusterInfoSyncTask extends Task {
    public static final int SERIAL_NUMBER = -65586;

    final KernelService kernelService;
    final ClusterRosterHandler clusterInfoHolder;
    final ClusterGroupStore groupDao;
    final GroupMemberDao groupMemberDao;
    final MessageHistoryDao2 messageHistoryDao;

    /**
     * The roster's handler object is shared, not copied, so the clear in dispose acts on the same
     * object the roster holds.
     */
    public ClusterInfoSyncTask(KernelService kernelService, GroupNewRoster groupRoster) {
        super(-65586);
        this.kernelService = kernelService;
        this.clusterInfoHolder = groupRoster.rosterList;
        groupDao = new ClusterGroupStore(this.kernelService);
        groupMemberDao = new GroupMemberDao(this.kernelService);
        messageHistoryDao = new MessageHistoryDao2(this.kernelService);
    }

    @Override
    public final int getSerialNum() {
        return -65586;
    }

    @Override
    public final void initTask() {
        isBloker = true;
        super.initTask();
    }

    @Override
    public final void dispose() {
        clusterInfoHolder.clear();
        super.dispose();
    }

    @Override
    public final void run() {
        // Without a session bundle nothing is written and no result is committed; the same holds
        // when the account string is empty.
        if (AppSession.getSessionBundle() == null) {
            return;
        }

        final String userId = AppSession.getSessionBundle().getString(
                "account");

        if (Util.isNotEmpty(userId)) {
            // The map is keyed and valued by group id, so a group with several unknown contacts is
            // looked up only once.
            Map<String, String> needGetInfo = new HashMap<String, String>();
            Map<String, GroupInfo3> groups = groupDao
                    .getGroupsByUser(userId);
            // Member copies are collected per group id so that each group is written with a single
            // addMembers call.
            Map<String, ArrayList<ClusterContactInfo>> groupContact = new HashMap<String, ArrayList<ClusterContactInfo>>();
            // Both variables end up describing the last contact seen. groupId is set for every
            // contact but groupType only for contacts in stored groups, so the two can come from
            // different groups, and both stay null when the roster is empty.
            String groupType = null;
            String groupId = null;
            for (ClusterContactInfo info : clusterInfoHolder.contacts) {
                groupId = info.groupId;
                System.out.println("_____" + info.groupId + " " + info.ecpAccount + " " + info.name);
                GroupInfo3 group = groups.get(info.groupId);

                // Example: contacts A and C in stored group g1 and B in unknown group g2 give two
                // messages, one addMembers call for g1 with [A, C], and one lookup for g2.
                if (group != null) {
                    Message_History h = new Message_History();
                    h.userId = userId;
                    h.msgRecvId = IdGenerator.randomHexId();
                    h.groupType = group.groupType;
                    h.type = MessageType.gpsystem.getValue();
                    h.createdTime = new Date();
                    h.sourceId = info.groupId;
                    h.sourceName = group.groupName;
                    h.direction = MessageDirection.T
                            .getValue();
                    h.destId = info.ecpAccount;
                    h.destName = info.name;
                    groupType = group.groupType;
                    if (Util.NullToString(group.groupType).equals(
                            Cluster_GroupType_enum.TEMPORARY.getValue())) {
                        h.content = info.name + "(" + info.ecpAccount
                                + ")" + "加入群聊";
                    } else {
                        h.content = info.name + "(" + info.ecpAccount
                                + ")" + "加入群聊";
                    }
                    h.status = MessageStatus.unreaded.getValue();
                    messageHistoryDao.saveMessage(h);
                    // The list is created on the first contact of a group and put back after each
                    // add.
                    ArrayList<ClusterContactInfo> members = groupContact.get(info.groupId);
                    if (members == null) {
                        members = new ArrayList<ClusterContactInfo>();
                    }

                    ClusterContactInfo ci = new ClusterContactInfo();
                    ci.userId = userId;
                    ci.groupId = info.groupId;
                    ci.name = info.name;
                    ci.ecpAccount = info.ecpAccount;
                    // Only an account that Util.isNumeric accepts is also copied into phone.
                    if (Util.isNumeric(info.ecpAccount)) {
                        ci.phone = info.ecpAccount;
                    }
                    ci.type = "member";
                    members.add(ci);
                    groupContact.put(info.groupId, members);
                } else {
                    needGetInfo.put(info.groupId, info.groupId);
                }
            }
            if (groupContact.size() > 0) {
                Iterator iter = groupContact.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    groupMemberDao.addMembers(userId, (String) entry.getKey(), (ArrayList<ClusterContactInfo>) entry.getValue());
                }
                groupContact.clear();
            }
            if (needGetInfo.size() > 0) {
                Iterator iter = needGetInfo.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry entrygroups = (Map.Entry) iter.next();
                    Bundle params = new Bundle();
                    params.putString("account", userId);
                    params.putString("groupId", (String) entrygroups.getKey());
                    // Each lookup gets its own bundle holding the account and the group id.
                    kernelService.groupInfoService.handleResult(params);
                }
                needGetInfo.clear();
            }
            groups.clear();
            // The result is committed only on the path with a non-empty account, after all writes
            // and lookup requests have been issued.
            ClusterInfoSyncResult result = new ClusterInfoSyncResult(this, groupId, groupType);
            commitResult(result, ITaskRun.CommitAction.WAKE_UP);
        }
    }

}
