/*
 * Loads one message by row id from the platform SMS content provider and runs it through
 * WapPushParser. If the content parses, it builds a wap-push record for the session account and
 * logs whether building the record succeeded. run reads the address, date and body, strips the
 * sender, and parses only when both sender and body are non-empty.
 */
package unnamed;

import android.database.Cursor;
import android.net.Uri;

import base.tina.core.task.Task;

import com.quavivex.android.ecp.KernelService;

import java.util.Date;

import logic.extenal.android.dao.cache.DaoCache;
import logic.util.Util;

public final class SmsWapPushParseTask extends Task {

    public final static int SERIAL_NUM = -65578;

    private KernelService kernelService;

    /**
     * These are column names of the platform SMS provider. Only address, date and body are read,
     * and _id is used in the selection.
     */
    public final static Uri SMS_URI = Uri.parse("content://sms");
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_THREAD_ID = "thread_id";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_ADDRESS = "address";
    public static final String COLUMN_SUBJECT = "subject";
    public static final String COLUMN_BODY = "body";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_READ = "read";

    private int smsId;

    private SmsWapPushParseTask(KernelService kernelService, int smsId) {
        super(SERIAL_NUM);
        this.kernelService = kernelService;
        this.smsId = smsId;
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
            String account = AppSession.getSessionBundle().getString("account");

            // 查询短信内容
            Cursor cursor = kernelService.getContentResolver().query(SMS_URI,
                    new String[]{COLUMN_ADDRESS, COLUMN_DATE, COLUMN_BODY}, COLUMN_ID + " = ?",
                    new String[]{String.valueOf(smsId)}, null);
            String sender = null;
            String smsContent = null;
            long date = 0;
            if (cursor != null) {
                // Column indexes come from the returned projection. The cursor is closed whether
                // or not a row was found.
                int column_address_index = cursor.getColumnIndex(COLUMN_ADDRESS);
                int column_body_index = cursor.getColumnIndex(COLUMN_BODY);
                int column_date_index = cursor.getColumnIndex(COLUMN_DATE);
                if (cursor.moveToFirst()) {
                    sender = cursor.getString(column_address_index);
                    smsContent = cursor.getString(column_body_index);
                    date = cursor.getLong(column_date_index);
                }
                cursor.close();
            }

            AppLog.logDebugTagged("WAPPUSH", sender + " " + smsContent);

            if (Util.isNotEmpty(sender) && Util.isNotEmpty(smsContent)) {
                // addr & body 不为空
                sender = sender.replaceAll("\\+86", "");
                sender = sender.replaceAll(" ", "");
                WapPushInfo info = WapPushParser.parseInfo(sender, smsContent);
                if (info != null) {
                    WapPushResult record = null;

                    // A date of zero or below is replaced by the current time in milliseconds, so
                    // the record gets a positive timestamp.
                    if (date > 0) {
                        // The fifth argument is looked up in DaoCache's account-to-phone map by
                        // info.phoneKey.
                        record = WapPushParser.buildRecord(account, smsId, smsContent, sender, (String) DaoCache.getAccToPhone().get(info.phoneKey), date, info);
                    } else {
                        record = WapPushParser.buildRecord(account, smsId, smsContent, sender, (String) DaoCache.getAccToPhone().get(info.phoneKey), new Date().getTime(), info);
                    }
                    if (record == null) {
                        AppLog.logDebugTagged("WAPPUSH", "解析wappush url出错");
                    } else {
                        AppLog.logDebugTagged("WAPPUSH", "解析wappush url成功");
                    }
                }
            }

        }
    }
}
