package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;

import logic.extenal.android.bean.User;
import logic.util.Util;

/**
 * Reads and writes rows of the user table through userUri, always matching a row by user_id. The
 * boolean results of the write methods only report that the call ran without an exception. They
 * stay true when no row had that user_id.
 */
public final class UserDao2
        extends EcpBaseDao
{
    public static Uri userUri;

    public UserDao2(Context paramContext)
    {
        super(paramContext);
        // userUri is static but only assigned here, so it stays null until the first UserDao2 is
        // built. Each later construction writes the same value again.
        userUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.user");
    }

    private boolean updateSmsSettings(String paramString, User paramUser)
    {
        boolean bool = false;
        try
        {
            if (!Util.isEmpty(paramString))
            {
                ContentValues localContentValues = new ContentValues();
                String[] arrayOfString = new String[1];
                arrayOfString[0] = paramString;
                // bind_phone and sms_sign are always written, and an empty or null value becomes
                // "", which clears them. sendsms_type and callphone_type are only written when
                // non-empty, so they cannot be cleared through this method.
                if (!Util.isEmpty(paramUser.bind_phone)) {
                    localContentValues.put("bind_phone", paramUser.bind_phone);
                } else {
                    localContentValues.put("bind_phone", "");
                }
                if (!Util.isEmpty(paramUser.sms_sign)) {
                    localContentValues.put("sms_sign", paramUser.sms_sign);
                } else {
                    localContentValues.put("sms_sign", "");
                }
                if (!Util.isEmpty(paramUser.sendSMSType)) {
                    localContentValues.put("sendsms_type", paramUser.sendSMSType);
                }
                if (!Util.isEmpty(paramUser.CallPhoneType)) {
                    localContentValues.put("callphone_type", paramUser.CallPhoneType);
                }
                update(userUri, localContentValues, "user_id = ? ", arrayOfString);
                bool = true;
            }
            else
            {
                // An empty id returns false before any database call.
                return bool;
            }
        }
        catch (Exception localException) {}
        return bool;
    }

    private String queryNickname(String paramString)
    {
        Cursor localCursor = null;
        try
        {
            String[] arrayOfString1 = new String[1];
            arrayOfString1[0] = "nickname";
            String[] arrayOfString2 = new String[1];
            arrayOfString2[0] = paramString;
            localCursor = query(userUri, arrayOfString1, "user_id = ?", arrayOfString2, null);
            if (localCursor != null)
            {
                // If the provider lacks the column, getColumnIndex gives -1 and getString throws.
                // The catch then turns that into null.
                int i = localCursor.getColumnIndex("nickname");
                if (localCursor.moveToFirst()) {
                    return localCursor.getString(i);
                }
            }
            return null;
        }
        catch (Exception localException)
        {
            logError(localException);
            return null;
        }
        finally
        {
            closeCursor(localCursor);
        }
    }

    private ArrayList<User> queryLoginUsers()
    {
        ArrayList<User> localArrayList = new ArrayList<>();
        Cursor localCursor = null;
        try
        {
            String[] arrayOfString1 = new String[8];
            arrayOfString1[0] = "user_id";
            arrayOfString1[1] = "passwd";
            arrayOfString1[2] = "ecp_number";
            arrayOfString1[3] = "realname";
            arrayOfString1[4] = "nickname";
            arrayOfString1[5] = "key";
            arrayOfString1[6] = "imsi";
            arrayOfString1[7] = "img_blob";
            // The candidate filter is built as "is_passwd = ? and is_inited = ? ", and both
            // arguments are the Y flag. The newest login_time comes first.
            String str = new StringBuilder().append("is_passwd = ? and ").append("is_inited = ? ").toString();
            String[] arrayOfString2 = new String[2];
            arrayOfString2[0] = ConfigFlag.Y.getValue();
            arrayOfString2[1] = ConfigFlag.Y.getValue();
            localCursor = query(userUri, arrayOfString1, str, arrayOfString2, "login_time desc ");
            if (localCursor != null)
            {
                int i = localCursor.getColumnIndex("user_id");
                int j = localCursor.getColumnIndex("passwd");
                int k = localCursor.getColumnIndex("ecp_number");
                int m = localCursor.getColumnIndex("realname");
                int n = localCursor.getColumnIndex("nickname");
                int i1 = localCursor.getColumnIndex("key");
                int i2 = localCursor.getColumnIndex("imsi");
                int i3 = localCursor.getColumnIndex("img_blob");
                // moveToNext starts before the first row, so every matching row is read in order.
                // With no rows, a null cursor or an early exception, the list is empty. An
                // exception part-way through returns the users read so far.
                while (localCursor.moveToNext())
                {
                    User localUser = new User();
                    localUser.user_id = localCursor.getString(i);
                    localUser.passwd = localCursor.getString(j);
                    localUser.ecp_number = localCursor.getString(k);
                    localUser.realname = localCursor.getString(m);
                    localUser.nickname = localCursor.getString(n);
                    localUser.key = localCursor.getString(i1);
                    localUser.imsi = localCursor.getString(i2);
                    // img_blob is read with getBlob and can be null when no image is stored.
                    localUser.img_blob = localCursor.getBlob(i3);
                    localArrayList.add(localUser);
                }
            }
        }
        catch (Exception localException)
        {
            logError(localException);
        }
        finally
        {
            closeCursor(localCursor);
        }
        return localArrayList;
    }

    /**
     * The result starts true and only an exception turns it false. Deleting an id that has no row
     * still reports true.
     */
    private boolean deleteUser(String paramString)
    {
        boolean bool = true;
        try
        {
            String[] arrayOfString = new String[1];
            arrayOfString[0] = paramString;
            delete(userUri, "user_id = ? ", arrayOfString);
        }
        catch (Exception localException)
        {
            logError(localException);
            bool = false;
        }
        return bool;
    }

    private String querySkin(String paramString)
    {
        Cursor localCursor = null;
        try
        {
            String[] arrayOfString1 = new String[1];
            arrayOfString1[0] = "skin";
            String[] arrayOfString2 = new String[1];
            arrayOfString2[0] = paramString;
            localCursor = query(userUri, arrayOfString1, "user_id = ? ", arrayOfString2, null);
            if (localCursor != null)
            {
                if (localCursor.moveToFirst()) {
                    // Reading by position 0 works only because the projection holds the single
                    // column "skin". Adding columns ahead of it would change what is returned.
                    return localCursor.getString(0);
                }
            }
            return null;
        }
        catch (Exception localException)
        {
            logError(localException);
            return null;
        }
        finally
        {
            closeCursor(localCursor);
        }
    }

    /**
     * This method has no try block, so exceptions from update reach the caller, unlike most writes
     * in this class. An empty id is ignored silently. A null city code is put as NULL.
     */
    private void updateCityCode(String paramString1, String paramString2)
    {
        if (!Util.isEmpty(paramString1))
        {
            ContentValues localContentValues = new ContentValues();
            String[] arrayOfString = new String[1];
            arrayOfString[0] = paramString1;
            localContentValues.put("city_code", paramString2);
            update(userUri, localContentValues, "user_id = ? ", arrayOfString);
        }
    }

    /**
     * This method checks neither the id nor the value and has no catch, so any failure from update
     * propagates to the caller.
     */
    private void updateSkin(String paramString1, String paramString2)
    {
        ContentValues localContentValues = new ContentValues();
        String[] arrayOfString = new String[1];
        arrayOfString[0] = paramString1;
        localContentValues.put("skin", paramString2);
        update(userUri, localContentValues, "user_id = ? ", arrayOfString);
    }

    public final User getLastLoginUser()
    {
        Cursor localCursor = null;
        User localUser = null;
        try
        {
            String[] arrayOfString1 = new String[11];
            arrayOfString1[0] = "user_id";
            arrayOfString1[1] = "passwd";
            arrayOfString1[2] = "ecp_number";
            arrayOfString1[3] = "realname";
            arrayOfString1[4] = "nickname";
            arrayOfString1[5] = "key";
            arrayOfString1[6] = "remark";
            arrayOfString1[7] = "imsi";
            arrayOfString1[8] = "bind_phone";
            arrayOfString1[9] = "img_blob";
            arrayOfString1[10] = "permission";
            // Only users with both is_passwd and is_inited equal to the Y flag count as login
            // candidates. A row with either flag N, or empty, never comes back from this method,
            // queryLoginUsers or getLastLoginUserId.
            String str = new StringBuilder().append("is_passwd = ? and ").append("is_inited = ? ").toString();
            String[] arrayOfString2 = new String[2];
            arrayOfString2[0] = ConfigFlag.Y.getValue();
            arrayOfString2[1] = ConfigFlag.Y.getValue();
            // The row limit travels inside the sort-order argument, so it takes effect only if
            // that string reaches the query text as is. moveToFirst below reads a single row in
            // any case.
            localCursor = query(userUri, arrayOfString1, str, arrayOfString2, "login_time desc limit 1 offset 0");
            if (localCursor != null)
            {
                int i = localCursor.getColumnIndex("user_id");
                int j = localCursor.getColumnIndex("passwd");
                int k = localCursor.getColumnIndex("ecp_number");
                int m = localCursor.getColumnIndex("realname");
                int n = localCursor.getColumnIndex("nickname");
                int i1 = localCursor.getColumnIndex("key");
                int i2 = localCursor.getColumnIndex("imsi");
                int i3 = localCursor.getColumnIndex("bind_phone");
                int i4 = localCursor.getColumnIndex("img_blob");
                int i5 = localCursor.getColumnIndex("permission");
                int i6 = localCursor.getColumnIndex("remark");
                // Returns null when no user has both flags set to Y.
                if (localCursor.moveToFirst())
                {
                    localUser = new User();
                    localUser.user_id = localCursor.getString(i);
                    localUser.passwd = localCursor.getString(j);
                    localUser.ecp_number = localCursor.getString(k);
                    localUser.realname = localCursor.getString(m);
                    localUser.nickname = localCursor.getString(n);
                    localUser.key = localCursor.getString(i1);
                    localUser.imsi = localCursor.getString(i2);
                    localUser.bind_phone = localCursor.getString(i3);
                    localUser.img_blob = localCursor.getBlob(i4);
                    localUser.permission = localCursor.getString(i5);
                    localUser.remark = localCursor.getString(i6);
                }
            }
        }
        catch (Exception localException)
        {
            // a partly filled user is still returned
            logError(localException);
        }
        finally
        {
            closeCursor(localCursor);
        }
        return localUser;
    }

    public final User getUser(String paramString)
    {
        Cursor localCursor = null;
        AppLog.logPrimary("getUser" + paramString);
        User localUser = null;
        try
        {
            String[] arrayOfString = new String[1];
            arrayOfString[0] = paramString;
            // A null projection asks for every column. Each getColumnIndex below must find its
            // column, or the catch is reached with the user only partly filled.
            localCursor = query(userUri, null, "user_id = ? ", arrayOfString, null);
            if (localCursor != null && localCursor.moveToFirst())
            {
                localUser = new User();
                localUser.user_id = localCursor.getString(localCursor.getColumnIndex("user_id"));
                localUser.passwd = localCursor.getString(localCursor.getColumnIndex("passwd"));
                localUser.is_passwd = localCursor.getString(localCursor.getColumnIndex("is_passwd"));
                localUser.status = localCursor.getString(localCursor.getColumnIndex("status"));
                localUser.is_sound = localCursor.getString(localCursor.getColumnIndex("is_sound"));
                localUser.is_vibrator = localCursor.getString(localCursor.getColumnIndex("is_vibrator"));
                localUser.ecp_number = localCursor.getString(localCursor.getColumnIndex("ecp_number"));
                localUser.bind_phone = localCursor.getString(localCursor.getColumnIndex("bind_phone"));
                localUser.mobile = localCursor.getString(localCursor.getColumnIndex("mobile"));
                localUser.second_mobile = localCursor.getString(localCursor.getColumnIndex("second_mobile"));
                localUser.officevpn = localCursor.getString(localCursor.getColumnIndex("officevpn"));
                localUser.mobilevpn = localCursor.getString(localCursor.getColumnIndex("mobilevpn"));
                localUser.realname = localCursor.getString(localCursor.getColumnIndex("realname"));
                localUser.nickname = localCursor.getString(localCursor.getColumnIndex("nickname"));
                localUser.img_blob = localCursor.getBlob(localCursor.getColumnIndex("img_blob"));
                localUser.img_path = localCursor.getString(localCursor.getColumnIndex("img_path"));
                localUser.sex = localCursor.getString(localCursor.getColumnIndex("sex"));
                localUser.email = localCursor.getString(localCursor.getColumnIndex("email"));
                localUser.remark = localCursor.getString(localCursor.getColumnIndex("remark"));
                localUser.sms_sign = localCursor.getString(localCursor.getColumnIndex("sms_sign"));
                localUser.is_inited = localCursor.getString(localCursor.getColumnIndex("is_inited"));
                localUser.syn_roster = localCursor.getString(localCursor.getColumnIndex("syn_roster"));
                localUser.syn_pab = localCursor.getString(localCursor.getColumnIndex("syn_pab"));
                localUser.syn_eba = localCursor.getString(localCursor.getColumnIndex("syn_eba"));
                localUser.syn_mobile = localCursor.getString(localCursor.getColumnIndex("syn_mobile"));
                localUser.key = localCursor.getString(localCursor.getColumnIndex("key"));
                localUser.imsi = localCursor.getString(localCursor.getColumnIndex("imsi"));
                localUser.permission = localCursor.getString(localCursor.getColumnIndex("permission"));
                localUser.businessStatus = BusinessStatus.fromCode(localCursor.getString(localCursor.getColumnIndex("businesscode")));
                localUser.CallPhoneType = localCursor.getString(localCursor.getColumnIndex("callphone_type"));
                localUser.sendSMSType = localCursor.getString(localCursor.getColumnIndex("sendsms_type"));
                // login_time is the only numeric field read here. Every other column is read as
                // text, except img_blob.
                localUser.login_time = localCursor.getLong(localCursor.getColumnIndex("login_time"));
            }
        }
        catch (Exception localException)
        {
            // a partly filled user is still returned
            logError(localException);
        }
        finally
        {
            closeCursor(localCursor);
        }
        return localUser;
    }

    public final boolean updateUserImage(String paramString, PhotoInfo paramPhotoInfo)
    {
        boolean bool = true;
        try
        {
            String[] arrayOfString = new String[1];
            arrayOfString[0] = paramString;
            ContentValues localContentValues = new ContentValues();
            if (paramPhotoInfo.photoData != null) {
                localContentValues.put("img_blob", paramPhotoInfo.photoData);
            }
            if (Util.isNotEmpty(paramPhotoInfo.imagePath)) {
                localContentValues.put("img_path", paramPhotoInfo.imagePath);
            }
            // The update runs only if image data or a non-empty path was given. Otherwise nothing
            // is written and true is still returned. A null paramPhotoInfo throws inside the try,
            // which yields false.
            if (localContentValues.size() > 0) {
                update(userUri, localContentValues, "user_id = ? ", arrayOfString);
            }
        }
        catch (Exception localException)
        {
            logError(localException);
            bool = false;
        }
        return bool;
    }

    public final boolean updatePasswd(String paramString1, String paramString2)
    {
        boolean bool = false;
        try
        {
            if (!Util.isEmpty(paramString1))
            {
                ContentValues localContentValues = new ContentValues();
                String[] arrayOfString = new String[1];
                arrayOfString[0] = paramString1;
                // The passwd column is written on every call with a non-empty id, whatever
                // paramString2 holds.
                localContentValues.put("passwd", Util.NullToString(paramString2));
                update(userUri, localContentValues, "user_id = ? ", arrayOfString);
                bool = true;
            }
        }
        catch (Exception localException)
        {
            logError(localException);
        }
        return bool;
    }

    public final boolean updateUserInfo(String paramString, User paramUser)
    {
        boolean bool = false;
        try
        {
            if (!Util.isEmpty(paramString))
            {
                ContentValues localContentValues = new ContentValues();
                String[] arrayOfString = new String[1];
                arrayOfString[0] = paramString;
                // Here null means "leave unchanged", but an empty string is still written. Passing
                // "" therefore clears realname, nickname, remark, mobile, second_mobile or email.
                if (paramUser.realname != null) {
                    localContentValues.put("realname", paramUser.realname);
                }
                if (paramUser.nickname != null) {
                    localContentValues.put("nickname", paramUser.nickname);
                }
                if (paramUser.remark != null) {
                    localContentValues.put("remark", paramUser.remark);
                }
                if (paramUser.mobile != null) {
                    localContentValues.put("mobile", paramUser.mobile);
                }
                if (paramUser.second_mobile != null) {
                    localContentValues.put("second_mobile", paramUser.second_mobile);
                }
                if (paramUser.email != null) {
                    localContentValues.put("email", paramUser.email);
                }
                // sex is written only when it equals the M, F or O value. Any other string,
                // including an empty one, leaves the stored sex unchanged, and no error is
                // reported.
                if ((paramUser.sex != null) && ((paramUser.sex.equals(Gender.M.getValue())) || (paramUser.sex.equals(Gender.F.getValue())) || (paramUser.sex.equals(Gender.O.getValue())))) {
                    localContentValues.put("sex", paramUser.sex);
                }
                update(userUri, localContentValues, "user_id = ? ", arrayOfString);
                bool = true;
            }
        }
        catch (Exception localException)
        {
            logError(localException);
        }
        return bool;
    }

    public final boolean updateUser2(String paramString, User paramUser, boolean paramBoolean)
    {
        boolean bool = false;
        AppLog.logPrimary("updateUser() " + paramUser);
        try
        {
            if (!Util.isEmpty(paramString))
            {
                ContentValues localContentValues = new ContentValues();
                String[] arrayOfString = new String[1];
                arrayOfString[0] = paramString;
                // Outside the full update, every column is written only when it holds a usable
                // value: non-empty text, a Y/N flag, or login_time above 0. A blank field
                // therefore never overwrites stored data.
                if (Util.isNotEmpty(paramUser.passwd)) {
                    localContentValues.put("passwd", paramUser.passwd);
                }
                if ((!Util.isEmpty(paramUser.is_passwd)) && ((paramUser.is_passwd.equals(ConfigFlag.Y.getValue())) || (paramUser.is_passwd.equals(ConfigFlag.N.getValue())))) {
                    localContentValues.put("is_passwd", paramUser.is_passwd);
                }
                if ((!Util.isEmpty(paramUser.is_inited)) && ((paramUser.is_inited.equals(ConfigFlag.Y.getValue())) || (paramUser.is_inited.equals(ConfigFlag.N.getValue())))) {
                    localContentValues.put("is_inited", paramUser.is_inited);
                }
                if (!Util.isEmpty(paramUser.imsi)) {
                    localContentValues.put("imsi", paramUser.imsi);
                }
                if (!Util.isEmpty(paramUser.key)) {
                    localContentValues.put("key", paramUser.key);
                }
                if (!Util.isEmpty(paramUser.bind_phone)) {
                    localContentValues.put("bind_phone", paramUser.bind_phone);
                }
                if (paramUser.login_time > 0L) {
                    localContentValues.put("login_time", Long.valueOf(paramUser.login_time));
                }
                // full update: overwrite the profile columns as well
                if (paramBoolean)
                {
                    // status is put as is, so a null status stores NULL. The other profile columns
                    // go through Util.NullToString first.
                    localContentValues.put("status", paramUser.status);
                    localContentValues.put("ecp_number", Util.NullToString(paramUser.ecp_number));
                    localContentValues.put("mobile", Util.NullToString(paramUser.mobile));
                    localContentValues.put("second_mobile", Util.NullToString(paramUser.second_mobile));
                    localContentValues.put("officevpn", Util.NullToString(paramUser.officevpn));
                    localContentValues.put("mobilevpn", Util.NullToString(paramUser.mobilevpn));
                    localContentValues.put("realname", Util.NullToString(paramUser.realname));
                    localContentValues.put("nickname", Util.NullToString(paramUser.nickname));
                    localContentValues.put("img_path", Util.NullToString(paramUser.img_path));
                    localContentValues.put("sex", Util.NullToString(paramUser.sex));
                    localContentValues.put("email", Util.NullToString(paramUser.email));
                    localContentValues.put("remark", Util.NullToString(paramUser.remark));
                    localContentValues.put("sms_sign", Util.NullToString(paramUser.sms_sign));
                }
                update(userUri, localContentValues, "user_id = ? ", arrayOfString);
                bool = true;
            }
        }
        catch (Exception localException)
        {
            logError(localException);
        }
        return bool;
    }

    public final boolean insertUser(User paramUser)
    {
        boolean bool = false;
        try
        {
            // Both user_id and passwd must be non-empty, or the method returns false without
            // touching the provider.
            if ((!Util.isEmpty(paramUser.user_id)) && (!Util.isEmpty(paramUser.passwd)))
            {
                ContentValues localContentValues = new ContentValues();
                localContentValues.put("user_id", paramUser.user_id);
                if (Util.isNotEmpty(paramUser.passwd)) {
                    localContentValues.put("passwd", paramUser.passwd);
                }
                if ((!Util.isEmpty(paramUser.is_passwd)) && ((paramUser.is_passwd.equals(ConfigFlag.Y.getValue())) || (paramUser.is_passwd.equals(ConfigFlag.N.getValue())))) {
                    localContentValues.put("is_passwd", paramUser.is_passwd);
                }
                if (!Util.isEmpty(paramUser.status)) {
                    localContentValues.put("status", paramUser.status);
                }
                // is_sound and is_vibrator are stored only when they are exactly Y or N, and the
                // same rule applies to the sync flags below. Any other value leaves the column to
                // the provider's default.
                if ((!Util.isEmpty(paramUser.is_sound)) && ((paramUser.is_sound.equals(ConfigFlag.Y.getValue())) || (paramUser.is_sound.equals(ConfigFlag.N.getValue())))) {
                    localContentValues.put("is_sound", paramUser.is_sound);
                }
                if ((!Util.isEmpty(paramUser.is_vibrator)) && ((paramUser.is_vibrator.equals(ConfigFlag.Y.getValue())) || (paramUser.is_vibrator.equals(ConfigFlag.N.getValue())))) {
                    localContentValues.put("is_vibrator", paramUser.is_vibrator);
                }
                if (!Util.isEmpty(paramUser.ecp_number)) {
                    localContentValues.put("ecp_number", paramUser.ecp_number);
                }
                if (!Util.isEmpty(paramUser.bind_phone)) {
                    localContentValues.put("bind_phone", paramUser.bind_phone);
                }
                if (!Util.isEmpty(paramUser.mobile)) {
                    localContentValues.put("mobile", paramUser.mobile);
                }
                if (!Util.isEmpty(paramUser.second_mobile)) {
                    localContentValues.put("second_mobile", paramUser.second_mobile);
                }
                if (!Util.isEmpty(paramUser.officevpn)) {
                    localContentValues.put("officevpn", paramUser.officevpn);
                }
                if (!Util.isEmpty(paramUser.mobilevpn)) {
                    localContentValues.put("mobilevpn", paramUser.mobilevpn);
                }
                if (!Util.isEmpty(paramUser.realname)) {
                    localContentValues.put("realname", paramUser.realname);
                }
                if (!Util.isEmpty(paramUser.nickname)) {
                    localContentValues.put("nickname", paramUser.nickname);
                }
                if (Util.isNotEmpty(paramUser.img_path)) {
                    localContentValues.put("img_path", paramUser.img_path);
                }
                // Only M and F are stored on insert. An O that updateUserInfo would accept leaves
                // sex unset here.
                if ((!Util.isEmpty(paramUser.sex)) && ((paramUser.sex.equals(Gender.M.getValue())) || (paramUser.sex.equals(Gender.F.getValue())))) {
                    localContentValues.put("sex", paramUser.sex);
                }
                if (!Util.isEmpty(paramUser.email)) {
                    localContentValues.put("email", paramUser.email);
                }
                if (!Util.isEmpty(paramUser.remark)) {
                    localContentValues.put("remark", paramUser.remark);
                }
                if (!Util.isEmpty(paramUser.sms_sign)) {
                    localContentValues.put("sms_sign", paramUser.sms_sign);
                }
                if (!Util.isEmpty(paramUser.key)) {
                    localContentValues.put("key", paramUser.key);
                }
                if ((!Util.isEmpty(paramUser.is_inited)) && ((paramUser.is_inited.equals(ConfigFlag.Y.getValue())) || (paramUser.is_inited.equals(ConfigFlag.N.getValue())))) {
                    localContentValues.put("is_inited", paramUser.is_inited);
                } else {
                    // A missing or non-Y/N is_inited defaults to Y. Together with is_passwd = Y,
                    // this makes the new row a candidate for getLastLoginUser right away.
                    localContentValues.put("is_inited", ConfigFlag.Y.getValue());
                }
                if ((!Util.isEmpty(paramUser.syn_roster)) && ((paramUser.syn_roster.equals(ConfigFlag.Y.getValue())) || (paramUser.syn_roster.equals(ConfigFlag.N.getValue())))) {
                    localContentValues.put("syn_roster", paramUser.syn_roster);
                }
                if ((!Util.isEmpty(paramUser.syn_pab)) && ((paramUser.syn_pab.equals(ConfigFlag.Y.getValue())) || (paramUser.syn_pab.equals(ConfigFlag.N.getValue())))) {
                    localContentValues.put("syn_pab", paramUser.syn_pab);
                }
                if ((!Util.isEmpty(paramUser.syn_eba)) && ((paramUser.syn_eba.equals(ConfigFlag.Y.getValue())) || (paramUser.syn_eba.equals(ConfigFlag.N.getValue())))) {
                    localContentValues.put("syn_eba", paramUser.syn_eba);
                }
                if ((!Util.isEmpty(paramUser.syn_mobile)) && ((paramUser.syn_mobile.equals(ConfigFlag.Y.getValue())) || (paramUser.syn_mobile.equals(ConfigFlag.N.getValue())))) {
                    localContentValues.put("syn_mobile", paramUser.syn_mobile);
                }
                if (!Util.isEmpty(paramUser.imsi)) {
                    localContentValues.put("imsi", paramUser.imsi);
                }
                if (!Util.isEmpty(paramUser.permission)) {
                    localContentValues.put("permission", paramUser.permission);
                }
                // paramUser.businessStatus must be non-null. Otherwise getCode throws, the catch
                // logs it, nothing is inserted and false is returned, even with user_id and passwd
                // set.
                if (!Util.isEmpty(paramUser.businessStatus.getCode())) {
                    localContentValues.put("businesscode", paramUser.businessStatus.getCode());
                } else {
                    // An empty code from businessStatus is replaced by the UNKNOWN code, so
                    // businesscode is always set on insert.
                    localContentValues.put("businesscode", BusinessStatus.UNKNOWN.getCode());
                }
                if (!Util.isEmpty(paramUser.sendSMSType)) {
                    localContentValues.put("sendsms_type", paramUser.sendSMSType);
                }
                if (!Util.isEmpty(paramUser.CallPhoneType)) {
                    localContentValues.put("callphone_type", paramUser.CallPhoneType);
                }
                if (paramUser.login_time > 0L)
                {
                    localContentValues.put("login_time", Long.valueOf(paramUser.login_time));
                }
                else
                {
                    // With login_time 0 or negative, the insert stamps the current epoch
                    // milliseconds. A new user then sorts first under "login_time desc". For
                    // example, a User with login_time 0 inserted now outranks every earlier login.
                    long l = new Date().getTime();
                    localContentValues.put("login_time", Long.valueOf(l));
                }
                insert(userUri, localContentValues);
                bool = true;
            }
        }
        catch (Exception localException)
        {
            logError(localException);
        }
        return bool;
    }

    public final String getLastLoginUserId()
    {
        Cursor localCursor = null;
        try
        {
            String[] arrayOfString1 = new String[1];
            arrayOfString1[0] = "user_id";
            String str = new StringBuilder().append("is_passwd = ? and ").append("is_inited = ? ").toString();
            String[] arrayOfString2 = new String[2];
            arrayOfString2[0] = ConfigFlag.Y.getValue();
            arrayOfString2[1] = ConfigFlag.Y.getValue();
            // Uses the same candidate filter and ordering as getLastLoginUser but fetches only
            // user_id. Returns null when no candidate exists or on error.
            localCursor = query(userUri, arrayOfString1, str, arrayOfString2, "login_time desc limit 1 offset 0");
            if (localCursor != null)
            {
                int i = localCursor.getColumnIndex("user_id");
                if (localCursor.moveToFirst()) {
                    return localCursor.getString(i);
                }
            }
            return null;
        }
        catch (Exception localException)
        {
            logError(localException);
            return null;
        }
        finally
        {
            closeCursor(localCursor);
        }
    }

    public final String getCityCode(String paramString)
    {
        Cursor localCursor = null;
        try
        {
            String[] arrayOfString1 = new String[1];
            arrayOfString1[0] = "city_code";
            String[] arrayOfString2 = new String[1];
            arrayOfString2[0] = paramString;
            // Returns null when the user has no row, when the cursor is null, or on error. A
            // stored NULL city code also comes back as null.
            localCursor = query(userUri, arrayOfString1, "user_id = ? ", arrayOfString2, null);
            if (localCursor != null)
            {
                if (localCursor.moveToFirst()) {
                    return localCursor.getString(localCursor.getColumnIndex("city_code"));
                }
            }
            return null;
        }
        catch (Exception localException)
        {
            logError(localException);
            return null;
        }
        finally
        {
            closeCursor(localCursor);
        }
    }

    public final boolean updatePermission(String paramString1, String paramString2)
    {
        boolean bool = false;
        try
        {
            if (!Util.isEmpty(paramString1))
            {
                ContentValues localContentValues = new ContentValues();
                String[] arrayOfString = new String[1];
                arrayOfString[0] = paramString1;
                // The permission column is written on every call with a non-empty id, whatever
                // paramString2 holds.
                localContentValues.put("permission", Util.NullToString(paramString2));
                update(userUri, localContentValues, "user_id = ? ", arrayOfString);
                bool = true;
            }
        }
        catch (Exception localException)
        {
            logError(localException);
        }
        return bool;
    }

    public final boolean updateSynStatus(String paramString, User paramUser)
    {
        boolean bool = false;
        try
        {
            if (!Util.isEmpty(paramString))
            {
                ContentValues localContentValues = new ContentValues();
                String[] arrayOfString = new String[1];
                arrayOfString[0] = paramString;
                // Each sync flag is stored only if it is exactly the Y or N value. Other values
                // leave that column as it was.
                if ((!Util.isEmpty(paramUser.syn_roster)) && ((paramUser.syn_roster.equals(ConfigFlag.Y.getValue())) || (paramUser.syn_roster.equals(ConfigFlag.N.getValue())))) {
                    localContentValues.put("syn_roster", paramUser.syn_roster);
                }
                if ((!Util.isEmpty(paramUser.syn_pab)) && ((paramUser.syn_pab.equals(ConfigFlag.Y.getValue())) || (paramUser.syn_pab.equals(ConfigFlag.N.getValue())))) {
                    localContentValues.put("syn_pab", paramUser.syn_pab);
                }
                if ((!Util.isEmpty(paramUser.syn_eba)) && ((paramUser.syn_eba.equals(ConfigFlag.Y.getValue())) || (paramUser.syn_eba.equals(ConfigFlag.N.getValue())))) {
                    localContentValues.put("syn_eba", paramUser.syn_eba);
                }
                if ((!Util.isEmpty(paramUser.syn_mobile)) && ((paramUser.syn_mobile.equals(ConfigFlag.Y.getValue())) || (paramUser.syn_mobile.equals(ConfigFlag.N.getValue())))) {
                    localContentValues.put("syn_mobile", paramUser.syn_mobile);
                }
                update(userUri, localContentValues, "user_id = ? ", arrayOfString);
                bool = true;
            }
        }
        catch (Exception localException)
        {
            logError(localException);
        }
        return bool;
    }

    public final String getSmsSign(String paramString)
    {
        Cursor localCursor = null;
        try
        {
            String[] arrayOfString1 = new String[1];
            arrayOfString1[0] = "sms_sign";
            String[] arrayOfString2 = new String[1];
            arrayOfString2[0] = paramString;
            // Returns null when the user has no row, when the cursor is null, or on error.
            localCursor = query(userUri, arrayOfString1, "user_id = ? ", arrayOfString2, null);
            if (localCursor != null)
            {
                if (localCursor.moveToFirst()) {
                    return localCursor.getString(localCursor.getColumnIndex("sms_sign"));
                }
            }
            return null;
        }
        catch (Exception localException)
        {
            logError(localException);
            return null;
        }
        finally
        {
            closeCursor(localCursor);
        }
    }

    // Reads one column, named by paramString2, of the user with id paramString1.
    public final String getColumnValue(String paramString1, String paramString2)
    {
        Cursor localCursor = null;
        try
        {
            String[] arrayOfString1 = new String[1];
            // paramString2 is used as a column name in the projection, not as a bound argument. It
            // must name an existing column, and an unknown name ends in the catch and null.
            arrayOfString1[0] = paramString2;
            String[] arrayOfString2 = new String[1];
            arrayOfString2[0] = paramString1;
            localCursor = query(userUri, arrayOfString1, "user_id = ? ", arrayOfString2, null);
            if (localCursor != null)
            {
                if (localCursor.moveToFirst()) {
                    // The value is read with getString whatever the column's type.
                    return localCursor.getString(localCursor.getColumnIndex(paramString2));
                }
            }
            return null;
        }
        catch (Exception localException)
        {
            logError(localException);
            return null;
        }
        finally
        {
            closeCursor(localCursor);
        }
    }

    public final boolean updateBusinessStatus(String paramString1, String paramString2)
    {
        boolean bool = false;
        try
        {
            if (!Util.isEmpty(paramString1))
            {
                ContentValues localContentValues = new ContentValues();
                String[] arrayOfString = new String[1];
                arrayOfString[0] = paramString1;
                // An empty status code leaves businesscode out of the values. Failures are
                // swallowed without logging.
                if (!Util.isEmpty(paramString2)) {
                    localContentValues.put("businesscode", paramString2);
                }
                update(userUri, localContentValues, "user_id = ? ", arrayOfString);
                bool = true;
            }
        }
        catch (Exception localException) {}
        return bool;
    }

    public final boolean updateBindPhone(String paramString1, String paramString2)
    {
        boolean bool = false;
        try
        {
            if (!Util.isEmpty(paramString1))
            {
                ContentValues localContentValues = new ContentValues();
                String[] arrayOfString = new String[1];
                arrayOfString[0] = paramString1;
                // An empty phone leaves bind_phone out of the values. Failures are swallowed
                // without logging.
                if (!Util.isEmpty(paramString2)) {
                    localContentValues.put("bind_phone", paramString2);
                }
                update(userUri, localContentValues, "user_id = ? ", arrayOfString);
                bool = true;
            }
        }
        catch (Exception localException) {}
        return bool;
    }
}
