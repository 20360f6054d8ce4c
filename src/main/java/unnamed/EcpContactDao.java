/*
 * Reads ECP contact data through a content provider, using three Uris under the same authority.
 * queryContact and queryPhoto each filter the ecp.data table on four values: contact id, user id,
 * a mimetype code taken from ConfigManager's mime-type map, and data9 equal to
 * Util.isPublic(true). Both read only the first matching row. queryPublicContacts instead scans
 * the ecp.contact_phone_view rows for a user. Every method closes its cursor in finally and sends
 * exceptions to logError, so callers get null or a partly filled map rather than an exception.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;

import logic.util.Util;

/**
 * ECP 通讯录表查询
 */
public final class EcpContactDao extends EcpBaseDao {
	
	/**
	 * Static, so it is shared by all instances. Each constructor call reassigns it with the same
	 * value, which means it stays null until the first EcpContactDao is built.
	 */
	private static Uri contactUri;
	
	private static Uri dataUri;
	
	private static Uri contactPhoneViewUri;

	public EcpContactDao(Context context) {
		super(context);
		contactUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.contact");
		dataUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.data");
		contactPhoneViewUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.contact_phone_view");
	}
	
	/**
	 * Resolved once, when the class is initialised. If the map has no ecp_info entry, unboxing the
	 * null Integer throws, and class loading fails.
	 */
	protected static final int ecpInfoKey = ((Integer) ConfigManager.getMimeTypeMap()
			.get(ConfigKey2.ecp_info.getKey())).intValue();
	
	/**
	 * 查询联系人信息
	 */
	private ContactInfo3 queryContact(String ecpRegId,int contactId) {
		// Stays null unless a matching row is read, so callers must handle null for a missing
		// contact, a null cursor or any exception.
		ContactInfo3 contactInfo3 = null;
		Cursor cursor = null;
		try {
			String msgTypePublic = Util.isPublic(true);
			// The order must follow the placeholders built below: contact_id, user_id, mimetype,
			// data9.
			String[] selectionArg = {String.valueOf(contactId), ecpRegId, String.valueOf(ecpInfoKey), msgTypePublic};
			StringBuilder sf = new StringBuilder();
			sf.append("contact_id").append(" = ? and ");
			sf.append("user_id").append(" = ? and ");
			sf.append("mimetype").append(" = ? and ");
			sf.append("data9").append(" = ? ");
			// A null projection returns every column; each column index is then looked up by name.
			cursor = super.query(dataUri, null, sf.toString(), selectionArg, null);
			if(cursor != null){
				int columnIndex1 = cursor
						.getColumnIndex("data5");
				int columnIndex2 = cursor
						.getColumnIndex("data0");
				int columnIndex3 = cursor
						.getColumnIndex("data6");
				int columnIndex4 = cursor
						.getColumnIndex("data7");
				int columnIndex5 = cursor
						.getColumnIndex("data1");
				int columnIndex6 = cursor
						.getColumnIndex("data10");
				int columnIndex7 = cursor
						.getColumnIndex("data11");
				// Only the first row is used; any further rows with the same keys are ignored.
				if (cursor.moveToFirst()) {
					contactInfo3 = new ContactInfo3();
					contactInfo3.contactId = contactId;
					contactInfo3.firstName = cursor.getString(columnIndex1);
					contactInfo3.middleName = cursor.getString(columnIndex2);
					contactInfo3.company = cursor.getString(columnIndex3);
					contactInfo3.title = cursor.getString(columnIndex4);
					contactInfo3.note = cursor.getString(columnIndex5);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return contactInfo3;
	}

	
	/**
	 * 查询头像信息
	 */
	private PhotoInfo queryPhoto(String ecpRegId,int contactId) {
		PhotoInfo photoInfo = null;
		Cursor cursor = null;
		try {
			String[] projection = {"data0","data1","data2"};
			String msgTypePublic = Util.isPublic(true);
			// String.valueOf turns a missing ecp_photo entry into the text "null", which matches
			// no row instead of throwing as ecpInfoKey would.
			String[] selectionArg = {String.valueOf(contactId), ecpRegId, String.valueOf(ConfigManager.getMimeTypeMap().get(ConfigKey2.ecp_photo.getKey())), msgTypePublic};
			StringBuilder sf = new StringBuilder();
			sf.append("contact_id").append(" = ? and ");
			sf.append("user_id").append(" = ? and ");
			sf.append("mimetype").append(" = ? and ");
			sf.append("data9").append(" = ? ");
			cursor = super.query(dataUri, projection, sf.toString(), selectionArg, null);
			if(cursor != null){
				int columnIndex1 = cursor.getColumnIndex("data0");
				int columnIndex2 = cursor.getColumnIndex("data1");
				int columnIndex3 = cursor.getColumnIndex("data2");
				if (cursor.moveToFirst()) {
					photoInfo = new PhotoInfo();
					// data0 holds the image bytes, data1 the mime type string and data2 the size
					// as an int.
					photoInfo.photoData = cursor.getBlob(columnIndex1);
					photoInfo.mimeType = cursor.getString(columnIndex2);
					photoInfo.size = cursor.getInt(columnIndex3);
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return photoInfo;
	}
	
	/**
	 * 查询公共联系人，以 ecp 帐号为键
	 */
	public final HashMap<String, SortEntry> queryPublicContacts(String myRegId,boolean getAll) {
		Cursor cursor = null;
		HashMap<String, SortEntry> hashMapTmp = new HashMap<String, SortEntry>();
		try {
			String[] projection = { "phone", "showname", "ecp_account" };
			StringBuilder sb = new StringBuilder();
			sb.append("user_id").append(" = ? and ");
			sb.append("is_public").append(" = ? ");
			String isPublic = Util.isPublic(true);
			String[] selection = { myRegId, isPublic };
			cursor = super.query(contactPhoneViewUri, projection, sb.toString(), selection, null);
			if (cursor != null) {
				int columnIndex1 = cursor.getColumnIndex("phone");
				int columnIndex2 = cursor.getColumnIndex("showname");
				int columnIndex3 = cursor.getColumnIndex("ecp_account");
				// The map is created up front, so it is never null; after an exception it holds
				// the rows read so far.
				while (cursor.moveToNext()) {
					String phone = cursor.getString(columnIndex1);
					String showName = cursor.getString(columnIndex2);
					String ecpReg = cursor.getString(columnIndex3);
					// 如果对应表中的showname不为空取showname ，否则取ecp reg
					String name = Util.isEmpty(showName) ? ecpReg : showName;
					// Keyed by ecp_account, so when several rows share an account, the last row
					// read replaces the earlier ones.
					hashMapTmp.put(ecpReg, new SortEntry(ecpReg, phone, name));
				}
			}
		} catch (Exception e) {
			logError(e);
		} finally {
			closeCursor(cursor);
		}
		return hashMapTmp;
	}

}
