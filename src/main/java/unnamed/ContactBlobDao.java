/*
 * Reads the photo blob of a single row in the system contacts Data table, identified by its _id;
 * it returns null when the row is missing or the query fails.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

public final class ContactBlobDao extends EcpBaseDao {

	public ContactBlobDao(Context appContext) {
		super(appContext);
	}

	public final byte[] getPhotoData(final int dataId) {
		byte[] data = null;
		Cursor cursor = null;
		try {
			String[] projection = new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO };
			String where = "_id = ? ";
			String[] selectionArgs = new String[] { String.valueOf(dataId) };
			// This queries the system ContactsContract provider directly through the resolver
			// rather than through the app provider's query wrapper.
			cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, projection, where, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Photo.PHOTO);
				data = cursor.getBlob(index);
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return data;
	}

}
