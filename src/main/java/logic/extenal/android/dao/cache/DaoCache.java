/*
 * Caches, for the current user, three lookups built from the contact_phone_view content URI: phone
 * to account, account to phone, and lookup key to contact id. getInstance must run first, because
 * it stores the ContentResolver that loadData queries and registers a ContactPhoneObserver on that
 * URI. A call with a different user id clears everything before a new instance is made. The
 * getters load lazily when their map is empty, and reload queries again, adding rows to the maps
 * without clearing them.
 */
package logic.extenal.android.dao.cache;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

import logic.shared.local.data.NoFormateConsts;
import logic.util.Util;

import unnamed.AppSession;
import unnamed.ContactPhoneObserver;

public class DaoCache {
	private static DaoCache instance = null;
	/** 联系人变化监听器 */
	private static ContentObserver contentObserver;
	private static ContentResolver contentResolver;
	
	private static ReentrantLock lock = new ReentrantLock();
	
	/**
	 * Static, so the constructor's assignment sets the user for every static method; loadData
	 * falls back to the session's "account" value when it is empty.
	 */
	private static String userId = null;

	private static HashMap<String, String> phoneToAcc = new HashMap<String, String>();
    private static HashMap<String, String> accToPhone = new HashMap<String, String>();
    private static HashMap<String, Integer> lookUpKeyToId = new HashMap<String, Integer>();

	private DaoCache(String userId){
		DaoCache.userId = userId;
	}
	
	/**
	 * 重新加载联系人缓存数据
	 */
	public static void reload() {
		loadData();
	}

	/**
	 * 增加联系人数据
	 * @param id
	 * @param phone
	 * @param lookKey
	 * @param accValue account
	 */
	public static void addData(int id, String phone, String lookKey, String accValue){
		try{
			lock.lock();
			// Both directions are written only when the phone and the account are non-empty. A
			// repeated phone or account overwrites the earlier pair, so two phones sharing one
			// account leave accToPhone holding whichever row was read last.
			if (Util.isNotEmpty(phone)&&Util.isNotEmpty(accValue)) {
				phoneToAcc.put(phone, accValue);
				accToPhone.put(accValue, phone);
			}
			// Rows with a non-positive id or an empty lookup key add nothing to lookUpKeyToId.
			if (id>0&&Util.isNotEmpty(lookKey)) {
				lookUpKeyToId.put(lookKey, Integer.valueOf(id));
			}
		} finally{
			lock.unlock();
		}
	}

    // 从contact_phone_view加载当前用户的号码、帐号与lookupkey映射
    private static void loadData() {         
        Cursor cursor = null;
    	// Without a user id the query cannot be filtered by user, so loading stops and the maps
    	// stay empty.
    	if (Util.isEmpty(userId)) {
			if (AppSession.getSessionBundle()!=null) {
				userId=AppSession.getSessionBundle().getString("account");
			}
			if (Util.isEmpty(userId)) {
				System.out.println("------------DaoCache user_id is null----------");
				return;
			}
		}
        try {
        	String[] columns = new String[]{"contact_id","phone","lookupkey","ecp_account"};
            String selection = "user_id = ? ";
    		String[] selectionArgs = new String[]{userId};

    		cursor = contentResolver.query(
    				Uri.parse("content://"+NoFormateConsts.AUTHORITY+"/ecp.contact_phone_view")
    				,columns
    				,selection
    				,selectionArgs
    				,null);
    		
    		if (cursor!=null) {
    			int id_col = cursor.getColumnIndex("contact_id");
    			int phone_col = cursor.getColumnIndex("phone");
    			int lookup_col = cursor.getColumnIndex("lookupkey");
    			int acc_col = cursor.getColumnIndex("ecp_account");

    			while (cursor.moveToNext()) {
    				addData(cursor.getInt(id_col),cursor.getString(phone_col),cursor.getString(lookup_col),cursor.getString(acc_col));
                }
    		}
        } catch (Exception e) {
            // Query or cursor errors are only printed; rows added before the error stay in the
            // maps, and the finally block still closes the cursor.
            e.printStackTrace();
        } finally{
        	if(cursor != null){
        		cursor.close();
        	}
        }
    }

	public static void clear(){
		// Setting instance to null makes the next getInstance rebuild the singleton and register a
		// fresh observer; the current observer is unregistered below.
		instance = null;
		userId = null;
		phoneToAcc.clear();
        accToPhone.clear();
        lookUpKeyToId.clear();

		if (contentObserver!=null) {
			contentResolver.unregisterContentObserver(contentObserver);
			contentObserver=null;
		}
	}

	public static HashMap<String, String> getAccToPhone() {
		if (accToPhone.isEmpty()) {
			loadData();
		}
		return accToPhone;
	}

	public static DaoCache getInstance(Context context,String now_userId){
		// A different now_userId discards the previous user's maps and observer before the new
		// instance is created.
		if (userId!=null&&!userId.equals(now_userId)) {
			clear();
		}
		if(instance==null){
			instance = new DaoCache(now_userId);
			contentResolver = context.getContentResolver();
			if (contentObserver!=null) {
				contentResolver.unregisterContentObserver(contentObserver);
				contentObserver=null;
			}
			contentObserver = new ContactPhoneObserver(null);
			
			contentResolver.registerContentObserver(
					Uri.parse("content://"+NoFormateConsts.AUTHORITY+"/ecp.contact_phone_view"),
					true,
					contentObserver);
		}
		return instance;
	}

	public static HashMap<String, Integer> getLookUpKeyToId() {
		if (lookUpKeyToId.isEmpty()) {
			loadData();
		}
		return lookUpKeyToId;
	}

	public static HashMap<String, String> getPhoneToAcc() {
		if (phoneToAcc.isEmpty()) {
			loadData();
		}
		return phoneToAcc;
	}
}
