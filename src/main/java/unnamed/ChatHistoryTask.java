/*
 * Requests the message history of a group and returns it formatted for display. handleResult sends
 * a QueryGroupMsgHistoryRequest built from the groupId and msgId in the client's Bundle. The reply
 * arrives as serial 100; on success the message list goes through formatHistoryList and is sent to
 * the client on code 268 under temp_s, otherwise only the error code is sent. Formatting decides
 * for each message whether it shows a time label and resolves each sender's member name. It relies
 * on instance fields (last labelled time, last sender, day boundaries, group id) that persist
 * between calls.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import logic.extenal.android.bean.Message_History;

/**
 * 获取聊天记录
 */
public final class ChatHistoryTask extends ServiceTask {

    /**
     * Looks up a member's display name from the account, the group id and the member id.
     */
    private GroupMemberDao historyService;

    public ChatHistoryTask(KernelService kernelService) {
        super(kernelService);
        historyService = new GroupMemberDao(kernelService);
    }

    @Override
    public void init() {
        ((KernelService) service).ioSessionManager.register(100, this);
    }

    @Override
    public void handleResult(Object object) {
        // Without login, or when the argument is not a Bundle, the request is dropped and the
        // client gets no reply.
        if (!AppSession.loginReady) {
            return;
        }

        if (!(object instanceof Bundle)) {
            return;
        }

        Bundle bundle = (Bundle) object;
        String groupId = bundle.getString("groupId");
        String msgId = bundle.getString("msgId");

        ((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
                ((KernelService) service).ioFilter, new QueryGroupMsgHistoryRequest(groupId, msgId));
    }

    /*
     * (non-Javadoc)
     *
     * @see base.tina.core.task.infc.TaskListener#exceptionCaught(base.tina.core.task.infc.ITaskResult, base.tina.core.task.TaskService)
     */
    @Override
    public boolean exceptionCaught(ITaskResult result, TaskService taskService) {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see base.tina.core.task.infc.TaskListener#ioHandle(base.tina.core.task.infc.ITaskResult, base.tina.core.task.TaskService)
     */
    @Override
    public boolean ioHandle(ITaskResult result, TaskService taskService) {

        boolean handled = false;
        switch (result.getSerialNum()) {
            case 100: {
                QueryGroupMsgHistoryRequest action = (QueryGroupMsgHistoryRequest) result;
                Bundle bundle = new Bundle();
                if (action.success) {
                    bundle.putString("msgId", action.getMsgId());
                    // This is stored on the instance because formatHistoryList reads groupId for
                    // its member-name lookups, so it must be set before the formatting call below.
                    groupId = action.getHistoryKey();
                    bundle.putBoolean("ok", action.success);
                    // Formatting changes the message objects in place and returns the same list.
                    bundle.putParcelableArrayList("temp_s", formatHistoryList(action.getMessages()));

                    AppLog.logSecondary("群聊天记录：" + action.getMessages());
                } else {
                    // On failure the bundle has no ok key, so a client calling getBoolean on ok
                    // gets Bundle's default of false.
                    bundle.putString("code", action.errorCode);
                }
                ((KernelService) service).updateClient(268, bundle);
                handled = true;
            }
            break;
        }
        return handled;
    }

    /**
     * This fixed English-locale pattern is separate from the per-label formatters that the
     * formatting methods create.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.ENGLISH);

    /**
     * A message gets a new time label when its gap from the last labelled message exceeds this
     * value; it is reset for each message to 5 minutes for group types and 3 minutes otherwise.
     */
    long messageGapMillis = 3 * 60 * 1000L;

    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    final long dayMillis = 24 * 60 * 60 * 1000L;
    Date now = new Date();
    // the beginning time of today
    Date todayStart = new Date(now.getYear(), now.getMonth(), now.getDate());
    /**
     * This is local midnight of the day the task object was built. For example, if it is built at
     * 14:30 on some day, todayStartMillis is that day's 00:00 and yesterdayStartMillis is
     * 86,400,000 ms earlier.
     */
    long todayStartMillis = todayStart.getTime();
    long yesterdayStartMillis = todayStartMillis - dayMillis;

    final String timeFormat = "HH:mm";
    /**
     * Yesterday's labels put the Chinese word for "yesterday" in front of the clock time.
     */
    final String yesterdayTimeFormat = "昨天 HH:mm";
    final String olderTimeFormat = "MM-dd HH:mm";

    /**
     * These two fields carry the last labelled message's time and sender across items and across
     * calls. Because i == 0 forces a label, leftover values from an earlier call do not affect the
     * first item.
     */
    long lastMessageTime = 0;
    String lastSenderId = "";

    private String groupId;

    /**
     * 格式化群会话数据
     *
     * @param historyList historyItems
     */
    private ArrayList formatHistoryList(ArrayList historyList) {
        // With no session the list is returned unformatted, because the member-name lookup needs
        // the account.
        if (AppSession.getSessionBundle() == null) {
            return historyList;
        }
        if (historyList != null && historyList.size() > 0) {
            for (int i = 0; i < historyList.size(); i++) {
                // The list is raw, so any element that is not a Message_History throws
                // ClassCastException here.
                Message_History item = (Message_History) historyList.get(i);
                item.timeLabel = null;
                item.showTime = false;
                //与上一条消息间隔超过阈值、发送者变化或为第一条消息时，显示时间。
                if (MessageType.tgpim.getValue().equals(item.type) || MessageType.gpim.getValue().equals(item.type)) {
                    // Group messages use a 5-minute gap (300000 ms). All others use 3 minutes.
                    messageGapMillis = 5 * 60 * 1000L;
                } else {
                    messageGapMillis = 3 * 60 * 1000L;
                }
                // lastMessageTime moves only when a label is shown, so the gap is measured from
                // the last labelled message. Example for a group message: label at 10:00:00, next
                // message at 10:04:00 from the same destId gives a gap of 240,000 ms, under
                // 300,000, so no label; a message at 10:06:00 gives 360,000 and gets one. destId
                // must be non-null, because equals is called on it, and a change of destId shows a
                // label whatever the gap.
                if (i == 0 || (item.createdTime.getTime() - lastMessageTime) > messageGapMillis ||
                        !item.destId.equals(lastSenderId)) {
                    lastMessageTime = item.createdTime.getTime();
                    lastSenderId = item.destId;
                    item.showTime = true;

                    String timeFmt;
                    // The comparisons are strict, so a message stamped exactly at today's midnight
                    // gets the yesterday format.
                    if (lastMessageTime > todayStartMillis) {
                        timeFmt = timeFormat;
                    } else if (lastMessageTime > yesterdayStartMillis) {
                        timeFmt = yesterdayTimeFormat;
                    } else {
                        timeFmt = olderTimeFormat;
                    }

                    // Each label builds its own SimpleDateFormat with the default locale.
                    item.timeLabel = new SimpleDateFormat(timeFmt).format(item.createdTime);
                }
                //画面显示__接收者名字
                item.destName = historyService.getMemberName(AppSession.getSessionBundle().getString("account"), groupId, item.destId);
            }
        }

        return historyList;
    }

    // 为新来的聊天消息添加时间
    private void formatHistoryItem(int position, Message_History item) {
        item.timeLabel = null;
        item.showTime = false;

        if (MessageType.tgpim.getValue().equals(item.type) || MessageType.gpim.getValue().equals(item.type)) {
            messageGapMillis = 5 * 60 * 1000L;
        } else {
            messageGapMillis = 3 * 60 * 1000L;
        }

        if (position == 0 || (item.createdTime.getTime() - lastMessageTime) > messageGapMillis ||
                !item.destId.equals(lastSenderId)) {
            lastMessageTime = item.createdTime.getTime();
            lastSenderId = item.destId;
            item.showTime = true;

            String timeFmt;
            if (lastMessageTime > todayStartMillis) {
                timeFmt = timeFormat;
            } else if (lastMessageTime > yesterdayStartMillis) {
                timeFmt = yesterdayTimeFormat;
            } else {
                timeFmt = olderTimeFormat;
            }

            item.timeLabel = new SimpleDateFormat(timeFmt).format(item.createdTime);
        }
    }

}
