/*
 * Stand-in for one of the phone's own stores (the call log, the SMS store), which the host lacks: a plain
 * ContentProvider that keeps the rows inserted through it in one in-memory SQLite table named after the
 * authority, whatever the path (content://call_log/calls, content://sms/inbox; a column appears with the first
 * row or query that names it) and answers queries, updates and deletes on them, telling the observers of each change. A test
 * registers it for the store's authority (Robolectric.setupContentProvider(DeviceStore.class, authority)).
 */
package stubs.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DeviceStore extends ContentProvider {

	private SQLiteDatabase db;
	/** The columns each table has. */
	private final Map<String, Set<String>> columns = new HashMap<String, Set<String>>();

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		return true;
	}

	/** The uri's table, with those columns (a row's or a query's) added when it lacks them. */
	private String table(Uri uri, Collection<String> names) {
		String table = uri.getAuthority();
		if (!columns.containsKey(table)) {
			db.execSQL("CREATE TABLE \"" + table + "\" (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
			columns.put(table, new HashSet<String>(Arrays.asList("_id")));
		}
		if (names != null)
			for (String column : names)
				if (columns.get(table).add(column))
					db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + column + "\"");
		return table;
	}

	private void changed(Uri uri) {
		getContext().getContentResolver().notifyChange(uri, null);
	}

	@Override
	public Uri insert(Uri uri, ContentValues v) {
		long id = db.insert(table(uri, v.keySet()), null, v);
		changed(uri);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		return db.query(table(uri, projection == null ? null : Arrays.asList(projection)), projection, selection, args, null, null, order);
	}

	@Override
	public int update(Uri uri, ContentValues v, String selection, String[] args) {
		int n = db.update(table(uri, v.keySet()), v, selection, args);
		changed(uri);
		return n;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		int n = db.delete(table(uri, null), selection, args);
		changed(uri);
		return n;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
