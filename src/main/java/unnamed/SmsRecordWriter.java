package unnamed;

import android.os.Bundle;

import com.quavivex.android.ecp.KernelService;

import java.util.Date;

import logic.extenal.android.bean.Message_History;
import logic.extenal.android.dao.cache.CrcUtil;
import logic.extenal.android.dao.cache.DaoCache;
import logic.util.CommonUtil;
import logic.util.Util;

/**
 * Turns SMS into message history records and queues download requests chosen by a type string.
 */
public final class SmsRecordWriter {
    public static final String OTHER_TYPE = "other";
    public static final String ROSTER_TYPE = "dlrosterinfo";
    public static final String ADDRESS_LIST_TYPE = "dladdresslist";
    public static final String SIMPLE_ROSTER_TYPE = "dl_rosterinfo_simple";

    /**
     * Returns the insert result, or null when nothing was stored or the CRC was already known.
     * Only a successful insert advances the load id. ok controls client notification.
     */
    public static InsertResult saveIncomingSms(KernelService kernelService, String account, boolean ok, MessageHistoryDao2 mHistoryDao2, MessageHistoryDao4 mContactDao, CommonInfoStore commonInfoStore, ConfigStore mLoadedConfig, int index, String address, String format_address, String content, long timeStamp, String direction, String status) {
        InsertResult ir = null;
        boolean treatAsRegularSms = true;
        Message_History msg = new Message_History();
        msg.msgRecvId = String.valueOf(index);
        msg.content = content;
        msg.createdTime = new Date(timeStamp);
        msg.type = MessageType.sms.getValue();
        msg.direction = direction;
        msg.status = status;
        msg.userId = account;
        FileInfo sn = WapPushParser.parseFileInfo(address, msg.content);
        String match = WapPushParser.findSender(address);
        // The file info path is taken only when a file info is found and the address has no
        // message match. Otherwise WAP push parsing is tried.
        if (match != null || sn == null) {
            WapPushInfo wapPush = WapPushParser.parseInfo(address, msg.content);
            if (wapPush != null) {
                DaoCache.getInstance(kernelService, account);
                String phone = (String) DaoCache.getAccToPhone().get(wapPush.phoneKey);
                WapPushResult res = WapPushParser.buildRecord(account, index, content, address, phone, Long.valueOf(timeStamp), wapPush);
                if (!(res == null || res.message == null)) {
                    // msg is replaced entirely, so the local id, date and owner set above come
                    // from res.message. Only status and smsDoState are set again.
                    msg = res.message;
                    msg.status = status;
                    msg.smsDo = SmsDoState.WAPPUSHSMS.getValue();
                    msg.destNo = (String) DaoCache.getAccToPhone().get(msg.destId);
                    // Falls back to the account itself as the number when it looks like a
                    // telephone number.
                    if (Util.isEmpty(msg.destNo) && CommonUtil.isTelephoneNumber(msg.destId)) {
                        msg.destNo = msg.destId;
                    }
                    // CrcUtil.getInstance is called with this account before each static CRC call;
                    // keep that pairing.
                    CrcUtil.getInstance(kernelService, account);
                    long id = CrcUtil.findCRC(msg.msgRecvIdCrc);
                    // A known CRC means the message was already stored.
                    if (id <= 0) {
                        ir = mHistoryDao2.saveMessage(msg);
                        if (ir != null) {
                            CrcUtil.getInstance(kernelService, account);
                            CrcUtil.addCRC(msg.msgRecvIdCrc, ir.id);
                            if (msg.attachment != null) {
                                Bundle b = new Bundle();
                                b.putInt("message_id", ir.id);
                                b.putString("file_url", msg.attachment.fileUrl);
                                b.putString("filename", msg.attachment.fileName);
                                b.putString("memiType", msg.attachment.mimeType);
                                kernelService.messageNotifier.handleResult(b);
                            }
                        }
                    } else {
                        // A duplicate returns before the load id update and the notification, so
                        // LOCALSMS_LOADID does not advance.
                        return null;
                    }
                } else {
                    // A WAP push with no resulting message is saved as a plain record under the
                    // raw address.
                    msg.destNo = address;
                    msg.destName = format_address;
                    ir = mHistoryDao2.saveMessage(msg);
                }
            } else {
                // Not a WAP push, so it is stored as an ordinary handled SMS, using the contact's
                // name when the address matches one.
                treatAsRegularSms = false;
            }
            if (!treatAsRegularSms) {
                msg.smsDo = SmsDoState.HAS_DO.getValue();
                SortEntry entry = mContactDao.findContact(account, address);
                if (entry != null) {
                    msg.destId = entry.first;
                    msg.destNo = address;
                    msg.destName = entry.third;
                } else {
                    msg.destNo = address;
                    msg.destName = format_address;
                }
                ir = mHistoryDao2.saveMessage(msg);
            }
        } else {
            msg.attachment = sn;
            // The file info is linked back by the local id, which is the inbox index as a string.
            msg.attachment.msgRecvId = msg.msgRecvId;
            // mimeType must be non-null here. Only image and audio get a placeholder body; other
            // types keep the text.
            if (sn.mimeType.startsWith("image")) {
                msg.content = "图片";
            } else if (sn.mimeType.startsWith("audio")) {
                msg.content = "语音消息";
            }
            msg.smsDo = SmsDoState.HAS_DO.getValue();
            SortEntry entry2 = mContactDao.findContact(account, address);
            if (entry2 != null) {
                msg.destId = entry2.first;
                msg.destNo = address;
                msg.destName = entry2.third;
            } else {
                msg.destNo = address;
                msg.destName = format_address;
            }
            ir = mHistoryDao2.saveMessage(msg);
            if (!(ir == null || msg.attachment == null)) {
                Bundle b2 = new Bundle();
                b2.putInt("message_id", ir.id);
                b2.putString("file_url", msg.attachment.fileUrl);
                b2.putString("filename", msg.attachment.fileName);
                b2.putString("memiType", msg.attachment.mimeType);
                kernelService.messageNotifier.handleResult(b2);
            }
        }
        // The index is recorded only after a successful insert. A null store skips both the load
        // id and sms_already_load.
        if (!(ir == null || commonInfoStore == null)) {
            commonInfoStore.setValue(CommonInfoKey.LOCALSMS_LOADID, account, String.valueOf(index));
            if (mLoadedConfig != null) {
                mLoadedConfig.save(AutoUpdateKey.sms_already_load, String.valueOf(index));
            }
        }
        // sendSmsNotify further limits notification to incoming messages. msg.direction must be
        // non-null.
        if (ok && ir != null) {
            sendSmsNotify(kernelService, msg, ir);
        }
        return ir;
    }

