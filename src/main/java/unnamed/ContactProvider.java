/*
 * Looks up contact ids, display names and whether a contact has an ECP account, for one user,
 * across several views of one content provider. Phone numbers are matched by a min-match key that
 * PhoneUtil derives from the reversed number, compared with the lookupkey column. Several lookups
 * query the roster view first and fall back to the local view when no row was found or the first
 * query threw. Every URI is a static field set in the constructor, so an instance must exist
 * before any query runs. Each query method logs or prints exceptions and returns a default
 * instead: -1, null or false.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;

import logic.util.Util;

/**
 * 联系人数据库操作接口
 */
public final class ContactProvider extends EcpBaseDao {
    /**
     * Numeric mimetype ids, looked up once at class initialization from ConfigManager's mimetype
     * map; hasRefEcpData matches data rows whose mimetype equals either id.
     */
    protected static final int phoneKeyId = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.phone.getKey());
    protected static final int ecpInfoKeyId = (Integer) ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_info.getKey());
    private static final String userPublicSelection = "user_id = ? and is_public = ? ";

    /**
     * Each constructor call reassigns these shared URIs with the same values.
     */
    private static Uri contactUri;
    private static Uri cloudContactViewUri;
    private static Uri rosterViewUri;
    private static Uri cloudDataUri;
    private static Uri contactPhoneViewUri;
    private static Uri dataUri;
    private static Uri localViewUri;

    private static final String[] contactColumns = new String[] { "contact_id",
            "phone", "lookupkey", "showname", "weight", "weight_status", "mimetype",
		"group_mask", "remark", "ref_ecp", "ecp_account", "src", "net_contact_id" };

    public ContactProvider(Context context) {
        super(context);
        contactUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.contact");
        contactPhoneViewUri = Uri
                .parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.contact_phone_view");
        dataUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.data");
        rosterViewUri = Uri
                .parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.roster_view");
        localViewUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.local_view");
        cloudContactViewUri = Uri
                .parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.cloud_contact_view");
        cloudDataUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.cloud_data");
    }
    
    private static Uri getContactUri() {
        return contactUri;
    }

    /**
     * 根据手机或者ECP帐号获取联系人
     */
    private ContactInfo2 queryContact(String id, String phone, String ecpAccount) {
        Cursor cursor = null;
        ContactInfo2 contactInfo = null;
        try {
            String[] contactPhoneViewProjection = new String[] {
                    "contact_id", "phone", "showname", "ecp_account" };

            // The clause is completed by exactly one of the two filters below, and id binds
            // user_id.
            String selection = "user_id = ? and ";
            String[] selectionArgs = null;

            // Only one of the two filters is applied. The ECP account takes precedence over the
            // phone.
            if (Util.isNotEmpty(ecpAccount)) {
                selection = selection + "ecp_account =?";
                selectionArgs = new String[] { id, ecpAccount };
            } else if (Util.isNotEmpty(phone)) {
                selection = selection + "phone =?";
                selectionArgs = new String[] { id, phone };
            }

            // With neither an account nor a phone, no query runs and null is returned.
            if (selectionArgs == null) {
                return contactInfo;
            }

            cursor = this.query(contactPhoneViewUri, contactPhoneViewProjection, selection,
                            selectionArgs, null);
            if (cursor != null) {
                int index_contact_id = cursor.getColumnIndex("contact_id");
                int index_phone = cursor.getColumnIndex("phone");
                int index_showname = cursor.getColumnIndex("showname");
                int index_ecp_account = cursor.getColumnIndex("ecp_account");
                // Only the first row is read; since no sort order is passed, which match comes
                // first depends on the provider.
                if (cursor.moveToFirst()) {
                	contactInfo = new ContactInfo2();
                    contactInfo.contactId = cursor.getInt(index_contact_id);
                    contactInfo.phone = cursor.getString(index_phone);
                    contactInfo.showName = cursor.getString(index_showname);
                    contactInfo.ecpAccount = cursor.getString(index_ecp_account);
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            this.closeCursor(cursor);
        }
        return contactInfo;
    }

    /**
     * 根据id查询showname
     */
    private String getShowName(int contact_id) {
        String string = null;
        Cursor cursor = null;
        try {
            String[] contactProjection = new String[] { "showname" };
            // Matches the contact table's _id column, so contact_id here is a row id of that
            // table.
            String selection = "_id = ? ";
            String[] selectionArgs = new String[] { String.valueOf(contact_id) };
            cursor = this.query(contactUri, contactProjection, selection, selectionArgs, null);
            // Null when no row matches or the query fails.
            if (cursor != null && cursor.moveToFirst()) {
                string = cursor.getString(cursor.getColumnIndex("showname"));
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            this.closeCursor(cursor);
        }
        return string;
    }

    /**
     * Removes repeated entries from a comma-separated list and keeps first occurrences in order.
     * For example "a,b,a" splits into a, b, a, builds "a,b," and returns "a,b". Comparison is
     * exact, so "a, a" stays unchanged because " a" differs from "a".
     */
    private static String dedupeCommaList(String value) {
        if (Util.isEmpty(value)) {
            return value;
        }
        // Null, empty and single-entry values come back unchanged.
        if (value.indexOf(",") == -1) {
            return value;
        }
        String[] parts = value.split(",");
        String result = "";
        ArrayList list = new ArrayList();
        for (int i = 0, len = parts.length; i < len; i++) {
            String part = parts[i];
            if (!list.contains(part)) {
                list.add(part);
                result = result + part + ",";
            }
        }

        // Drops the trailing comma that the loop adds after every kept part.
        return result.substring(0, result.length() - 1);
    }

    /**
     * 判断附属联系人是否存在
     */
    private boolean hasRefEcpData(String refEcp) {
        boolean has = false;
        Cursor cursor = null;
        try {
            String[] projections = new String[] { "ref_ecp" };
            String selection = "(mimetype = ? or mimetype = ? ) and ";
            selection += "data4 = ? and ";
            selection += "ref_ecp = ? ";
            // Bound in order: the two mimetype ids, then refEcp for data4 and the literal "1" for
            // ref_ecp.
            String[] selectionArgs = new String[] { String.valueOf(phoneKeyId), String.valueOf(ecpInfoKeyId),
                    refEcp, "1" };

            cursor = this.query(dataUri, projections, selection, selectionArgs, null);
            // True when at least one row matches.
            if (cursor != null && cursor.getCount() > 0) {
                has = true;
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            this.closeCursor(cursor);
        }
        return has;
    }

    /**
     * 查找联系人
     */
    private int findContactIdByPhone(String userId, String phone) {
        // -1 means not found, and it is also the result when userId or phone is empty.
        int contactId = -1;

        if (Util.isEmpty(userId) || Util.isEmpty(phone)) {
            return contactId;
        }

        boolean isFind = false;

        Cursor cursor = null;

        String[] MMS_INCOME_BACKUP_PROJECTION = new String[] { "contact_id" };

        try {
            String selection = "user_id = ? and "; // 0
            // The same raw phone is also tried against ecp_account, so a value that is an ECP
            // account can match even when its min-match key does not.
            String minMatch = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(phone));
            selection += "(lookupkey = ? or "; // 1
            selection += "ecp_account = ?) "; // 2
            String[] selectionArgs = new String[] { userId, minMatch, phone };
            cursor = this.query(rosterViewUri, MMS_INCOME_BACKUP_PROJECTION, selection, selectionArgs, null);
            // Only the first matching row's contact_id is taken.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
                    isFind = true;
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            this.closeCursor(cursor);
        }

        // Also runs when the roster query threw; the local-view fallback filters only on
        // lookupkey, not on user_id.
        if (!isFind) {
            cursor = null;
            try {
                String[] localViewProjection = new String[] { "contact_id" };

                String selection = "lookupkey = ? ";
                String minMatch = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(phone));
                String[] selectionArgs = new String[] { minMatch };

                cursor = this.query(localViewUri, localViewProjection, selection, selectionArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
                    }
                }
            } catch (Exception e) {
                logError(e);
            } finally {
                this.closeCursor(cursor);
            }
        }
        return contactId;
    }

    /**
     * 查找联系人是否有ECP帐号
     */
    private Boolean hasEcpAccount(String userId, String phone) {
        boolean hasEcpAccount = false;

        // The Boolean result is never null here; an empty userId or phone gives false without
        // querying.
        if (Util.isEmpty(userId) || Util.isEmpty(phone)) {
            return false;
        }

        Cursor cursor = null;

        String[] MMS_INCOME_BACKUP_PROJECTION = new String[] { "ecp_account" };

        try {

            String selection = "user_id = ? and ";
            String minMatch = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(phone));

            // 查找联系人有ECP帐号的
            selection += "(lookupkey = ? or ";
            selection += "ecp_account = ?) ";
            String[] selectionArgs = new String[] { userId, minMatch, phone };

            cursor = this.query(rosterViewUri, MMS_INCOME_BACKUP_PROJECTION, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    String account = cursor.getString(cursor.getColumnIndex("ecp_account"));
                    // A matching roster row with a null or empty ecp_account does not count, and
                    // the local view is still checked.
                    if (account != null && account.length() > 0) {
                        hasEcpAccount = true;
                    }
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            this.closeCursor(cursor);
        }
        if (!hasEcpAccount) {
            cursor = null;
            // 本地联系人是否有ECP帐号
            try {
                // The local view is read through its phone_ecpaccount column, and as above its
                // query has no user_id filter.
                String[] localViewProjection = new String[] { "phone_ecpaccount" };

                String selection = "lookupkey = ? ";
                String minMatch = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(phone));
                String[] selectionArgs = new String[] { minMatch };

                cursor = this.query(localViewUri, localViewProjection, selection, selectionArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        String account = cursor.getString(cursor
                                .getColumnIndex("phone_ecpaccount"));
                        if (account != null && account.length() > 0) {
                            hasEcpAccount = true;
                        }
                    }
                }
            } catch (Exception e) {
                logError(e);
            } finally {
                this.closeCursor(cursor);
            }
        }

        return hasEcpAccount;
    }

    /**
     * 根据ecp帐号，查找公共账号Id,如果找不到返回-1
     *
     * @param ecpAccount
     */
    private int findPublicContactId(String userId, String ecpAccount) {
        int contactId = -1;
        Cursor cursor = null;
        try {
            String selection = "user_id = ? and ";
            selection += "ecp_account = ? and  ";
            // is_public is compared to the literal '1' written into the SQL rather than to a bound
            // argument.
            selection += "is_public = '1' ";
            String[] selectionArgs = new String[] { userId, ecpAccount };
            cursor = this.query(contactPhoneViewUri, new String[] { "contact_id" }, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is contact_id, the only projected column.
                contactId = cursor.getInt(0);
            }
        } catch (Exception e) {
            // Unlike the other lookups, exceptions here are printed rather than passed to
            // logError.
            e.printStackTrace();
        } catch (Throwable t) {
            // 其他错误不抛出，返回当前结果
        } finally {
            this.closeCursor(cursor);
        }
        return contactId;
    }

    /**
     * 查找联系人名称
     */
    public final String getDisplayName(String userId, String phone) {
        // Looks up the user's local name by phone lookup key first. A roster match on the ECP
        // account with a name then overwrites it.
        String name = null;
        Cursor cursor = null;
        try {
            // The first lookup matches the phone's min-match key within the user's rows of the
            // local view.
            String minMatch = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(phone));
            cursor = this.query(localViewUri,
                    new String[] { "showname" },
                    "user_id = ? and lookupkey = ? ",
                    new String[] { userId, minMatch }, null);
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex("showname"));
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            this.closeCursor(cursor);
        }

        cursor = null;
        // 按ECP帐号查询联系人名称，找到时覆盖本地名称
        try {
            String[] rosterViewProjection = new String[] { "showname" };

            String selection = "user_id = ? and ";
            selection += "ecp_account = ? ";
            // The phone argument is bound to ecp_account here, so this step matches only when the
            // caller passed an account string.
            String[] selectionArgs = new String[] { userId, phone };

            cursor = this.query(rosterViewUri, rosterViewProjection, selection, selectionArgs, null);
            if (cursor != null && cursor.getCount() > 0) {
                // A null roster name leaves the local name in place, but an empty string still
                // overwrites it; for example, a local "Ann" with a roster null returns "Ann".
                if (cursor.moveToFirst() && cursor.getString(cursor.getColumnIndex("showname")) != null) {
                    name = cursor.getString(cursor.getColumnIndex("showname"));
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            this.closeCursor(cursor);
        }
        return name;
    }

    /**
     * 根据号码查询联系人id,如果找不到返回-1
     */
    public final int getContactIdByLookupKey(String phoneNumber, String userId) {
        // Parameter order is phone first and then userId, the reverse of the other lookups.
        int id = -1;
        try {
            String[] contactPhoneViewProjection = new String[] { "contact_id" };
            String minMatch = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(phoneNumber));
            String selection = "user_id = ? and lookupkey = ? ";
            String[] selectionArgs = new String[] { userId, minMatch };
            Cursor cursor = this.query(contactPhoneViewUri, contactPhoneViewProjection, selection,
                            selectionArgs, null);

            // Only the first of the user's matching rows is used.
            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    id = cursor.getInt(cursor.getColumnIndex("contact_id"));
                }
            }
            this.closeCursor(cursor);
        } catch (Exception e) {
            logError(e);
        }
        return id;
    }

    /**
     * 查询联系人id
     */
    public final int findContactIdByAccount(String userId, String ecpAccount) {
        int contactId = -1;
        Cursor cursor = null;
        boolean isFind = false;
        try {
            // Roster matches are exact on ecp_account and limited to userId.
            String[] rosterViewProjection = new String[] { "contact_id" };
            String selection = "user_id = ? and ";
            selection += "ecp_account = ? ";
            String[] selectionArgs = new String[] { userId, ecpAccount };
            cursor = this.query(rosterViewUri, rosterViewProjection, selection, selectionArgs, null);

            if (cursor != null && cursor.getCount() > 0) {
                if (cursor.moveToFirst()) {
                    contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
                    isFind = true;
                }
            }
        } catch (Exception e) {
            logError(e);
        } finally {
            this.closeCursor(cursor);
        }
        // If the roster had no row or its query threw, the account is treated as a phone number.
        // Its min-match key is matched against lookupkey in the local view, without a user_id
        // filter.
        if (!isFind) {
            cursor = null;
            try {
                String[] localViewProjection = new String[] { "contact_id" };
                String selection = "lookupkey = ? ";
                String minMatch = PhoneUtil.getMinMatchKey(PhoneUtil.reversePhone(ecpAccount));
                String[] selectionArgs = new String[] { minMatch };

                cursor = this.query(localViewUri, localViewProjection, selection, selectionArgs, null);
                if (cursor != null && cursor.getCount() > 0) {
                    if (cursor.moveToFirst()) {
                        contactId = cursor.getInt(cursor.getColumnIndex("contact_id"));
                    }
                }
            } catch (Exception e) {
                logError(e);
            } finally {
                this.closeCursor(cursor);
            }
        }
        return contactId;
    }
}
