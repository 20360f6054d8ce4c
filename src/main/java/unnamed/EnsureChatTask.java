/*
 * Makes sure a system setting row exists for one chat id. Run looks the id up and inserts a new
 * SystemSetting keyed by that id only when the lookup finds nothing, so running it again for the
 * same id adds no second row. The task is marked blocking before base initialisation.
 */
package unnamed;

import base.tina.core.task.Task;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.Message_History;

/** 
 * 创建一个对话。
 */
public final class EnsureChatTask extends Task
{
    final KernelService service;
    final String    chatId;
    public static final int SERIAL_NUM = -65615;
    final MessageHistoryDao2 messageDao;
    final SystemSettingDao   chatDao;
    

    public EnsureChatTask(KernelService ctx, String chatId) {
        super(SERIAL_NUM);
        this.service = ctx;
        this.chatId = chatId;
        this.chatDao = new SystemSettingDao(ctx);
        this.messageDao = new MessageHistoryDao2(ctx);
    }
    
    @Override
    public final int getSerialNum() {return SERIAL_NUM;}
    
    @Override
    public final void initTask() {
        isBloker = true;
        super.initTask();
    }

    private static void logInfo(String message) {
    }


    private static void syncMediaStatus(MessageHistoryDao2 dao, Message_History ms) {
        if(ms.attachment != null) {
            if(!TransferType.DOWNLOAD.getValue().equals(ms.attachment.httpType)) {
                ms.attachment.httpType = TransferType.UPLOAD.getValue();
            }
        }
        InsertResult result = dao.saveMessage(ms);
        if(result != null && ms.attachment != null) {
            //更新状况成功
            dao.updateHttpStatus(result.id, HttpStatus.MEDIA_OK);
        }
    }

    @Override
    public final void run() {
        // Only userId is filled; every other field keeps the SystemSetting defaults.
        SystemSetting info = new SystemSetting();
        info.userId = chatId;
        if (this.chatDao.querySystemSetting(chatId) == null) {
            this.chatDao.insertSetting(info);
        }
        String chatId = this.chatId;
    }
}
