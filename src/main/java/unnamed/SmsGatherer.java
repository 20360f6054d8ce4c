package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.quavivex.android.ecp.KernelService;
import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;
import com.pelnelor.tina.android.plugin.massage.sms.SmsMsgPack;
import com.pelnelor.tina.android.plugin.massage.sms.intercept.IMsgGather;

import java.util.Date;

import logic.util.Util;

/**
 * Receives intercepted SMS. It writes each one to the system inbox unless it carries a
 * verification code, then stores it in message history for the current account.
 */
public final class SmsGatherer implements IMsgGather {
    private static ContentResolver resolver;
    private UserDao2 accountStore;
    private MessageHistoryDao4 contactCache;
    protected boolean enabled;
    private ConfigStore loadStatus;
    private MessageHistoryDao2 messageStore;
    private CommonInfoStore etagStore;
    protected KernelService service;

    public SmsGatherer(KernelService service) {
        this.service = service;
        // resolver is static and is overwritten by every new instance.
        resolver = this.service.getContentResolver();
        this.accountStore = new UserDao2(this.service);
        this.contactCache = new MessageHistoryDao4(this.service);
        this.messageStore = new MessageHistoryDao2(this.service);
        this.loadStatus = new ConfigStore(this.service);
        this.etagStore = new CommonInfoStore(this.service);
    }

    @Override
    public final void gatherMsg(SmsMsgPack smsMsgPack) {
        try {
            // Dashes are stripped before the thread lookup and inbox insert. formatPhone runs only
            // afterwards, so the inbox gets the unformatted address.
            String address = smsMsgPack.address.replaceAll("-", "");
            String content = smsMsgPack.content;
            // The local receive time in milliseconds serves as both the inbox date and the history
            // timestamp.
            long mSmsid = new Date().getTime();
            long generateThreadId = ThreadIdResolver.getOrCreateThreadId(this.service, address);
            ContentValues values = new ContentValues();
            values.put("thread_id", Long.valueOf(generateThreadId));
            values.put("address", address);
            values.put("date", Long.valueOf(mSmsid));
            values.put("protocol", "0");
            values.put("read", "0");
            values.put("status", "-1");
            values.put("body", content);
            System.out.println("-----收到短信----" + generateThreadId + "--" + smsMsgPack.address + "----" + smsMsgPack.content + "-----------------");
            address = PhoneUtil.formatPhone(address);
            // Verification code messages go to the client only and are never written to the inbox
            // or history.
            if (!SmsRecordWriter.verifySmsCode(this.service, true, address, content)) {
                Uri uri = resolver.insert(Uri.parse("content://sms/inbox"), values);
                System.out.println("-----写入系统------" + uri + "-----------------");
                if (uri != null) {
                    // The new inbox row id is the last path segment. A non-numeric segment throws
                    // and is caught below.
                    int mSmsIndex = Integer.parseInt(uri.getLastPathSegment());
                    String mAccount = null;
                    if (AppSession.getSessionBundle() != null) {
                        mAccount = AppSession.getSessionBundle().getString("account");
                    }
                    // The session account wins, and the last logged-in user is the fallback. With
                    // neither, nothing is stored in history.
                    if (Util.isEmpty(mAccount)) {
                        mAccount = this.accountStore.getLastLoginUserId();
                    }
                    if (Util.isNotEmpty(mAccount)) {
                        int loadId = 0;
                        String loadIdValue = this.etagStore.getValue(mAccount, CommonInfoKey.LOCALSMS_LOADID);
                        // A missing or non-numeric load id counts as 0.
                        if (Util.isNotEmpty(loadIdValue) && Util.isNumeric(loadIdValue)) {
                            loadId = Integer.parseInt(loadIdValue);
                        }
                        // Only the message right after the last loaded one is stored directly; otherwise a reload is requested.
                        if (loadId == 0) {
                            this.service.remoteNoticeHandler.sendRemoteNoticeWithFlag(null, false, mAccount);
                        } else if (loadId == mSmsIndex - 1) {
                            // Example: loadId 41 and new index 42 stores directly. Index 44 falls
                            // to the refresh below with true.
                            SmsRecordWriter.saveIncomingSms(this.service, mAccount, true, this.messageStore, this.contactCache, this.etagStore, this.loadStatus, mSmsIndex, address, PhoneUtil.formatPhone(address), content, mSmsid, MessageDirection.I.getValue(), MessageStatus.unreaded.getValue());
                        } else {
                            this.service.remoteNoticeHandler.sendRemoteNoticeWithFlag(null, true, mAccount);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure, including a null address, is printed and swallowed; the caller never
            // sees it.
            e.printStackTrace();
        }
    }
}
