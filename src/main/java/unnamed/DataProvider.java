/*
 * Wraps the base DAO's writes so each one is followed by ContentResolver.notifyChange, which lets
 * observers registered on the URI reload. insert, update and delete pass their arguments to the
 * base class unchanged and notify the URI they were given. applyBatch sends the operations to the
 * provider's authority and then notifies the fixed data URI.
 */
package unnamed;

import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Data表辅助类
 */
public final class DataProvider extends EcpBaseDao {
    private static Uri dataUri;

    public DataProvider(Context context) {
        super(context);
        dataUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.data");
    }

    @Override
    public final int update(Uri uri, ContentValues values, String where,
			String[] selectionArgs) {
		int result = super.update(uri, values, where, selectionArgs);
        // The notification happens only after super returns; an exception from it skips the
        // notify.
        contentResolver.notifyChange(uri, null);
        return result;
	}

	@Override
    public final int delete(Uri uri, String userId, String[] ecpAccount) {
		// The arguments are passed unchanged to the base delete, whatever their names.
		int result = super.delete(uri, userId, ecpAccount);
		contentResolver.notifyChange(uri, null);
        return result;
	}

	@Override
    public final Uri insert(Uri uri, ContentValues values) {
		Uri result = super.insert(uri, values);
		contentResolver.notifyChange(uri, null);
        return result;

	}

	/**
     * 批量执行sql
     * 
     * @param operations
     */
    @Override
    public final ContentProviderResult[] applyBatch(ArrayList operations) {
        ContentProviderResult[] result = null;

        try {
            result = contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
            // Reached only if the batch succeeded; on failure the exception is logged and null is
            // returned. The data URI is notified whatever URIs the operations target.
            contentResolver.notifyChange(dataUri, null);
        } catch (Exception e) {
            logError(e);
        }
        return result;
    }

}