    private static void notifyRosterEtag(KernelService kernelService, CommonInfoStore commonInfoStore, String account) {
        String etag = commonInfoStore.getValue(account, CommonInfoKey.rostergroup_etag);
        if (Util.isEmpty(etag)) {
            etag = "";
        }
        Bundle b = new Bundle();
        b.putString("account", account);
        b.putString("etag", etag);
        kernelService.rosterGroupSync.handleDelayedRequest(b, 1);
    }

    private static void sendSmsNotify(KernelService kernelService, Message_History msg, InsertResult ir) {
        if (ir != null && msg != null && msg.direction.equalsIgnoreCase(MessageDirection.I.getValue())) {
            Bundle b = new Bundle();
            b.putBoolean("ok", true);
            b.putInt("message_id", ir.id);
            b.putString("account", msg.destId);
            b.putString("number", msg.destNo);
            b.putString("nickName", msg.destName);
            b.putString("content", msg.content);
            b.putString("type", "sms");
            kernelService.updateClient(58, b);
        }
    }

    /**
     * t selects the requests. Null or unknown types send nothing. All branches share bundle b, so
     * etag is added to it only by the branch that runs.
     */
    public static void dispatchDownload(String t, KernelService service, CommonInfoStore commonInfoStore, String account, int requestCounter) {
        Bundle b = new Bundle();
        b.putString("account", account);
        if (Util.NullToString(t).equals(SIMPLE_ROSTER_TYPE)) {
            String etag0 = commonInfoStore.getValue(account, CommonInfoKey.dlrosterinfo_simple_etag);
            b.putString("etag", Util.isEmpty(etag0) ? "0" : etag0);
            service.rosterInfoSimpleSync.handleResult(b);
        }
        if (Util.NullToString(t).equals(ROSTER_TYPE)) {
            String etag = commonInfoStore.getValue(account, CommonInfoKey.addresslist_etag);
            if (Util.isEmpty(etag)) {
                etag = "0";
            }
            b.putString("etag", etag);
            service.addressListSync.handleResult(b);
            boolean isFirstSync = false;
            String etag2 = commonInfoStore.getValue(account, CommonInfoKey.mixrostergroup_etag);
            String local_etag = commonInfoStore.getValue(account, CommonInfoKey.mixrostergroup_local_etag);
            if (Util.isEmpty(etag2)) {
                etag2 = "";
            }
            // Sync again when never synced or the last sync is at least a day old.
            if (Util.isEmpty(local_etag)) {
                isFirstSync = true;
            } else if (Util.isNotEmpty(local_etag)) {
                long currentDatetime = new Date().getTime();
                // local_etag holds the last sync time in milliseconds, and a non-numeric value
                // throws. Example: stored 1000 and now 86401000 gives a difference of 86400000,
                // exactly one day, so it syncs.
                long syncDate = Long.parseLong(local_etag);
                if (currentDatetime - syncDate >= 86400000L) {
                    isFirstSync = true;
                }
            }
            if (isFirstSync) {
                Bundle bundle = new Bundle();
                bundle.putString("account", account);
                bundle.putString("etag", etag2);
                bundle.putStringArrayList("groupIdArray", null);
                service.mixRosterGroupSync.requestDelayed(bundle, 1);
            }
        }
        if (Util.NullToString(t).equals(ADDRESS_LIST_TYPE)) {
            String etag3 = commonInfoStore.getValue(account, CommonInfoKey.dlrosterinfo_etag);
            if (Util.isEmpty(etag3)) {
                etag3 = "0";
            }
            b.putString("etag", etag3);
            service.addressListDownload.handleResult(b);
        }
        if (Util.NullToString(t).equals(OTHER_TYPE)) {
            service.loginStateHandler.handleResult(null);
            service.contactNotifier.handleResult(null);
            service.dataCallback.scheduleRetry(null, 30);
        }
    }

