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

/**
 * The device's address book, which the host lacks: a provider for ContactsContract's authority that keeps
 * the contacts inserted at Contacts.CONTENT_URI (a display name and a phone number each) and answers the
 * contacts and phones queries.
 */
public class DeviceContacts extends ContentProvider {

	private final List<String[]> rows = new ArrayList<String[]>();

	/** Registers the address book, empty, on this device. */
	public static void install() {
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
	}

	/** Adds a contact through the device's ContentResolver. */
	public static void add(String name, String number) {
		ContentValues v = new ContentValues();
		v.put(Contacts.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, number);
		RuntimeEnvironment.getApplication().getContentResolver().insert(Contacts.CONTENT_URI, v);
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues v) {
		rows.add(new String[] { String.valueOf(rows.size() + 1), v.getAsString(Contacts.DISPLAY_NAME), v.getAsString(Phone.NUMBER) });
		return ContentUris.withAppendedId(uri, rows.size());
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		boolean phones = uri.equals(Phone.CONTENT_URI);
		MatrixCursor c = new MatrixCursor(phones ? new String[] { Phone.CONTACT_ID, Phone.NUMBER }
				: new String[] { Contacts._ID, Contacts.DISPLAY_NAME, Contacts.PHOTO_ID });
		Matcher m = Pattern.compile("contact_id\\s*=\\s*(\\d+)").matcher(String.valueOf(selection));
		String id = m.find() ? m.group(1) : null;
		for (String[] r : rows) {
			if (!phones) {
				c.addRow(new Object[] { r[0], r[1], 0 });
			} else if (id == null || id.equals(r[0])) {
				c.addRow(new Object[] { r[0], r[2] });
			}
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues v, String selection, String[] args) {
		return 0;
	}
}
