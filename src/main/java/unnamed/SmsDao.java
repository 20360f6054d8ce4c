package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public final class SmsDao extends EcpBaseDao {
    public static final Uri SMS_URI = Uri.parse("content://sms");
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_READ = "read";
    public static final String COLUMN_THREAD_ID = "thread_id";
    public static final String COLUMN_BODY = "body";
    public static final String COLUMN_ADDRESS = "address";
    public static final String COLUMN_SUBJECT = "subject";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_TYPE = "type";

    public SmsDao(Context appContext) {
        super(appContext);
    }

    /**
     * Writes the given value into the read column of the message with this _id; it returns false
     * only when the update throws and ignores the count of rows changed.
     */
    private boolean markRead(final int smsId, final int value) {
        boolean res = true;
        try {
            String where = COLUMN_ID + " = ? ";
            String[] selectionArgs = new String[] { String.valueOf(smsId) };
            
			ContentValues cv = new ContentValues();
			cv.put(COLUMN_READ, value);
			
            contentResolver.update(SMS_URI, cv, where, selectionArgs);
        } catch (Exception e) {
            logError(e);
            res = false;
        }
        return res;
    }

    /**
     * Returns true even when no row has this _id, because only an exception sets false.
     */
    public final boolean deleteSms(final int smsId) {
        boolean res = true;
        try {
            String where = COLUMN_ID + " = ? ";
            String[] selectionArgs = new String[] { String.valueOf(smsId) };
            contentResolver.delete(SMS_URI, where, selectionArgs);
        } catch (Exception e) {
            logError(e);
            res = false;
        }
        return res;
    }

    
}
