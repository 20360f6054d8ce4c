/*
 * Reads and writes rows of a user table reached through one content URI, using the query, update,
 * insert and delete methods inherited from EcpBaseDao, and maps rows to and from User beans. Most
 * methods pick rows with a bound "user_id = ?" argument. The login lookups instead select rows
 * whose is_passwd and is_inited both equal ConfigFlag.Y, ordered by login_time with the newest
 * first. Writers copy only the User fields that pass emptiness or Y/N flag checks, so unset fields
 * keep their stored values, while a few writers put a blank for a missing value. Most methods
 * catch exceptions, log them and return null, false or an empty list, and every query closes its
 * cursor in a finally block.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;

import logic.extenal.android.bean.User;
import logic.util.Util;

public final class UserDao2
        extends EcpBaseDao
{
    /**
     * Static, so all instances and any outside reader share one value. No initializer sets it, so
     * it stays null until the first UserDao2 is constructed, and each later construction assigns
     * the same URI again.
     */
    public static Uri userUri;

    public UserDao2(Context context)
    {
        super(context);
        // Every query, update, insert and delete in this class passes this URI, so an instance
        // must be built before any of them runs.
        userUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.user");
    }

    /**
     * Writes the SMS-related columns of one user. bind_phone and sms_sign are always written, as
     * an empty string when the User field is empty, so they can clear old values. sendsms_type and
     * callphone_type are written only when set, so an empty type keeps the stored one. Returns
     * false for an empty userId or on any exception, which is dropped without logging.
     */
    private boolean updateSmsSettings(String userId, User user)
    {
        boolean ok = false;
        try
        {
            if (!Util.isEmpty(userId))
            {
                ContentValues values = new ContentValues();
                String[] selectionArgs = new String[1];
                selectionArgs[0] = userId;
                if (!Util.isEmpty(user.bind_phone)) {
                    values.put("bind_phone", user.bind_phone);
                } else {
                    values.put("bind_phone", "");
                }
                if (!Util.isEmpty(user.sms_sign)) {
                    values.put("sms_sign", user.sms_sign);
                } else {
                    values.put("sms_sign", "");
                }
                if (!Util.isEmpty(user.sendSMSType)) {
                    values.put("sendsms_type", user.sendSMSType);
                }
                if (!Util.isEmpty(user.CallPhoneType)) {
                    values.put("callphone_type", user.CallPhoneType);
                }
                // The row count from update is not checked, so a userId with no matching row still
                // yields true.
                update(userUri, values, "user_id = ? ", selectionArgs);
                ok = true;
            }
            else
            {
                return ok;
            }
        }
        catch (Exception e) {}
        return ok;
    }

    /**
     * Returns the nickname of the first row with this user id. Returns null when no row matches,
     * the cursor is null, or the query throws.
     */
    private String queryNickname(String userId)
    {
        Cursor cursor = null;
        try
        {
            String[] projection = new String[1];
            projection[0] = "nickname";
            String[] selectionArgs = new String[1];
            selectionArgs[0] = userId;
            cursor = query(userUri, projection, "user_id = ?", selectionArgs, null);
            if (cursor != null)
            {
                int i = cursor.getColumnIndex("nickname");
                // Only the first row is read, so any further rows with the same user_id are
                // ignored.
                if (cursor.moveToFirst()) {
                    return cursor.getString(i);
                }
            }
            return null;
        }
        catch (Exception e)
        {
            logError(e);
            return null;
        }
        finally
        {
            closeCursor(cursor);
        }
    }

    /**
     * Lists every user whose is_passwd and is_inited both equal ConfigFlag.Y, most recent login
     * first. For rows with login_time 300, 100 and 200, the list order is 300, 200, 100. An error
     * midway keeps the users already added, and the returned list is never null.
     */
    private ArrayList<User> queryLoginUsers()
    {
        ArrayList<User> users = new ArrayList<>();
        Cursor cursor = null;
        try
        {
            String[] projection = new String[8];
            projection[0] = "user_id";
            projection[1] = "passwd";
            projection[2] = "ecp_number";
            projection[3] = "realname";
            projection[4] = "nickname";
            projection[5] = "key";
            projection[6] = "imsi";
            projection[7] = "img_blob";
            String selection = new StringBuilder().append("is_passwd = ? and ").append("is_inited = ? ").toString();
            String[] selectionArgs = new String[2];
            selectionArgs[0] = ConfigFlag.Y.getValue();
            selectionArgs[1] = ConfigFlag.Y.getValue();
            // The sort clause has no limit, unlike the one in getLastLoginUser, so all matching
            // rows come back.
            cursor = query(userUri, projection, selection, selectionArgs, "login_time desc ");
            if (cursor != null)
            {
                // Indices are found once, outside the loop, and reused for every row. The eight
                // reads rely on the projection above naming exactly these columns.
                int i = cursor.getColumnIndex("user_id");
                int j = cursor.getColumnIndex("passwd");
                int k = cursor.getColumnIndex("ecp_number");
                int m = cursor.getColumnIndex("realname");
                int n = cursor.getColumnIndex("nickname");
                int i1 = cursor.getColumnIndex("key");
                int i2 = cursor.getColumnIndex("imsi");
                int i3 = cursor.getColumnIndex("img_blob");
                while (cursor.moveToNext())
                {
                    User user = new User();
                    user.user_id = cursor.getString(i);
                    user.passwd = cursor.getString(j);
                    user.ecp_number = cursor.getString(k);
                    user.realname = cursor.getString(m);
                    user.nickname = cursor.getString(n);
                    user.key = cursor.getString(i1);
                    user.imsi = cursor.getString(i2);
                    // The image comes back as raw bytes through getBlob, while every other column
                    // here is read as text.
                    user.img_blob = cursor.getBlob(i3);
                    users.add(user);
                }
            }
        }
        catch (Exception e)
        {
            logError(e);
        }
        finally
        {
            closeCursor(cursor);
        }
        return users;
    }

    /**
     * Deletes the rows whose user_id equals userId and reports only whether the call threw. The
     * result is true even when no row matched, and false after logging an exception.
     */
    private boolean deleteUser(String userId)
    {
        boolean ok = true;
        try
        {
            String[] selectionArgs = new String[1];
            selectionArgs[0] = userId;
            delete(userUri, "user_id = ? ", selectionArgs);
        }
        catch (Exception e)
        {
            logError(e);
            ok = false;
        }
        return ok;
    }

    private String querySkin(String userId)
    {
        Cursor cursor = null;
        try
        {
            String[] projection = new String[1];
            projection[0] = "skin";
            String[] selectionArgs = new String[1];
            selectionArgs[0] = userId;
            cursor = query(userUri, projection, "user_id = ? ", selectionArgs, null);
            if (cursor != null)
            {
                if (cursor.moveToFirst()) {
                    // Index 0 is the skin column, because the projection holds only that one
                    // column.
                    return cursor.getString(0);
                }
            }
            return null;
        }
        catch (Exception e)
        {
            logError(e);
            return null;
        }
        finally
        {
            closeCursor(cursor);
        }
    }

    /**
     * Sets city_code for userId, and skips the write when userId is empty. There is no try block,
     * so an exception from update reaches the caller.
     */
    private void updateCityCode(String userId, String cityCode)
    {
        if (!Util.isEmpty(userId))
        {
            ContentValues values = new ContentValues();
            String[] selectionArgs = new String[1];
            selectionArgs[0] = userId;
            // cityCode is put as given with no emptiness check, so a null or empty value is stored
            // as it is.
            values.put("city_code", cityCode);
            update(userUri, values, "user_id = ? ", selectionArgs);
        }
    }

    /**
     * Sets the skin column for userId with no check on either argument and no exception handling,
     * so any error from update reaches the caller.
     */
    private void updateSkin(String userId, String skin)
    {
        ContentValues values = new ContentValues();
        String[] selectionArgs = new String[1];
        selectionArgs[0] = userId;
        values.put("skin", skin);
        update(userUri, values, "user_id = ? ", selectionArgs);
    }

    /**
     * Returns the most recently logged-in user whose is_passwd and is_inited both equal
     * ConfigFlag.Y, or null when none matches. Only these eleven columns are read, so flags,
     * mobile, email, login_time and the other fields that getUser fills stay unset on the returned
     * User.
     */
    public final User getLastLoginUser()
    {
        Cursor cursor = null;
        User user = null;
        try
        {
            String[] projection = new String[11];
            projection[0] = "user_id";
            projection[1] = "passwd";
            projection[2] = "ecp_number";
            projection[3] = "realname";
            projection[4] = "nickname";
            projection[5] = "key";
            projection[6] = "remark";
            projection[7] = "imsi";
            projection[8] = "bind_phone";
            projection[9] = "img_blob";
            projection[10] = "permission";
            String selection = new StringBuilder().append("is_passwd = ? and ").append("is_inited = ? ").toString();
            String[] selectionArgs = new String[2];
            selectionArgs[0] = ConfigFlag.Y.getValue();
            selectionArgs[1] = ConfigFlag.Y.getValue();
            // The sort string ends in limit 1 offset 0, asking for one row. With login_time values
            // 100 and 250, the row with 250 is returned.
            cursor = query(userUri, projection, selection, selectionArgs, "login_time desc limit 1 offset 0");
            if (cursor != null)
            {
                int i = cursor.getColumnIndex("user_id");
                int j = cursor.getColumnIndex("passwd");
                int k = cursor.getColumnIndex("ecp_number");
                int m = cursor.getColumnIndex("realname");
                int n = cursor.getColumnIndex("nickname");
                int i1 = cursor.getColumnIndex("key");
                int i2 = cursor.getColumnIndex("imsi");
                int i3 = cursor.getColumnIndex("bind_phone");
                int i4 = cursor.getColumnIndex("img_blob");
                int i5 = cursor.getColumnIndex("permission");
                int i6 = cursor.getColumnIndex("remark");
                // Without a first row, user stays null and the method returns null.
                if (cursor.moveToFirst())
                {
                    user = new User();
                    user.user_id = cursor.getString(i);
                    user.passwd = cursor.getString(j);
                    user.ecp_number = cursor.getString(k);
                    user.realname = cursor.getString(m);
                    user.nickname = cursor.getString(n);
                    user.key = cursor.getString(i1);
                    user.imsi = cursor.getString(i2);
                    user.bind_phone = cursor.getString(i3);
                    user.img_blob = cursor.getBlob(i4);
                    user.permission = cursor.getString(i5);
                    user.remark = cursor.getString(i6);
                }
            }
        }
        catch (Exception e)
        {
            // a partly filled user is still returned
            logError(e);
        }
        finally
        {
            closeCursor(cursor);
        }
        return user;
    }

    /**
     * Loads every stored field of one user by id and turns the businesscode text into a
     * BusinessStatus through BusinessStatus.fromCode. Returns null when no row matches or the
     * cursor is null.
     */
    public final User getUser(String userId)
    {
        Cursor cursor = null;
        // The requested id goes to AppLog before the query runs, even when it is null or has no
        // row.
        AppLog.logPrimary("getUser" + userId);
        User user = null;
        try
        {
            String[] selectionArgs = new String[1];
            selectionArgs[0] = userId;
            // A null projection returns all columns, and each field below finds its column by
            // name, so the column order of the table does not matter.
            cursor = query(userUri, null, "user_id = ? ", selectionArgs, null);
            if (cursor != null && cursor.moveToFirst())
            {
                user = new User();
                user.user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                user.passwd = cursor.getString(cursor.getColumnIndex("passwd"));
                user.is_passwd = cursor.getString(cursor.getColumnIndex("is_passwd"));
                user.status = cursor.getString(cursor.getColumnIndex("status"));
                user.is_sound = cursor.getString(cursor.getColumnIndex("is_sound"));
                user.is_vibrator = cursor.getString(cursor.getColumnIndex("is_vibrator"));
                user.ecp_number = cursor.getString(cursor.getColumnIndex("ecp_number"));
                user.bind_phone = cursor.getString(cursor.getColumnIndex("bind_phone"));
                user.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
                user.second_mobile = cursor.getString(cursor.getColumnIndex("second_mobile"));
                user.officevpn = cursor.getString(cursor.getColumnIndex("officevpn"));
                user.mobilevpn = cursor.getString(cursor.getColumnIndex("mobilevpn"));
                user.realname = cursor.getString(cursor.getColumnIndex("realname"));
                user.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                user.img_blob = cursor.getBlob(cursor.getColumnIndex("img_blob"));
                user.img_path = cursor.getString(cursor.getColumnIndex("img_path"));
                user.sex = cursor.getString(cursor.getColumnIndex("sex"));
                user.email = cursor.getString(cursor.getColumnIndex("email"));
                user.remark = cursor.getString(cursor.getColumnIndex("remark"));
                user.sms_sign = cursor.getString(cursor.getColumnIndex("sms_sign"));
                user.is_inited = cursor.getString(cursor.getColumnIndex("is_inited"));
                user.syn_roster = cursor.getString(cursor.getColumnIndex("syn_roster"));
                user.syn_pab = cursor.getString(cursor.getColumnIndex("syn_pab"));
                user.syn_eba = cursor.getString(cursor.getColumnIndex("syn_eba"));
                user.syn_mobile = cursor.getString(cursor.getColumnIndex("syn_mobile"));
                user.key = cursor.getString(cursor.getColumnIndex("key"));
                user.imsi = cursor.getString(cursor.getColumnIndex("imsi"));
                user.permission = cursor.getString(cursor.getColumnIndex("permission"));
                user.businessStatus = BusinessStatus.fromCode(cursor.getString(cursor.getColumnIndex("businesscode")));
                user.CallPhoneType = cursor.getString(cursor.getColumnIndex("callphone_type"));
                user.sendSMSType = cursor.getString(cursor.getColumnIndex("sendsms_type"));
                // login_time is read as a long, the same numeric form that insertUser and
                // updateUser2 write.
                user.login_time = cursor.getLong(cursor.getColumnIndex("login_time"));
            }
        }
        catch (Exception e)
        {
            // a partly filled user is still returned
            logError(e);
        }
        finally
        {
            closeCursor(cursor);
        }
        return user;
    }

    /**
     * Stores photo bytes in img_blob and a path in img_path for userId. Each part is written only
     * when present, so giving only one of them leaves the other column as it was.
     */
    public final boolean updateUserImage(String userId, PhotoInfo photoInfo)
    {
        boolean ok = true;
        try
        {
            String[] selectionArgs = new String[1];
            selectionArgs[0] = userId;
            ContentValues values = new ContentValues();
            if (photoInfo.photoData != null) {
                values.put("img_blob", photoInfo.photoData);
            }
            if (Util.isNotEmpty(photoInfo.imagePath)) {
                values.put("img_path", photoInfo.imagePath);
            }
            // The update runs only if image data or a non-empty path was given. Otherwise nothing
            // is written and true is still returned. A null photoInfo throws inside the try,
            // which yields false.
            if (values.size() > 0) {
                update(userUri, values, "user_id = ? ", selectionArgs);
            }
        }
        catch (Exception e)
        {
            logError(e);
            ok = false;
        }
        return ok;
    }

    /**
     * Overwrites passwd for userId after passing the value through Util.NullToString. Returns true
     * once update returns for a non-empty userId, and false for an empty one or after logging an
     * exception.
     */
    public final boolean updatePasswd(String userId, String passwd)
    {
        boolean ok = false;
        try
        {
            if (!Util.isEmpty(userId))
            {
                ContentValues values = new ContentValues();
                String[] selectionArgs = new String[1];
                selectionArgs[0] = userId;
                // The passwd column is written on every call with a non-empty id, whatever
                // passwd holds.
                values.put("passwd", Util.NullToString(passwd));
                update(userUri, values, "user_id = ? ", selectionArgs);
                ok = true;
            }
        }
        catch (Exception e)
        {
            logError(e);
        }
        return ok;
    }

    /**
     * Updates the editable profile fields of one user. realname, nickname, remark, mobile,
     * second_mobile and email are each written only when not null, so an empty string does clear a
     * column while null leaves it unchanged. A null user throws inside the try and gives false.
     */
    public final boolean updateUserInfo(String userId, User user)
    {
        boolean ok = false;
        try
        {
            if (!Util.isEmpty(userId))
            {
                ContentValues values = new ContentValues();
                String[] selectionArgs = new String[1];
                selectionArgs[0] = userId;
                if (user.realname != null) {
                    values.put("realname", user.realname);
                }
                if (user.nickname != null) {
                    values.put("nickname", user.nickname);
                }
                if (user.remark != null) {
                    values.put("remark", user.remark);
                }
                if (user.mobile != null) {
                    values.put("mobile", user.mobile);
                }
                if (user.second_mobile != null) {
                    values.put("second_mobile", user.second_mobile);
                }
                if (user.email != null) {
                    values.put("email", user.email);
                }
                // sex is written only when it equals the M, F or O value of Gender. Any other
                // string leaves the stored sex unchanged.
                if ((user.sex != null) && ((user.sex.equals(Gender.M.getValue())) || (user.sex.equals(Gender.F.getValue())) || (user.sex.equals(Gender.O.getValue())))) {
                    values.put("sex", user.sex);
                }
                // update is called even when no field passed its check and values is empty.
                update(userUri, values, "user_id = ? ", selectionArgs);
                ok = true;
            }
        }
        catch (Exception e)
        {
            logError(e);
        }
        return ok;
    }

    /**
     * Updates the login-related columns for userId and, when fullUpdate is true, the profile
     * columns too. passwd, imsi, key and bind_phone are written only when non-empty. The user is
     * logged before the try, so a null user is logged first and then throws on the first field
     * access, giving false.
     */
    public final boolean updateUser2(String userId, User user, boolean fullUpdate)
    {
        boolean ok = false;
        AppLog.logPrimary("updateUser() " + user);
        try
        {
            if (!Util.isEmpty(userId))
            {
                ContentValues values = new ContentValues();
                String[] selectionArgs = new String[1];
                selectionArgs[0] = userId;
                if (Util.isNotEmpty(user.passwd)) {
                    values.put("passwd", user.passwd);
                }
                // Example: an is_passwd equal to the value of ConfigFlag.Y or ConfigFlag.N is
                // written. An empty or any other value leaves the stored flag as it was.
                if ((!Util.isEmpty(user.is_passwd)) && ((user.is_passwd.equals(ConfigFlag.Y.getValue())) || (user.is_passwd.equals(ConfigFlag.N.getValue())))) {
                    values.put("is_passwd", user.is_passwd);
                }
                if ((!Util.isEmpty(user.is_inited)) && ((user.is_inited.equals(ConfigFlag.Y.getValue())) || (user.is_inited.equals(ConfigFlag.N.getValue())))) {
                    values.put("is_inited", user.is_inited);
                }
                if (!Util.isEmpty(user.imsi)) {
                    values.put("imsi", user.imsi);
                }
                if (!Util.isEmpty(user.key)) {
                    values.put("key", user.key);
                }
                if (!Util.isEmpty(user.bind_phone)) {
                    values.put("bind_phone", user.bind_phone);
                }
                // A login_time of zero or less is treated as unset and keeps the stored time.
                if (user.login_time > 0L) {
                    values.put("login_time", Long.valueOf(user.login_time));
                }
                // full update: overwrite the profile columns as well
                if (fullUpdate)
                {
                    // status is put without Util.NullToString, unlike the columns after it, so it
                    // is stored exactly as held, including null.
                    values.put("status", user.status);
                    values.put("ecp_number", Util.NullToString(user.ecp_number));
                    values.put("mobile", Util.NullToString(user.mobile));
                    values.put("second_mobile", Util.NullToString(user.second_mobile));
                    values.put("officevpn", Util.NullToString(user.officevpn));
                    values.put("mobilevpn", Util.NullToString(user.mobilevpn));
                    values.put("realname", Util.NullToString(user.realname));
                    values.put("nickname", Util.NullToString(user.nickname));
                    values.put("img_path", Util.NullToString(user.img_path));
                    values.put("sex", Util.NullToString(user.sex));
                    values.put("email", Util.NullToString(user.email));
                    values.put("remark", Util.NullToString(user.remark));
                    values.put("sms_sign", Util.NullToString(user.sms_sign));
                }
                update(userUri, values, "user_id = ? ", selectionArgs);
                ok = true;
            }
        }
        catch (Exception e)
        {
            logError(e);
        }
        return ok;
    }

    /**
     * Inserts a new user row. Returns false and inserts nothing unless both user_id and passwd are
     * non-empty. Every other column is added only when its field is non-empty or, for the Y/N
     * flags, equals a ConfigFlag Y or N value. Columns that fail their check are left out of the
     * insert.
     */
    public final boolean insertUser(User user)
    {
        boolean ok = false;
        try
        {
            if ((!Util.isEmpty(user.user_id)) && (!Util.isEmpty(user.passwd)))
            {
                ContentValues values = new ContentValues();
                values.put("user_id", user.user_id);
                // Always true here, because the outer condition already requires a non-empty
                // passwd.
                if (Util.isNotEmpty(user.passwd)) {
                    values.put("passwd", user.passwd);
                }
                if ((!Util.isEmpty(user.is_passwd)) && ((user.is_passwd.equals(ConfigFlag.Y.getValue())) || (user.is_passwd.equals(ConfigFlag.N.getValue())))) {
                    values.put("is_passwd", user.is_passwd);
                }
                if (!Util.isEmpty(user.status)) {
                    values.put("status", user.status);
                }
                if ((!Util.isEmpty(user.is_sound)) && ((user.is_sound.equals(ConfigFlag.Y.getValue())) || (user.is_sound.equals(ConfigFlag.N.getValue())))) {
                    values.put("is_sound", user.is_sound);
                }
                if ((!Util.isEmpty(user.is_vibrator)) && ((user.is_vibrator.equals(ConfigFlag.Y.getValue())) || (user.is_vibrator.equals(ConfigFlag.N.getValue())))) {
                    values.put("is_vibrator", user.is_vibrator);
                }
                if (!Util.isEmpty(user.ecp_number)) {
                    values.put("ecp_number", user.ecp_number);
                }
                if (!Util.isEmpty(user.bind_phone)) {
                    values.put("bind_phone", user.bind_phone);
                }
                if (!Util.isEmpty(user.mobile)) {
                    values.put("mobile", user.mobile);
                }
                if (!Util.isEmpty(user.second_mobile)) {
                    values.put("second_mobile", user.second_mobile);
                }
                if (!Util.isEmpty(user.officevpn)) {
                    values.put("officevpn", user.officevpn);
                }
                if (!Util.isEmpty(user.mobilevpn)) {
                    values.put("mobilevpn", user.mobilevpn);
                }
                if (!Util.isEmpty(user.realname)) {
                    values.put("realname", user.realname);
                }
                if (!Util.isEmpty(user.nickname)) {
                    values.put("nickname", user.nickname);
                }
                if (Util.isNotEmpty(user.img_path)) {
                    values.put("img_path", user.img_path);
                }
                // Only the Gender M or F values are kept. updateUserInfo also accepts O, but an O
                // value is left out of this insert.
                if ((!Util.isEmpty(user.sex)) && ((user.sex.equals(Gender.M.getValue())) || (user.sex.equals(Gender.F.getValue())))) {
                    values.put("sex", user.sex);
                }
                if (!Util.isEmpty(user.email)) {
                    values.put("email", user.email);
                }
                if (!Util.isEmpty(user.remark)) {
                    values.put("remark", user.remark);
                }
                if (!Util.isEmpty(user.sms_sign)) {
                    values.put("sms_sign", user.sms_sign);
                }
                if (!Util.isEmpty(user.key)) {
                    values.put("key", user.key);
                }
                // When missing or invalid, is_inited defaults to ConfigFlag.Y, so a new row meets
                // the is_inited half of the login lookups. is_passwd gets no such default.
                if ((!Util.isEmpty(user.is_inited)) && ((user.is_inited.equals(ConfigFlag.Y.getValue())) || (user.is_inited.equals(ConfigFlag.N.getValue())))) {
                    values.put("is_inited", user.is_inited);
                } else {
                    values.put("is_inited", ConfigFlag.Y.getValue());
                }
                if ((!Util.isEmpty(user.syn_roster)) && ((user.syn_roster.equals(ConfigFlag.Y.getValue())) || (user.syn_roster.equals(ConfigFlag.N.getValue())))) {
                    values.put("syn_roster", user.syn_roster);
                }
                if ((!Util.isEmpty(user.syn_pab)) && ((user.syn_pab.equals(ConfigFlag.Y.getValue())) || (user.syn_pab.equals(ConfigFlag.N.getValue())))) {
                    values.put("syn_pab", user.syn_pab);
                }
                if ((!Util.isEmpty(user.syn_eba)) && ((user.syn_eba.equals(ConfigFlag.Y.getValue())) || (user.syn_eba.equals(ConfigFlag.N.getValue())))) {
                    values.put("syn_eba", user.syn_eba);
                }
                if ((!Util.isEmpty(user.syn_mobile)) && ((user.syn_mobile.equals(ConfigFlag.Y.getValue())) || (user.syn_mobile.equals(ConfigFlag.N.getValue())))) {
                    values.put("syn_mobile", user.syn_mobile);
                }
                if (!Util.isEmpty(user.imsi)) {
                    values.put("imsi", user.imsi);
                }
                if (!Util.isEmpty(user.permission)) {
                    values.put("permission", user.permission);
                }
                // user.businessStatus must be non-null. Otherwise getCode throws, the catch
                // logs it, nothing is inserted and false is returned, even with user_id and passwd
                // set.
                if (!Util.isEmpty(user.businessStatus.getCode())) {
                    values.put("businesscode", user.businessStatus.getCode());
                } else {
                    values.put("businesscode", BusinessStatus.UNKNOWN.getCode());
                }
                if (!Util.isEmpty(user.sendSMSType)) {
                    values.put("sendsms_type", user.sendSMSType);
                }
                if (!Util.isEmpty(user.CallPhoneType)) {
                    values.put("callphone_type", user.CallPhoneType);
                }
                // A login_time of zero or less is replaced by the current time in milliseconds
                // from Date, so the new row gets a fresh value for the login_time ordering.
                if (user.login_time > 0L)
                {
                    values.put("login_time", Long.valueOf(user.login_time));
                }
                else
                {
                    long l = new Date().getTime();
                    values.put("login_time", Long.valueOf(l));
                }
                // Any result of insert is ignored, so true means only that no exception was
                // thrown.
                insert(userUri, values);
                ok = true;
            }
        }
        catch (Exception e)
        {
            logError(e);
        }
        return ok;
    }

    /**
     * Uses the same selection and one-row ordering as getLastLoginUser but fetches only user_id.
     * Returns null when no user qualifies or on error.
     */
    public final String getLastLoginUserId()
    {
        Cursor cursor = null;
        try
        {
            String[] projection = new String[1];
            projection[0] = "user_id";
            String selection = new StringBuilder().append("is_passwd = ? and ").append("is_inited = ? ").toString();
            String[] selectionArgs = new String[2];
            selectionArgs[0] = ConfigFlag.Y.getValue();
            selectionArgs[1] = ConfigFlag.Y.getValue();
            cursor = query(userUri, projection, selection, selectionArgs, "login_time desc limit 1 offset 0");
            if (cursor != null)
            {
                int i = cursor.getColumnIndex("user_id");
                if (cursor.moveToFirst()) {
                    return cursor.getString(i);
                }
            }
            return null;
        }
        catch (Exception e)
        {
            logError(e);
            return null;
        }
        finally
        {
            closeCursor(cursor);
        }
    }

    /**
     * Returns the city_code for userId as written by updateCityCode. A missing row, an error and a
     * stored null all come back as null, so callers cannot tell them apart.
     */
    public final String getCityCode(String userId)
    {
        Cursor cursor = null;
        try
        {
            String[] projection = new String[1];
            projection[0] = "city_code";
            String[] selectionArgs = new String[1];
            selectionArgs[0] = userId;
            cursor = query(userUri, projection, "user_id = ? ", selectionArgs, null);
            if (cursor != null)
            {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex("city_code"));
                }
            }
            return null;
        }
        catch (Exception e)
        {
            logError(e);
            return null;
        }
        finally
        {
            closeCursor(cursor);
        }
    }

    /**
     * Sets the permission column for userId. Returns false for an empty userId or after logging an
     * exception.
     */
    public final boolean updatePermission(String userId, String permission)
    {
        boolean ok = false;
        try
        {
            if (!Util.isEmpty(userId))
            {
                ContentValues values = new ContentValues();
                String[] selectionArgs = new String[1];
                selectionArgs[0] = userId;
                // The permission column is written on every call with a non-empty id, whatever
                // permission holds.
                values.put("permission", Util.NullToString(permission));
                update(userUri, values, "user_id = ? ", selectionArgs);
                ok = true;
            }
        }
        catch (Exception e)
        {
            logError(e);
        }
        return ok;
    }

    /**
     * Writes the four sync flags for userId, each only when it equals ConfigFlag Y or N, the same
     * check that insertUser applies. A flag that is empty or holds any other value keeps its
     * stored state, and update still runs when no flag qualifies.
     */
    public final boolean updateSynStatus(String userId, User user)
    {
        boolean ok = false;
        try
        {
            if (!Util.isEmpty(userId))
            {
                ContentValues values = new ContentValues();
                String[] selectionArgs = new String[1];
                selectionArgs[0] = userId;
                if ((!Util.isEmpty(user.syn_roster)) && ((user.syn_roster.equals(ConfigFlag.Y.getValue())) || (user.syn_roster.equals(ConfigFlag.N.getValue())))) {
                    values.put("syn_roster", user.syn_roster);
                }
                if ((!Util.isEmpty(user.syn_pab)) && ((user.syn_pab.equals(ConfigFlag.Y.getValue())) || (user.syn_pab.equals(ConfigFlag.N.getValue())))) {
                    values.put("syn_pab", user.syn_pab);
                }
                if ((!Util.isEmpty(user.syn_eba)) && ((user.syn_eba.equals(ConfigFlag.Y.getValue())) || (user.syn_eba.equals(ConfigFlag.N.getValue())))) {
                    values.put("syn_eba", user.syn_eba);
                }
                if ((!Util.isEmpty(user.syn_mobile)) && ((user.syn_mobile.equals(ConfigFlag.Y.getValue())) || (user.syn_mobile.equals(ConfigFlag.N.getValue())))) {
                    values.put("syn_mobile", user.syn_mobile);
                }
                update(userUri, values, "user_id = ? ", selectionArgs);
                ok = true;
            }
        }
        catch (Exception e)
        {
            logError(e);
        }
        return ok;
    }

    /**
     * Reads sms_sign, the column that updateSmsSettings, updateUser2 and insertUser write, for
     * userId. Returns null when no row matches or on error.
     */
    public final String getSmsSign(String userId)
    {
        Cursor cursor = null;
        try
        {
            String[] projection = new String[1];
            projection[0] = "sms_sign";
            String[] selectionArgs = new String[1];
            selectionArgs[0] = userId;
            cursor = query(userUri, projection, "user_id = ? ", selectionArgs, null);
            if (cursor != null)
            {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex("sms_sign"));
                }
            }
            return null;
        }
        catch (Exception e)
        {
            logError(e);
            return null;
        }
        finally
        {
            closeCursor(cursor);
        }
    }

    // Reads one column, named by columnName, of the user with id userId.
    public final String getColumnValue(String userId, String columnName)
    {
        Cursor cursor = null;
        try
        {
            String[] projection = new String[1];
            // columnName is used as a column name in the projection, not as a bound argument. It
            // must name an existing column, and an unknown name ends in the catch and null.
            projection[0] = columnName;
            String[] selectionArgs = new String[1];
            selectionArgs[0] = userId;
            // Like the other single-user getters, only the first matching row is read.
            cursor = query(userUri, projection, "user_id = ? ", selectionArgs, null);
            if (cursor != null)
            {
                if (cursor.moveToFirst()) {
                    return cursor.getString(cursor.getColumnIndex(columnName));
                }
            }
            return null;
        }
        catch (Exception e)
        {
            logError(e);
            return null;
        }
        finally
        {
            closeCursor(cursor);
        }
    }

    /**
     * Stores businessCode as text in businesscode, the column getUser turns back into a
     * BusinessStatus. An empty code is not written, yet update still runs and true is returned.
     * Exceptions are dropped without logging and give false.
     */
    public final boolean updateBusinessStatus(String userId, String businessCode)
    {
        boolean ok = false;
        try
        {
            if (!Util.isEmpty(userId))
            {
                ContentValues values = new ContentValues();
                String[] selectionArgs = new String[1];
                selectionArgs[0] = userId;
                if (!Util.isEmpty(businessCode)) {
                    values.put("businesscode", businessCode);
                }
                update(userUri, values, "user_id = ? ", selectionArgs);
                ok = true;
            }
        }
        catch (Exception e) {}
        return ok;
    }

    /**
     * Sets bind_phone for userId only when bindPhone is non-empty, so an empty value cannot clear
     * the column here as it can in updateSmsSettings. Exceptions are dropped without logging and
     * give false.
     */
    public final boolean updateBindPhone(String userId, String bindPhone)
    {
        boolean ok = false;
        try
        {
            if (!Util.isEmpty(userId))
            {
                ContentValues values = new ContentValues();
                String[] selectionArgs = new String[1];
                selectionArgs[0] = userId;
                if (!Util.isEmpty(bindPhone)) {
                    values.put("bind_phone", bindPhone);
                }
                update(userUri, values, "user_id = ? ", selectionArgs);
                ok = true;
            }
        }
        catch (Exception e) {}
        return ok;
    }
}
