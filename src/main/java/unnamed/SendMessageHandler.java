/*
 * Sends a stored message to one recipient and reports the outcome. buildMessageBundle loads the
 * message by id and, using the session bundle, has buildSendArgs pack sender details, single-entry
 * recipient lists and the attachment or text body. After login, handleResult unpacks such a
 * bundle, records it in AppSession.avatarCache under its message id and sends a WebSmsPushRequest.
 * The serial-66 reply removes that entry, marks the message sent or failed, and passes the bundle
 * with ok and code to updateClient with 51.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;

import logic.extenal.android.bean.Message_History;
import logic.util.Util;

public final class SendMessageHandler extends ServiceTask
{
    final MessageHistoryDao2 statusUpdater = new MessageHistoryDao2(service);
    /**
     * Loads messages by id for buildMessageBundle; it is assigned in the constructor.
     */
    final MessageHistoryViewDao historyLoader;

    /**
     * The request bundle supplies the sender's account, nickName and number; each recipient list
     * holds exactly one entry taken from history.
     */
    public static Bundle buildSendArgs(int messageId, Bundle request, Message_History history)
    {
        ArrayList<String> accountList = new ArrayList<>();
        accountList.add(history.destId);
        ArrayList<String> ecpNumberList = new ArrayList<>();
        String ecpNumber = history.destNo;
        // Falls back to the recipient's id when destNo is empty, e.g. destNo "" and destId "u1"
        // give ecpNumber_array [u1].
        if (Util.isEmpty(ecpNumber)) {
            ecpNumber = history.destId;
        }
        ecpNumberList.add(ecpNumber);
        ArrayList<String> nickNameList = new ArrayList<>();
        nickNameList.add(history.destName);
        Bundle bundle = new Bundle();
        bundle.putInt("message_id", messageId);
        bundle.putString("account", request.getString("account"));
        bundle.putString("nickName", request.getString("nickName"));
        bundle.putString("ecpnumber", request.getString(AppSession.NUMBER_KEY));
        bundle.putString("send_time", "");
        bundle.putStringArrayList("account_array", accountList);
        bundle.putStringArrayList("ecpNumber_array", ecpNumberList);
        bundle.putStringArrayList("nickname_array", nickNameList);
        FileInfo fileInfo = history.attachment;
        // With an attachment, the file fields describe it. Without one, the text body travels in
        // file_url with type message/sms and size 0. send_ecp is false either way.
        if (fileInfo != null) {
            bundle.putString("file_url", fileInfo.fileUrl);
            bundle.putString("file_id", fileInfo.msgRecvId);
            bundle.putString("file_desc", fileInfo.fileDesc);
            bundle.putString("file_type", fileInfo.mimeType);
            bundle.putLong("file_size", fileInfo.fileSize);
            bundle.putBoolean("send_ecp", false);
        } else {
            bundle.putString("file_url", history.content);
            bundle.putString("file_id", "");
            bundle.putString("file_desc", "");
            bundle.putString("file_type", "message/sms");
            bundle.putLong("file_size", 0L);
            bundle.putBoolean("send_ecp", false);
        }
        return bundle;
    }

    /**
     * Returns null when there is no session bundle. buildSendArgs reads the loaded message's
     * fields directly, so message_id must resolve to a stored message.
     */
    public final Bundle buildMessageBundle(Bundle request)
    {
        int messageId = request.getInt("message_id");
        Message_History messageHistory = this.historyLoader.getMessageById(messageId);
        Bundle sessionBundle = AppSession.getSessionBundle();
        if (sessionBundle != null) {
            return buildSendArgs(messageId, sessionBundle, messageHistory);
        }
        return null;
    }

    @Override
    public final void init()
    {
        ((KernelService) this.service).ioSessionManager.register(66, this);
    }

    @Override
    public final void handleResult(Object obj) {
        // Before login, replyNotConnected is called with 51 and nothing is sent.
        if (AppSession.loginReady) {
            if ((obj instanceof Bundle)) {
                Bundle bundle = (Bundle)obj;
                int message_id = bundle.getInt("message_id");
                String ecpnumber = bundle.getString("ecpnumber");
                String nickname = bundle.getString("nickName");
                String account = bundle.getString("account");
                String send_time = bundle.getString("send_time");
                ArrayList<String> ecpNumber_array = bundle.getStringArrayList("ecpNumber_array");
                ArrayList<String> nickname_array = bundle.getStringArrayList("nickname_array");
                ArrayList<String> account_array = bundle.getStringArrayList("account_array");
                String file_url = bundle.getString("file_url");
                String file_id = bundle.getString("file_id");
                String file_desc = bundle.getString("file_desc");
                String file_type = bundle.getString("file_type");
                long file_size = bundle.getLong("file_size");
                boolean send_ecp = bundle.getBoolean("send_ecp");
                boolean opr = bundle.getBoolean("opr");

                // A message id already waiting in avatarCache is not sent again until its reply
                // removes it, while -1 is always sent and overwrites its entry. E.g. two calls for
                // id 12 before any reply send one request.
                if ((AppSession.avatarCache.get(String.valueOf(message_id)) == null) || (message_id == -1)) {
                    AppSession.avatarCache.put(String.valueOf(message_id), bundle);
                     ((KernelService)super.service).ioService.requestService(((KernelService)this.service).ioSession, ((KernelService)this.service).ioFilter, new WebSmsPushRequest(message_id, ecpnumber, nickname, account, send_time, ecpNumber_array, nickname_array, account_array, file_url, file_id, file_desc, file_type, file_size, send_ecp, "", opr));
                }
            }
        }
        else
            replyNotConnected(51, null);
    }

    @Override
    public final boolean exceptionCaught(ITaskResult iTaskResult, TaskService taskService) {
        return false;
    }

    @Override
    public final boolean ioHandle(ITaskResult iTaskResult, TaskService taskService) {
        boolean handled = false;
        int serialNum = iTaskResult.getSerialNum();
        switch (serialNum) {
            case 66:
                WebSmsPushRequest pushResponse = (WebSmsPushRequest)iTaskResult;
                Bundle req = new Bundle();
                // Only a non-empty numeric requestId is looked up in avatarCache and used to set
                // that message's status to sent or fail.
                if ((Util.isNotEmpty(pushResponse.requestId)) && (Util.isNumeric(pushResponse.requestId))) {
                    req = (Bundle)AppSession.avatarCache.remove(pushResponse.requestId);
                    if (pushResponse.success)
                        this.statusUpdater.updateStatusById(Integer.parseInt(pushResponse.requestId), MessageStatus.sent.getValue());
                    else {
                        this.statusUpdater.updateStatusById(Integer.parseInt(pushResponse.requestId), MessageStatus.fail.getValue());
                    }
                }
                // remove returns null when no entry was stored, and a non-numeric requestId leaves
                // the fresh Bundle, so updateClient always receives a Bundle carrying ok and code.
                if (req == null) req = new Bundle();
                req.putBoolean("ok", pushResponse.success);
                req.putString("code", pushResponse.errorCode);
                ((KernelService)this.service).updateClient(51, req);
                handled = true;
                break;
        }

        return handled;
    }

    public SendMessageHandler(KernelService service) {
        super(service);
        this.historyLoader = new MessageHistoryViewDao(service);
    }
}
