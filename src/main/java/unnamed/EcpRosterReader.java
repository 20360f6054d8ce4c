/*
 * Reads the provider's local contact view and roster view to list contacts linked to ECP.
 * findRefContact returns the first linked row for one number. loadContacts lists rows by their
 * ref_ecp value and skips the user's own number; it can also skip numbers already in the user's
 * roster, which it reads through loadRosterEcpNumbers. Errors are logged, and the methods return
 * null or whatever rows were read.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import logic.util.Util;

/**
 * ecp通讯录查询方法类
 */
public final class EcpRosterReader extends EcpBaseDao {
	/**
	 * Static yet set only in the private constructor, so both stay null until an instance is
	 * created inside this class.
	 */
	private static Uri contactViewUri; // 手机通讯录
	private static Uri rosterViewUri; // ecp通讯录
	
	private EcpRosterReader(Context context) {
		super(context);
		contactViewUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.local_contact_ecp_view");
		rosterViewUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.roster_view");
	}
	
	/**
	 * 查找号码对应的关联联系人
	 * @param account 当前登录用户id或者account
	 * @param number 手机号码
	 * @return 没有找到时返回null
	 */
	private ContactInfo2 findRefContact(String account, String number){
		// Only the first matching row is read; if there is none, or the query fails, info stays
		// null.
		ContactInfo2 info = null;
		Cursor c = null;
		String where = "ref_ecp = ? and phone = ? ";
		String[] projection = new String[]{"contact_id", "phone_type", "phone", 
				"showname", "phone_ecpaccount"};
		try {
			String[] selectarg = new String[2];
			selectarg[0] = "1";
			selectarg[1] = number;
			c = query(contactViewUri, projection, where, selectarg, null);
			if(c != null){
				final int cContactIdIndex = c.getColumnIndex("contact_id");
				final int phoneTypeIndex = c.getColumnIndex("phone_type");
				final int phoneIndex = c.getColumnIndex("phone");
				final int nameIndex = c.getColumnIndex("showname");
				final int accountIndex = c.getColumnIndex("phone_ecpaccount");
				if(c.moveToFirst()){
					info = new ContactInfo2();
					String phone = c.getString(phoneIndex);
					info.contactId = c.getInt(cContactIdIndex);
					info.phone = phone;
					info.phoneType = c.getInt(phoneTypeIndex);
					info.name = c.getString(nameIndex);
					info.ecpAccount = c.getString(accountIndex);
				}
			}
		} catch (Exception e) {
			logError(e);
		}finally{
			closeCursor(c);
		}
		return info;
	}
	
	/**
	 * 加载ecp联系人名单
	 * @param includeEcpContact ref_ecp过滤值，-1：加载全部
	 * @param account 当前登录用户id或者account
	 * @param ignoreRoster roster是否过滤，true不过滤，false过滤
	 */
	private ArrayList<ContactInfo2> loadContacts(String account, int includeEcpContact, boolean ignoreRoster){
		ContactInfo2 info;
		String where = null;
		Cursor c = null;
		ArrayList<ContactInfo2> values = new ArrayList<ContactInfo2>();
		String[] projection = new String[]{"contact_id", "phone_type", "phone", 
				"showname", "phone_ecpaccount"};
		String[] selectarg = null;
		try {
			String phone = "";
			Map<String, Integer> roster = null;
			// -1 queries without a where clause; any other value is bound as ref_ecp. Example: 0
			// returns only unlinked rows, and since the roster filter needs the value 1, those
			// rows lose only the own number.
			if(includeEcpContact != -1){
				where = "ref_ecp = ? ";
				selectarg = new String[1];
				selectarg[0] = String.valueOf(includeEcpContact);
			}
			c = query(contactViewUri, projection, where, selectarg, null);
			if(c != null){
				// The roster is read only for linked rows (value 1) with ignoreRoster false;
				// otherwise roster stays null and the roster test never skips.
				if(includeEcpContact == 1 && !ignoreRoster){
					roster = loadRosterEcpNumbers(account);//从roster中获取ecp通讯录名单
				}
				final int cContactIdIndex = c.getColumnIndex("contact_id");
				final int phoneTypeIndex = c.getColumnIndex("phone_type");
				final int phoneIndex = c.getColumnIndex("phone");
				final int nameIndex = c.getColumnIndex("showname");
				final int accountIndex = c.getColumnIndex("phone_ecpaccount");
				while(c.moveToNext()){
					phone = c.getString(phoneIndex);
					// Skips roster numbers when a roster was loaded, and skips any phone equal to
					// account.
					if((roster != null && (roster == null || roster.get(phone) != null)) || phone.equals(Util.NullToString(account))){//过滤掉roster中的和自己的信息
						continue;
					}
					info = new ContactInfo2();
					info.contactId = c.getInt(cContactIdIndex);
					info.phone = phone;
					info.phoneType = c.getInt(phoneTypeIndex);
					info.name = c.getString(nameIndex);
					info.ecpAccount = c.getString(accountIndex);
					values.add(info);
				}
			}
		} catch (Exception e) {
			logError(e);
		}finally{
			closeCursor(c);
		}
		return values;
	}
	
	/**
	 * 从roster加载全部ecp号码
	 */
	private Map<String, Integer> loadRosterEcpNumbers(String account){
		// Maps ecp_number to contact_id for user_id = account, with no empty-account check before
		// querying; loadContacts uses only the keys.
		Map<String, Integer> values = new HashMap<String, Integer>();
		String where = "user_id = ? ";
		String[] projection = new String[]{"contact_id", "ecp_number"};
		Cursor c = null;
		try {
			String[] selectarg = new String[1];
			selectarg[0] = account;
			c = query(rosterViewUri, projection, where, selectarg, null);
			if(c != null){
				final int ecpNumberIndex = c.getColumnIndex("ecp_number");
				final int cIdIndex = c.getColumnIndex("contact_id");
				while(c.moveToNext()){
					values.put(c.getString(ecpNumberIndex), c.getInt(cIdIndex));
				}
			}
		} catch (Exception e) {
			logError(e);
		}finally{
			closeCursor(c);
		}
		return values;
	}
}