    /**
     * Returns false only when neither a register code nor a reset password code is parsed. The
     * reset code is tried only when no register code is found. A found code returns true either
     * way, but the client is notified only when requestType is true.
     */
    public static boolean verifySmsCode(KernelService kernelService, boolean requestType, String address, String content) {
        String regCode = SmsCodeParser.parseRegisterCode(address, content);
        if (!Util.isEmpty(regCode)) {
            if (requestType) {
                Bundle b = new Bundle();
                b.putBoolean("ok", true);
                b.putString("sms", regCode);
                kernelService.updateClient(198, b);
                System.out.println("-----短信验证码------" + regCode + "-----------------");
                return true;
            }
        } else {
            String mobile = SmsCodeParser.parseResetPasswordCode(address, content);
            if (!Util.isEmpty(mobile)) {
                if (requestType) {
                    Bundle b2 = new Bundle();
                    b2.putBoolean("ok", true);
                    b2.putString("sms", mobile);
                    kernelService.updateClient(198, b2);
                    System.out.println("-----短信验证码------" + mobile + "-----------------");
                    return true;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    private static void requestMixGroupSync(KernelService service, CommonInfoStore commonInfoStore, String account) {
        // Same once-a-day rule as the ROSTER_TYPE branch of dispatchDownload.
        String etag = commonInfoStore.getValue(account, CommonInfoKey.mixrostergroup_etag);
        String local_etag = commonInfoStore.getValue(account, CommonInfoKey.mixrostergroup_local_etag);
        if (Util.isEmpty(etag)) {
            etag = "";
        }
        boolean isFirstSync = false;
        if (Util.isEmpty(local_etag)) {
            isFirstSync = true;
        } else if (Util.isNotEmpty(local_etag)) {
            long currentDatetime = new Date().getTime();
            long syncDate = Long.parseLong(local_etag);
            if (currentDatetime - syncDate >= 86400000L) {
                isFirstSync = true;
            }
        }
        if (isFirstSync) {
            Bundle b = new Bundle();
            b.putString("account", account);
            b.putString("etag", etag);
            b.putStringArrayList("groupIdArray", null);
            service.mixRosterGroupSync.requestDelayed(b, 1);
        }
    }
}
