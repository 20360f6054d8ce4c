/*
 * Stores a batch of received group messages from a QueryGroupImRequest. Each message is completed
 * with the account, the group id and name, a sender display name, a type chosen by the group's
 * kind and a read or unread status chosen by the group's status, and is then saved. Saved messages
 * with a downloadable attachment are handed to the service's message notifier. Nothing is saved
 * when the group is not found locally, but a SaveGroupMessageResult carrying the original bundle
 * is committed either way.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.Message_History;
import logic.extenal.android.bean.enums.Cluster_GroupType_enum;
import logic.util.Util;

/** 保存收到的群消息
 */
public final class SaveGroupMessageTask extends Task
{
    public static final int SERIAL_NUM = -65582;
    
    private KernelService service;
    
    private GroupMemberDao rosterDao;
    private ClusterGroupStore clusterDao;
    private MessageHistoryDao2 messageDao;
    
    private MessageListParser historyInfo;


    private Bundle args;
    public SaveGroupMessageTask(KernelService service, Bundle args, QueryGroupImRequest gr) {
        super(SERIAL_NUM);
        this.args = args;
        this.service = service;
        this.rosterDao = new GroupMemberDao(service);
        this.clusterDao = new ClusterGroupStore(service);
        this.messageDao = new MessageHistoryDao2(service);
        this.historyInfo = gr.groupIm;
    }


    @Override
    public final int getSerialNum() {return SERIAL_NUM;}
    
    @Override
    public final void dispose() {
        // Empties the parsed message list that run iterates, so dispose has to come after run.
        historyInfo.messages.clear();
        super.dispose();
    }

    @Override
    public final void run() {
        String account = args.getString("account");
        String groupId = args.getString("groupId");
        
        GroupInfo3 groupInfo = clusterDao.getGroup(account, groupId);
        int notifyId = 0;
        String content = null;
        String receiveId = null;
        String gpNumber = null;
        // Stays the group id only when the group is unknown.
        String gpName = groupId;//群名称
        String displayName = null;
        boolean needNotify = false;
        
        if(groupInfo!=null){
            
            // A group whose status equals CLOSE gets its messages stored as already read; any
            // other status stores them unread.
            needNotify =groupInfo.groupStatus.equals(GroupStatus.CLOSE.getValue())?false: true;
            gpName = groupInfo.groupName;
            FileInfo item;
            for (Message_History ms : historyInfo.messages)
            {
                gpNumber = ms.destId;
                content = ms.content;
                displayName = ms.destName;
                // group是否有该人名字
                if (!Util.isEmpty(displayName) && !Util.NullToString(displayName).equals(gpNumber))
                {

                }else{
                    displayName = rosterDao.getMemberName(account, groupId, gpNumber );//"群备注"
                    if(Util.isEmpty(displayName)){//群名片
                        displayName = gpNumber;
                    }
                }
                
                item = ms.attachment;
                // Attachments replace the text with a label: image types give 图片 (picture), audio
                // types and any unmatched type give 语音消息 (voice message), and exactly "music/love"
                // gives its own share label.
                if (item != null)
                {
                    if (item.mimeType.startsWith("image"))
                    {
                        content = "图片";
                    }
                    else if (item.mimeType.startsWith("audio"))
                    {
                        content = "语音消息";
                    }
                    else if (item.mimeType.equals("music/love"))
                    {
                        content = "来自爱音乐分享";
                    }
                    else
                    {
                        content = "语音消息";
                    }
                }
                
                ms.userId = account;
                // A server-supplied receive id is kept; only a missing one is generated.
                if(Util.isEmpty(ms.msgRecvId)){
                    ms.msgRecvId = IdGenerator.randomHexId();
                }
                ms.sourceId = groupId;
                ms.sourceName = gpName;
                // Marks the message as incoming (I).
                ms.direction = MessageDirection.I.getValue();
                
                // Temporary groups use the tgpim type; all other group types use gpim.
                if(groupInfo.groupType.equals(Cluster_GroupType_enum.TEMPORARY.getValue())){
                    ms.type = MessageType.tgpim.getValue();
                }else{
                    ms.type = MessageType.gpim.getValue();
                }
                ms.destName = displayName;//nickName
                ms.content = content;
                
            
                if (needNotify){
                    ms.status = MessageStatus.unreaded.getValue();
                }
                else
                {
                    ms.status = MessageStatus.readed.getValue();
                }
                

                InsertResult result = messageDao.saveMessage(ms);
                // A null save result skips both the id capture and the attachment hand-off.
                if(result!=null){
                    notifyId = result.id;
                    receiveId = result.msgId;
                    
                    // The hand-off needs both a URL and a file name; its bundle carries the saved
                    // row id alongside the file details.
                    if(ms.attachment != null  && Util.isNotEmpty(ms.attachment.fileUrl) && Util.isNotEmpty(ms.attachment.fileName)) {
                        Bundle messageBundle = new Bundle();
                        messageBundle.putInt("message_id", notifyId);
                        messageBundle.putString("file_url", ms.attachment.fileUrl);
                        messageBundle.putString("filename", ms.attachment.fileName);
                        messageBundle.putString("memiType", ms.attachment.mimeType);
                        service.messageNotifier.handleResult(messageBundle);
                    }
                }

            }
        }

        if (notifyId>0)
        {
            Bundle cb = new Bundle();
            cb.putBoolean("ok", true);
            cb.putInt("message_id", notifyId);
            cb.putString("recv_msgid", receiveId);
            cb.putString("groupId", groupId);
            cb.putString("gname", gpName);
            cb.putString("account", gpNumber);
            cb.putString("nickName", displayName);
            cb.putString("content", content);
        }

        commitResult(new SaveGroupMessageResult(this, args), ITaskRun.CommitAction.WAKE_UP);
    }
}
