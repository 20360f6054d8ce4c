/*
 * Stores and accumulates per-user, per-phone call and SMS weights in the weight_detail table
 * reached through the provider URI. saveWeight is the public entry point: it resolves the current
 * user id, then either adds the new amounts to an existing row through updateWeight or looks up a
 * contact id and inserts a fresh row. The private readers each query the same user_id/phone pair
 * and read only the first matching row. Every insert, update and delete made through this class is
 * followed by a change notification on the URI it wrote to.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import logic.util.Util;

/**
 * 好友热度表
 */
public final class CallWeightDao extends EcpBaseDao {

    /**
     * Static and reassigned by every constructor to the same parsed value, so all instances share
     * it; it is unset until the first instance is built.
     */
    private static Uri weightDetailUri;
    public static final int DEFAULT_LIMIT = 20;
    private UserDao2 accountHelper;
    public ContactProvider contactDao;

    public CallWeightDao(Context context) {
        super(context);
        weightDetailUri = Uri.parse(WEIGHT_DETAIL_URI);
        accountHelper = new UserDao2(context);
        contactDao = new ContactProvider(context);
    }

    /**
     * With no where clause, this sets call_weight to "0" on every row of the table and leaves
     * sms_weight untouched; it returns the updated row count, or -1 when the update throws.
     */
    private int resetCallWeight() {
        int result = -1;
        ContentValues values = new ContentValues();
        values.put("call_weight", "0");
        try {
            result = update(weightDetailUri, values, null, null);
        } catch (Exception e) {
            logError(e);
        }
        return result;
    }

    private boolean hasContact(String userId, String phone) {
        boolean bExist = false;
        int contactId = -1;
        Cursor cursor = null;
        // A null or empty phone returns false without running a query.
        if ((phone != null) && !Util.isEmpty(phone)) {
            try {
                cursor = query(weightDetailUri, new String[] { "contact_id" },
                        "user_id = ? and " + "phone = ?", new String[] {
                                userId, phone }, null);
                if ((cursor != null) && cursor.moveToFirst()) {
                    contactId = cursor.getInt(cursor
                            .getColumnIndex("contact_id"));
                }
                // -1 serves as the "no row" marker, so a row whose stored contact_id is -1 also
                // counts as absent.
                if (contactId != -1) {
                    bExist = true;
                }
            } catch (Exception e) {
                logError(e);
            } finally {
                closeCursor(cursor);
            }
        }
        return bExist;
    }

    /**
     * Adds the given increments to the stored weights and keeps the later of the two last times;
     * for example, stored call_weight 5 and lasttime 1000, called with callWeight 2 and lastTime
     * 900, writes call_weight 7 and lasttime 1000. updatetime is overwritten as given. The method
     * returns true whether or not the write succeeds, because any exception is only logged.
     */
    private boolean updateWeight(String userId, String phone, long lastTime,
            long callWeight, long smsWeight, long updatetime) {
        try {
            WeightRecord lastInfo = findWeightRecord(userId, phone);
            ContentValues values = new ContentValues();
            values.put("call_weight", lastInfo.callWeight + callWeight);
            if (lastInfo.lastTime > lastTime) {
                values.put("lasttime", lastInfo.lastTime);
            } else {
                values.put("lasttime", lastTime);
            }
            values.put("sms_weight", lastInfo.smsWeight + smsWeight);
            values.put("updatetime", updatetime);
            update(weightDetailUri, values, "user_id = ? and phone = ? ",
                    new String[] { userId, phone });
        } catch (Exception e) {
            logError(e);
        }
        return true;
    }

