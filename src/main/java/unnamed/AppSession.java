/*
 * Holds process-wide session state in static fields: login and server flags, the signed-in user's
 * profile strings, shared contact, group and call-log collections, and caches. The private
 * sessionBundle is filled one entry at a time from an Intent, a Bundle or a User. Each source
 * writes only values that are non-empty (or, for the image bytes, non-null), so earlier values
 * survive when a later source lacks them. Three private maps index phone numbers, sources and
 * types to list positions, and return -1 when a key is absent. clearCaches empties the shared
 * caches and discards sessionBundle, so getSessionBundle returns null until the next copy call
 * recreates it.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;

import com.pelnelor.tina.android.plugin.contacts.phone.PhoneUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import logic.extenal.android.bean.User;
import logic.extenal.android.dao.cache.CrcUtil;
import logic.extenal.android.dao.cache.DaoCache;
import logic.util.Util;

public final class AppSession {
    /**
     * volatile makes a write from one thread visible to readers on other threads; the plain fields
     * and the collections below get no such guarantee.
     */
    public static volatile boolean autoLoginEnabled;
    public static volatile boolean contactSyncRunning;
    public static volatile boolean kernelReady;
    public static volatile boolean callLogSynced;
    public static volatile boolean themeLoaded;
    public static volatile boolean pabUpdating;
    public static volatile boolean debugMode;
    /**
     * NUMBER_KEY doubles as the sessionBundle key for the number, while the other profile entries
     * there use literal keys such as "account" and "nickName".
     */
    public static final String ACCOUNT_KEY = "ecp_account";
    public static final String NUMBER_KEY = "ecp_number";
    public static final String REAL_NAME_KEY = "ecp_realname";
    public static final String NICK_NAME_KEY = "ecp_nickname";
    public static final String IMAGE_KEY = "ecp_img";
    public static final String LAUNCH_TYPE_KEY = "launch_type";
    public static long lastSyncMillis;
    public static String currentAccount;
    public static boolean initialized;
    public static Bundle launchBundle;
    public static Bundle lastLaunchExtras;
    public static volatile String sessionKey;
    public static Bundle pendingBundle;
    public static int messageCounter;
    public static volatile String userId;
    public static volatile String bindPhoneNumber;
    public static volatile String nickname;
    public static volatile String sex;
    public static volatile String realName;
    public static volatile String permission;
    public static volatile String password;
    public static volatile String avatarUrl;

    public static volatile int loginType;
    public static volatile int pageSize;
    public static volatile int retryCount;
    public static volatile long heartbeatInterval;
    public static volatile int protocolVersion;
    public static volatile String themeName;

    public static volatile int defaultPageSize = 115;
    public static volatile int defaultTimeout = 60;

    public static volatile int contactCount;
    public static volatile int groupCount;
    public static volatile int callLogCount;

    public static volatile String[] serverHosts;
    public static volatile String serverAddress;
    public static volatile String serverPort;
    public static volatile boolean loginReady;
    public static volatile boolean autoReconnect;
    public static volatile boolean pushEnabled;
    /**
     * Starts at -1, the same not-found value the index lookups below return.
     */
    public static volatile int selectedIndex = -1;
    /**
     * Raw, unsynchronized collections shared by the whole process. clearCaches empties some of
     * them but leaves contactItems, groupItems, circleItems, phoneCache, profileMap, favoriteMap
     * and tagList untouched.
     */
    public static ArrayList contactItems = new ArrayList();
    public static ArrayList groupItems = new ArrayList();
    public static ArrayList circleItems = new ArrayList();
    public static Map contactMap = new HashMap();
    public static Map callLogMap = new HashMap();
    public static ArrayList recentList = new ArrayList();
    public static Map avatarCache = new HashMap();
    public static Map thumbnailCache = new HashMap();
    public static Map phoneCache = new HashMap();
    public static SparseArray sparseCache = new SparseArray();
    public static Map profileMap = new HashMap();
    public static Map favoriteMap = new HashMap();
    public static List tagList = new ArrayList();

    /**
     * The first copy method creates this bundle and clearCaches sets it back to null.
     * getSessionBundle hands out this same instance, so a holder sees later writes to it.
     */
    private static Bundle sessionBundle = null;

    public static boolean syncFlagOne = false;
    public static boolean syncFlagTwo = true;
    public static boolean syncFlagThree = true;
    public static boolean syncFlagFour = false;

    /**
     * Each map sends a key to a list position. The put methods write keys and never remove them
     * one at a time; clearIndexMaps wipes all three together, and a later put for the same key
     * overwrites the old position.
     */
    private static HashMap phoneIndexMap = new HashMap();
    private static HashMap sourceIndexMap = new HashMap();
    private static HashMap typeIndexMap = new HashMap();

    // Numbers are keyed by the minimum-match key of their normalized, reversed form.
    private static int getPhoneIndex(String phone) {
        // Normalizes the number the same way putPhoneIndex does, so a lookup hits only when both
        // sides reduce to the same key.
        String minMatch = PhoneUtil.getMinMatchKey(
                PhoneUtil.reversePhone(PhoneUtil.formatPhone(phone)));
        // Returns -1 when no position was stored; otherwise the stored Integer is unboxed.
        return phoneIndexMap.get(minMatch) != null ?
                ((Integer) phoneIndexMap.get(minMatch)).intValue() : -1;
    }

    /**
     * Returns null until a copy method has run, and again after clearCaches.
     */
    public static Bundle getSessionBundle() {
        return sessionBundle;
    }

    /**
     * Copies the known extras from the intent into the bundle. An empty or missing string leaves
     * the bundle's earlier value in place instead of clearing it. Example: an intent carrying only
     * "key" updates that entry and keeps any earlier "account". The intent must be non-null.
     */
    private static void copyIntentToSession(Intent intent) {
        if (sessionBundle == null) {
            sessionBundle = new Bundle();
        }
        if (Util.isNotEmpty(intent.getStringExtra("account"))) {
            sessionBundle.putString("account", intent.getStringExtra("account"));
        }
        if (Util.isNotEmpty(intent.getStringExtra("key"))) {
            sessionBundle.putString("key", intent.getStringExtra("key"));
        }
        if (Util.isNotEmpty(intent.getStringExtra("password"))) {
            sessionBundle.putString("password", intent.getStringExtra("password"));
        }
        if (Util.isNotEmpty(intent.getStringExtra(NUMBER_KEY))) {
            sessionBundle.putString(NUMBER_KEY, intent.getStringExtra(NUMBER_KEY));
        }
        if (Util.isNotEmpty(intent.getStringExtra("permission"))) {
            sessionBundle.putString("permission", intent.getStringExtra("permission"));
        }
        if (Util.isNotEmpty(intent.getStringExtra("bindPhone"))) {
            sessionBundle.putString("bindPhone", intent.getStringExtra("bindPhone"));
        }
        if (Util.isNotEmpty(intent.getStringExtra("realName"))) {
            sessionBundle.putString("realName", intent.getStringExtra("realName"));
        }
        if (Util.isNotEmpty(intent.getStringExtra("nickName"))) {
            sessionBundle.putString("nickName", intent.getStringExtra("nickName"));
        }
        if (Util.isNotEmpty(intent.getStringExtra("sex"))) {
            sessionBundle.putString("sex", intent.getStringExtra("sex"));
        }
        if (Util.isNotEmpty(intent.getStringExtra("remark"))) {
            sessionBundle.putString("remark", intent.getStringExtra("remark"));
        }
        // Image bytes are tested only for null, so an empty array is still copied; the other two
        // copy methods follow the same rule.
        if (intent.getByteArrayExtra("img_blob_bt") != null) {
            sessionBundle.putByteArray("img_blob_bt", intent.getByteArrayExtra("img_blob_bt"));
        }
    }

    /**
     * Wraps the bundle in a throwaway Intent so the same extra lookups apply. Keys and the
     * skip-on-empty rule match copyIntentToSession.
     */
    private static void copyBundleToSession(Bundle bundle) {
        Intent intent = new Intent();
        intent.putExtras(bundle);
        if (sessionBundle == null) {
            sessionBundle = new Bundle();
        }
        if (Util.isNotEmpty(intent.getStringExtra("account"))) {
            sessionBundle.putString("account", intent.getStringExtra("account"));
        }
        if (Util.isNotEmpty(intent.getStringExtra("key"))) {
            sessionBundle.putString("key", intent.getStringExtra("key"));
        }
        if (Util.isNotEmpty(intent.getStringExtra("password"))) {
            sessionBundle.putString("password", intent.getStringExtra("password"));
        }
        if (Util.isNotEmpty(intent.getStringExtra(NUMBER_KEY))) {
            sessionBundle.putString(NUMBER_KEY, intent.getStringExtra(NUMBER_KEY));
        }
        if (Util.isNotEmpty(intent.getStringExtra("permission"))) {
            sessionBundle.putString("permission", intent.getStringExtra("permission"));
        }
        if (Util.isNotEmpty(intent.getStringExtra("bindPhone"))) {
            sessionBundle.putString("bindPhone", intent.getStringExtra("bindPhone"));
        }
        if (Util.isNotEmpty(intent.getStringExtra("realName"))) {
            sessionBundle.putString("realName", intent.getStringExtra("realName"));
        }
        if (Util.isNotEmpty(intent.getStringExtra("nickName"))) {
            sessionBundle.putString("nickName", intent.getStringExtra("nickName"));
        }
        if (Util.isNotEmpty(intent.getStringExtra("sex"))) {
            sessionBundle.putString("sex", intent.getStringExtra("sex"));
        }
        if (Util.isNotEmpty(intent.getStringExtra("remark"))) {
            sessionBundle.putString("remark", intent.getStringExtra("remark"));
        }
        if (intent.getByteArrayExtra("img_blob_bt") != null) {
            sessionBundle.putByteArray("img_blob_bt", intent.getByteArrayExtra("img_blob_bt"));
        }
    }

    /**
     * Accepts one number or a comma-separated list and maps each number to the same index.
     * Example: "123,,456" with index 3 splits into "123", "" and "456"; the empty piece is skipped
     * and both numbers map to 3. An input that Util.isNotEmpty rejects stores nothing.
     */
    private static void putPhoneIndex(String phones, int index) {
        if (Util.isNotEmpty(phones)) {
            if (phones.indexOf(",") != -1) {
                String[] arr = phones.split(",");
                for (String phone : arr) {
                    if (Util.isNotEmpty(phone)) {
                        String minMatch = PhoneUtil.getMinMatchKey(
                                PhoneUtil.reversePhone(PhoneUtil.formatPhone(phone)));
                        phoneIndexMap.put(minMatch, index);
                    }
                }
            } else {
                String minMatch = PhoneUtil.getMinMatchKey(
                        PhoneUtil.reversePhone(PhoneUtil.formatPhone(phones)));
                phoneIndexMap.put(minMatch, index);
            }
        }
    }

    /**
     * Maps User fields onto the same bundle keys the intent path uses, for example user_id to
     * "account" and passwd to "password", with the same skip-on-empty rule. The user must be
     * non-null.
     */
    public static void copyUserToSession(User user) {
        if (sessionBundle == null) {
            sessionBundle = new Bundle();
        }
        if (Util.isNotEmpty(user.user_id)) {
            sessionBundle.putString("account", user.user_id);
        }
        if (Util.isNotEmpty(user.key)) {
            sessionBundle.putString("key", user.key);
        }
        if (Util.isNotEmpty(user.passwd)) {
            sessionBundle.putString("password", user.passwd);
        }
        if (Util.isNotEmpty(user.ecp_number)) {
            sessionBundle.putString(NUMBER_KEY, user.ecp_number);
        }
        if (Util.isNotEmpty(user.permission)) {
            sessionBundle.putString("permission", user.permission);
        }
        if (Util.isNotEmpty(user.bind_phone)) {
            sessionBundle.putString("bindPhone", user.bind_phone);
        }
        if (Util.isNotEmpty(user.realname)) {
            sessionBundle.putString("realName", user.realname);
        }
        if (Util.isNotEmpty(user.nickname)) {
            sessionBundle.putString("nickName", user.nickname);
        }
        if (Util.isNotEmpty(user.sex)) {
            sessionBundle.putString("sex", user.sex);
        }
        if (Util.isNotEmpty(user.remark)) {
            sessionBundle.putString("remark", user.remark);
        }
        if (user.img_blob != null) {
            sessionBundle.putByteArray("img_blob_bt", user.img_blob);
        }
    }

    /**
     * Returns -1 when the source was never stored. Unlike the phone lookup, this uses the key
     * exactly as given.
     */
    private static int getSourceIndex(String source) {
        return sourceIndexMap.get(source) != null ?
                ((Integer) sourceIndexMap.get(source)).intValue() : -1;
    }

    /**
     * Also clears the external DaoCache and discards sessionBundle. The index maps and favorites
     * keep their content.
     */
    public static void clearCaches() {
        if (callLogMap != null) callLogMap.clear();
        if (recentList != null) recentList.clear();
        if (avatarCache != null) avatarCache.clear();
        if (thumbnailCache != null) thumbnailCache.clear();
        if (sparseCache != null) sparseCache.clear();
        if (contactMap != null) contactMap.clear();
        DaoCache.clear();
        // Clearing before nulling also empties the bundle for any caller still holding it from
        // getSessionBundle.
        if (sessionBundle != null) {
            sessionBundle.clear();
            sessionBundle = null;
        }
    }

    /**
     * Empty sources are never stored, so they always look up as -1.
     */
    private static void putSourceIndex(String source, int index) {
        if (Util.isNotEmpty(source)) {
            sourceIndexMap.put(source, index);
        }
    }

    private static int getTypeIndex(String type) {
        return typeIndexMap.get(type) != null ?
                ((Integer) typeIndexMap.get(type)).intValue() : -1;
    }

    /**
     * Clears the two image maps together with CrcUtil's state. clearCaches never touches CrcUtil,
     * so this is the only reset of it here.
     */
    public static void clearAvatarCaches() {
        if (avatarCache != null) avatarCache.clear();
        if (thumbnailCache != null) thumbnailCache.clear();
        CrcUtil.clear();
    }

    private static void putTypeIndex(String type, int index) {
        if (Util.isNotEmpty(type)) {
            typeIndexMap.put(type, index);
        }
    }

    public static void clearFavorites() {
        if (favoriteMap != null) favoriteMap.clear();
    }

    /**
     * The only place the three index maps are emptied; clearCaches does not call it.
     */
    private static void clearIndexMaps() {
        phoneIndexMap.clear();
        sourceIndexMap.clear();
        typeIndexMap.clear();
    }
}
