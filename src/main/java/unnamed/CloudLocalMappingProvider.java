/*
 * Records and checks links between an ECP-or-cloud contact id and a local contact id, in a
 * provider table reached through a single content URI. existsByCloudId queries the table for the
 * id, and saveMapping inserts an id pair. Both skip null or empty ids, log any exception instead
 * of throwing, and then return false.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 云联系人 - 本地联系人 关系
 */
public final class CloudLocalMappingProvider extends EcpBaseDao {
    private static Uri cloudToLocalUri;

    private CloudLocalMappingProvider(Context context) {
        super(context);
        // The URI is static, so it stays null until the first instance is built, and each later
        // construction reassigns the same value.
        cloudToLocalUri = Uri
                .parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.ecporcloudtolocal");
    }

    /**
     * 以ecporcloud为依据，判断关系是否存在
     * 
     * @param ecpOrCloudId
     */
    private boolean existsByCloudId(String ecpOrCloudId) {
        boolean exists = false;
        if (ecpOrCloudId != null && ecpOrCloudId.length() > 0) {
            String selection = "ecporcloudid = ? ";
            String[] selectionArgs = new String[] { ecpOrCloudId };
            Cursor c = null;
            try {
                c = this.query(cloudToLocalUri, null, selection, selectionArgs, null);
                // Any matching row counts as existing, duplicates included.
                if (c != null && c.getCount() > 0) {
                    exists = true;
                }
            } catch (Exception e) {
                logError(e);
            } finally {
                this.closeCursor(c);
            }
        }
        return exists;
    }

    /**
     * 保存联系人关系
     * 
     * @param ecpOrCloudId
     * @param localId
     */
    private boolean saveMapping(String ecpOrCloudId, String localId) {
        boolean saved = false;
        if (ecpOrCloudId != null && ecpOrCloudId.length() > 0) {
            try {
                ContentValues values = new ContentValues();
                values.put("ecporcloudid", ecpOrCloudId);
                values.put("localid", localId);

                insert(cloudToLocalUri, values);
                // True means only that insert did not throw; the Uri that insert returns is not
                // checked.
                saved = true;
            } catch (Exception e) {
                logError(e);
            }
        }
        return saved;
    }
}
