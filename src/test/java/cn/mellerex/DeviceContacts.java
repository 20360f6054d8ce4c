package cn.mellerex;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.RawContacts;

/**
 * The device's address book, which the host lacks: a provider for ContactsContract's authority that keeps
 * the contacts inserted at Contacts.CONTENT_URI (a display name and phone numbers, comma-separated, each)
 * and answers the contacts, phones (with the columns asked for) and raw contacts (contact id, version)
 * queries; a contact deleted by its Uri goes. Like the device's, it tells the observers of each change.
 */
public class DeviceContacts extends ContentProvider {

	private final List<String[]> rows = new ArrayList<String[]>();

	/** Registers the address book, empty, on this device. */
	public static void install() {
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
	}

	/** Adds a contact through the device's ContentResolver; its Uri. */
	public static Uri add(String name, String... numbers) {
		ContentValues v = new ContentValues();
		v.put(Contacts.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, android.text.TextUtils.join(",", numbers));
		return RuntimeEnvironment.getApplication().getContentResolver().insert(Contacts.CONTENT_URI, v);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues v) {
		int id = rows.isEmpty() ? 1 : Integer.parseInt(rows.get(rows.size() - 1)[0]) + 1;
		rows.add(new String[] { String.valueOf(id), v.getAsString(Contacts.DISPLAY_NAME), v.getAsString(Phone.NUMBER) });
		getContext().getContentResolver().notifyChange(Contacts.CONTENT_URI, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		boolean phones = uri.equals(Phone.CONTENT_URI);
		if (uri.equals(RawContacts.CONTENT_URI)) {
			MatrixCursor raw = new MatrixCursor(new String[] { RawContacts.CONTACT_ID, RawContacts.VERSION });
			for (String[] r : rows)
				raw.addRow(new Object[] { r[0], 1 });
			return raw;
		}
		String[] columns = phones ? projection != null ? projection : new String[] { Phone.CONTACT_ID, Phone.NUMBER }
				: new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID };
		MatrixCursor c = new MatrixCursor(columns);
		Matcher m = Pattern.compile("contact_id\\s*=\\s*(\\d+)").matcher(String.valueOf(selection));
		String id = m.find() ? m.group(1) : null;
		for (String[] r : rows) {
			if (!phones) {
				c.addRow(new Object[] { r[0], r[1], 0 });
			} else if (id == null || id.equals(r[0])) {
				for (String number : r[2].split(","))
					c.addRow(phone(columns, r, number));
			}
		}
		return c;
	}

	/** A phone row of the contact r with those columns: ids, number, name, a mobile's type, version 1. */
	private static Object[] phone(String[] columns, String[] r, String number) {
		Object[] row = new Object[columns.length];
		for (int i = 0; i < columns.length; i++) {
			String col = columns[i];
			row[i] = col.equals(Phone.CONTACT_ID) || col.equals(Phone.RAW_CONTACT_ID) ? r[0] : col.equals(Phone.NUMBER) ? number
					: col.equals(Phone.DISPLAY_NAME) ? r[1] : col.equals(Phone.TYPE) ? "2" : col.equals(RawContacts.VERSION) ? 1 : null;
		}
		return row;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		for (String[] r : rows)
			if (r[0].equals(uri.getLastPathSegment())) {
				rows.remove(r);
				getContext().getContentResolver().notifyChange(Contacts.CONTENT_URI, null);
				return 1;
			}
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues v, String selection, String[] args) {
		return 0;
	}
}
