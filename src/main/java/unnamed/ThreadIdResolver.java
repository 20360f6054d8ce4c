package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Patterns;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Resolves SMS thread ids through the mms-sms content provider.
 */
public final class ThreadIdResolver {
    public static final int FLAG_OFF = 0;
    public static final int FLAG_ON = 1;
    private static final String CHARSET_NAME = "UTF-8";
    public static final Uri CONVERSATIONS_URI = Uri.withAppendedPath(Uri.parse("content://mms-sms/"), "conversations");
    private static final String[] ID_PROJECTION = new String[]{"_id"};
    public static final Uri OBSOLETE_THREADS_URI = Uri.withAppendedPath(CONVERSATIONS_URI, "obsolete");
    private static final Uri THREAD_ID_URI = Uri.parse("content://mms-sms/threadID");
    public static final Pattern ADDRESS_PATTERN = Pattern.compile("\\s*(\"[^\"]*\"|[^<>\"]+)\\s*<([^<>]+)>\\s*");

    private ThreadIdResolver() {
    }

    /**
     * A single recipient is wrapped in a set of one.
     */
    public static long getOrCreateThreadId(Context context, String str) {
        Set hashSet = new HashSet();
        hashSet.add(str);
        return getOrCreateThreadIdForRecipients(context, hashSet);
    }

    private static long getOrCreateThreadIdForRecipients(Context context, Set set) {
        Uri.Builder builder = THREAD_ID_URI.buildUpon();
        Iterator addresses = set.iterator();
        while (addresses.hasNext()) {
            String address = (String) addresses.next();
            boolean isEmail = isEmailAddress(address);
            if (isEmail) {
                address = extractAddress(address);
            }
            builder.appendQueryParameter("recipient", address);
        }
        Uri uri = builder.build();
        // The thread id is read from the first column of the first row.
        Cursor query = context.getContentResolver().query(uri, ID_PROJECTION, null, null, null);
        if (query != null) {
            AppLog.logDebugTagged("Threads", "getOrCreateThreadId cursor cnt: " + query.getCount());
            try {
                if (query.moveToFirst()) {
                    return query.getLong(0);
                }
                AppLog.logDebugTagged("Threads", "getOrCreateThreadId returned no rows!");
            } finally {
                query.close();
            }
        }
        AppLog.logDebugTagged("Threads", "getOrCreateThreadId failed with uri " + uri.toString());
        // 0 is returned when the cursor is null or empty, and callers store it as the thread id.
        return 0L;
    }

    // Returns the address part of a "Name <address>" recipient, or the input unchanged.
    private static String extractAddress(String str) {
        Matcher matcher = ADDRESS_PATTERN.matcher(str);
        return matcher.matches() ? matcher.group(2) : str;
    }

    private static boolean isEmailAddress(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(extractAddress(str)).matches();
    }
}