    /**
     * Returns the first row for the user and phone, or null when there is no row or the query
     * fails; the caller must handle null.
     */
    private WeightRecord findWeightRecord(String userId, String phone) {
        WeightRecord info = null;
        Cursor cursor = null;
        try {
            cursor = query(weightDetailUri, null, "user_id = ? and "
                    + "phone = ?", new String[] { userId, phone }, null);
            if (null != cursor) {
                int contentIdIndex = cursor.getColumnIndex("contact_id");
                int phoneIndex = cursor.getColumnIndex("phone");
                int timeIndex = cursor.getColumnIndex("lasttime");
                int callWeightIndex = cursor.getColumnIndex("call_weight");
                int smsWeightIndex = cursor.getColumnIndex("sms_weight");
                if (cursor.moveToFirst()) {
                    info = new WeightRecord();
                    info.contactId = cursor.getInt(contentIdIndex);
                    info.phone = cursor.getString(phoneIndex);
                    info.lastTime = cursor.getLong(timeIndex);
                    info.callWeight = (cursor.getLong(callWeightIndex));
                    info.smsWeight = cursor.getLong(smsWeightIndex);
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(cursor);
        }
        return info;
    }

    /**
     * Sums call_weight and sms_weight from the first matching row; for example, 3 and 4 give 7. It
     * returns 0 when there is no row or the query fails.
     */
    private long getTotalWeight(String userId, String phone) {
        long weight = 0;
        Cursor cursor = null;
        try {
            cursor = query(weightDetailUri, new String[] { "call_weight",
                    "sms_weight" }, "user_id = ? and " + "phone = ?",
                    new String[] { userId, phone }, null);
            if (null != cursor) {
                int callWeightIndex = cursor.getColumnIndex("call_weight");
                int smsWeightIndex = cursor.getColumnIndex("sms_weight");
                if (cursor.moveToFirst()) {
                    weight = cursor.getLong(callWeightIndex);
                    weight += cursor.getLong(smsWeightIndex);
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            closeCursor(cursor);
        }
        return weight;
    }

    /**
     * Each write override notifies observers of the same URI after the write, even when no rows
     * changed, so observers registered on weight_detail see changes made through this DAO.
     */
    @Override
    public final int update(Uri uri, ContentValues values, String where,
            String[] selectionArgs) {
        int lines = super.update(uri, values, where, selectionArgs);
        contentResolver.notifyChange(uri, null);
        return lines;
    }

    @Override
    public final int delete(Uri uri, String where, String[] selectionArgs) {
        int lines = super.delete(uri, where, selectionArgs);
        contentResolver.notifyChange(uri, null);
        return lines;
    }

    @Override
    public final Uri insert(Uri uri, ContentValues values) {
        Uri result = super.insert(uri, values);
        contentResolver.notifyChange(uri, null);
        return result;
    }

    public final boolean saveWeight(String phone, long lastTime,
            long callWeight, long smsWeight, long updatetime) {
        boolean result = false;
        String userId;
        // Without a session bundle, the user id falls back to the last logged-in user; if that is
        // empty, nothing is saved and the method returns false.
        if (AppSession.getSessionBundle() == null) {
            userId = accountHelper.getLastLoginUserId();
            if (Util.isEmpty(userId))
                return result;
        } else {
            userId = AppSession.getSessionBundle().getString("account");
        }
        // When a row already exists, the amounts are accumulated and the result from updateWeight
        // is returned.
        if (hasContact(userId, phone) == true) { /* 如果当前已经有这个联系人的信息 */
            result = updateWeight(userId, phone, lastTime, callWeight,
                    smsWeight, updatetime);
            return result;
        }
        int contactId;
        try {
            // The phone is passed to the contact lookup; -1 means no matching contact, so no row
            // is created and the method returns false.
            contactId = contactDao.getContactIdByLookupKey(phone, userId);
            if (-1 == contactId) {
                return result;
            }
            ContentValues values = new ContentValues();
            values.put("user_id", userId);
            values.put("contact_id", contactId);
            values.put("phone", phone);
            values.put("call_weight", callWeight);
            values.put("sms_weight", smsWeight);
            values.put("lasttime", lastTime);
            values.put("updatetime", updatetime);
            // The returned Uri is not checked; result becomes true once insert returns without
            // throwing.
            insert(weightDetailUri, values);
            result = true;
        } catch (Exception e) {
            logError(e);
        }
        return result;
    }
}
