/*
 * Builds a list of the phone's contacts by walking the Contacts provider. For each contact it
 * reads the display name and loads the contact photo when the row has a photo id, or else the
 * app's default head drawable. It then runs a second query on the phone table, filtered by that
 * contact's id, to get a number. Errors are printed and swallowed, so callers always get a list,
 * which may be empty or partial.
 */
package cn.mellerex.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import cn.mellerex.activity.findfriend.fragmentAdapter.FindContactModel;
import cn.mellerex.weibo.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ContactUtils {

	public static ArrayList<FindContactModel> obtainContact(Context context) {
		ArrayList<FindContactModel> contactList = new ArrayList<FindContactModel>();
		Cursor cursor = null;
		ContentResolver resolver = context.getContentResolver();
		try {
			cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					FindContactModel fcModel = new FindContactModel();
					String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					// Holds the _ID column name, not an id value; the id itself is read on the
					// next line.
					String cid = ContactsContract.Contacts._ID;
					long photoid = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID));
					long contactId = cursor.getLong(cursor.getColumnIndex(cid));
					Bitmap photo = null;
					// A PHOTO_ID of 0 means no photo row, and getLong also yields 0 for a null
					// column, so the bundled default avatar is decoded instead.
					if (photoid > 0) {
						Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
						InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, uri);
						try {
							photo = BitmapFactory.decodeStream(input);
						} finally {
							if (input != null) {
								try {
									input.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.head_default);
					}
					Cursor phones = null;
					String phoneNum = null;
					try {
						phones = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id" + " = " + contactId, null, null);
						// Each pass overwrites phoneNum, so a contact with numbers A then B keeps
						// B; with no phone rows it stays null.
						while (phones.moveToNext()) {
							phoneNum = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							System.out.println("phoneNum = " + phoneNum);
						}
						// a contact whose phone query fails is left out
						fcModel.setBitmap(photo);
						fcModel.setNumber(phoneNum);
						fcModel.setName(name);
						contactList.add(fcModel);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (phones != null) {
							phones.close();
						}
					}
				}
			}
		} catch (Exception e) {
			// A failure in the outer query ends the walk but keeps the contacts already added.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return contactList;
	}
}
