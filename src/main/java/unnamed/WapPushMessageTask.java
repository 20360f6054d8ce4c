/*
 * Processes message-history rows for the session account. Depending on its content, a row is
 * rebuilt as a wap-push message, split into a file message plus a short text label, linked to a
 * contact by number, or just marked as handled. run collects content-provider operations for all
 * rows and applies them in a single batch through MessageHistoryDao4. Only when that batch returns
 * non-null does it send download requests for the file messages and add fuse-key CRCs. Processing
 * states are written per row right away through MessageHistoryDao2, outside the batch.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.util.ArrayList;
import java.util.HashMap;

import logic.extenal.android.bean.Message_History;
import logic.extenal.android.dao.cache.CrcUtil;
import logic.extenal.android.dao.cache.DaoCache;
import logic.util.Util;

/**
 * 处理短信记录中的 wappush 消息和文件消息
 *
 */
public final class WapPushMessageTask extends Task {

    public final static int SERIAL_NUM = -65579;

    private KernelService kernelService;
    private String account;
    private MessageHistoryDao2 historyDao;
    private MessageHistoryDao4 contactDao;

    public WapPushMessageTask(KernelService kernelService, String account) {
        super(-65544);
        this.kernelService = kernelService;
        this.account = account;
        this.historyDao = new MessageHistoryDao2(kernelService);
        this.contactDao = new MessageHistoryDao4(kernelService);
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
        if (AppSession.getSessionBundle() != null) {
            // This local account, read from the session, is the one run uses throughout; run does
            // not read the account field set in the constructor.
            String account = AppSession.getSessionBundle().getString("account");
            if (!Util.isEmpty(account)) {
                HashMap<String, SortEntry> contactMap = contactDao.queryContactMap(account, true);

                ArrayList<Message_History> messages = contactDao.queryMessages(account);
                AppLog.logDebugTagged("WAPPUSH", "do size = " + messages.size());

                // crcs maps each rebuilt message's fuseKey to its row id; a later message with the
                // same fuseKey overwrites the earlier entry.
                HashMap<String, Integer> crcs = new HashMap<String, Integer>();
                ArrayList<FileInfo> results = new ArrayList<FileInfo>();
                ArrayList<ContentProviderOperation> opts = new ArrayList<ContentProviderOperation>();

                for (Message_History mh : messages) {
                    // Rejected rows are marked HAS_DO and skipped. The numeric check on msgRecvId
                    // also guards the Integer.parseInt call below.
                    if (!Util.isNotEmpty(mh.destNo) || !Util.isNumeric(mh.destNo) || !Util.isNumeric(mh.msgRecvId) || !Util.isNotEmpty(mh.content)) {
                        // 号码为空、号码或类型不是数字、内容为空时记录为已处理
                        historyDao.updateSmsDo(mh.id, SmsDoState.HAS_DO);
                        continue;
                    }

                    AppLog.logDebugTagged("WAPPUSH", "dest_no=" + mh.destNo + " content=" + mh.content);
                    try {
                        WapPushInfo info = WapPushParser.parseInfo(mh.destNo, mh.content);
                        if (info != null) {
                            // 建立各种message对象
                            WapPushResult record = WapPushParser.buildRecord(account, Integer.parseInt(mh.msgRecvId), mh.content, mh.destNo, (String) DaoCache.getAccToPhone().get(info.phoneKey), mh.createdTime.getTime(), info);
                            if (record != null) {
                                // 更新短彩信记录中的content和type值
                                record.message.id = mh.id;
                                record.message.msgRecvId = null;
                                ContentProviderOperation o = MessageHistoryDao4.buildMessageUpdate(
                                        record.message);
                                if (o != null) {
                                    // A CRC entry is added only when an update operation was
                                    // built, so rows whose update came back null are left out of
                                    // the CRC map.
                                    crcs.put(record.message.fuseKey, mh.id);
                                    opts.add(o);

                                    if (record.message.attachment != null) {
                                        // 插入语音短信记录
                                        record.message.attachment.id = mh.id;
                                        o = MessageHistoryDao4.buildMessageInsert(record.message.attachment);
                                        if (o != null) {
                                            opts.add(o);
                                            results.add(record.message.attachment);
                                        }
                                    }
                                }

                                // The row is marked WAPPUSHSMS even if no update operation was
                                // produced. When buildRecord returns null, the row's state is not
                                // written at all.
                                historyDao.updateSmsDo(mh.id, SmsDoState.WAPPUSHSMS);
                            }

                            continue;
                        }

                        // Only rows whose number findSender does not recognise go on to the file
                        // and contact steps. A recognised sender whose content did not parse gets
                        // no state update.
                        if (WapPushParser.findSender(mh.destNo) == null) {
                            // 非wap push 消息尝试解析 文件消息
                            FileInfo fi = WapPushParser.parseFileInfo(mh.destNo, mh.content);
                            if (fi != null) {
                                String content = mh.content;
                                fi.id = mh.id;

                                // The content becomes a short label, 图片 for image types or 语音消息
                                // for audio types, and other mime types keep the original text. A
                                // null mimeType throws here, and the catch marks the row HAS_DO.
                                if (fi.mimeType.startsWith("image")) {
                                    content = "图片";
                                } else if (fi.mimeType.startsWith("audio")) {
                                    content = "语音消息";
                                }

                                ContentProviderOperation o = MessageHistoryDao4.buildMessageInsert(fi);
                                if (o != null) {
                                    opts.add(o);
                                    results.add(fi);

                                    // The content update is queued only after the file insert was
                                    // built, so the label never replaces text unless a matching
                                    // file record exists.
                                    o = MessageHistoryDao4.buildContentUpdate(mh.id, content);
                                    if (o != null)
                                        opts.add(o);
                                }
                            }

                            String contactKey = mh.destNo;
                            // The contact lookup uses the raw dest_no as the key. With no match
                            // the row stays unlinked but is still marked HAS_DO.
                            SortEntry sortEntry = contactMap.get(contactKey);
                            if (sortEntry != null) {
                                mh.destId = sortEntry.first;
                                mh.destNo = contactKey;
                                mh.destName = sortEntry.third;
                                ContentProviderOperation o = MessageHistoryDao4.buildMessageUpdate(mh);
                                if (o != null) {
                                    opts.add(o);
                                }
                            }
                            historyDao.updateSmsDo(mh.id, SmsDoState.HAS_DO);
                        }
                    } catch (Exception ex) {
                        AppLog.logErrorTagged("WAPPUSH", "wappush解析出错！", ex);
                        historyDao.updateSmsDo(mh.id, SmsDoState.HAS_DO);
                        continue;
                    }
                }

                // A null return skips both the download notifications and the CRC update; per-row
                // states already written stay as they are.
                if (contactDao.applyBatch(opts) != null) {
                    notifyFileMessages(results);
                    results.clear();
                    CrcUtil.getInstance(kernelService, account);
                    CrcUtil.addCRCForMap(crcs);
                    crcs.clear();
                }

                messages.clear();
                contactMap.clear();

                // The result is committed whenever the account is non-empty, whether or not the
                // batch returned non-null.
                commitResult(new WapPushMessageResult(this), ITaskRun.CommitAction.WAKE_UP);
            }
        }
    }

    /**
     * 通知下载文件消息
     *
     * @param list 文件消息
     */
    private void notifyFileMessages(ArrayList<FileInfo> list) {
        // 通知远程服务下载文件消息
        Bundle info;
        // seq counts only the files that have both a URL and a name, starting at 1. For example,
        // with 3 files where the second lacks a name, the first and third are sent with 1 and 2.
        int seq = 0;
        for (FileInfo fileInfo : list) {
            if (Util.isNotEmpty(fileInfo.fileUrl) && Util.isNotEmpty(fileInfo.fileName)) {
                info = new Bundle();
                info.putInt("message_id", fileInfo.id);
                info.putString("file_url", fileInfo.fileUrl);
                info.putString("filename", fileInfo.fileName);
                // The mime type goes under the key "memiType", and the receiver has to read that
                // exact spelling.
                info.putString("memiType", fileInfo.mimeType);
                kernelService.messageNotifier.downloadFileObject(info, ++seq);
            }
        }
    }
}
