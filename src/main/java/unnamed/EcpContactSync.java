/*
 * Keeps the provider's local call-log table in step with the phone's contacts and records which
 * numbers were checked against ECP accounts. Each method queries or batches operations against one
 * of three content URIs held in static fields, and logs any exception through logError, returning
 * what it had gathered. syncContacts diffs incoming phone-to-name pairs against loadLocalNames and
 * the roster numbers from loadRosterIds, then inserts, updates and deletes call-log rows in one
 * batch. markChecked later writes check results into the call log. updateDataRows sets data12 to 1
 * on data rows, which takes them out of what loadUnmarkedPhones returns.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import logic.util.Util;

//ecp通讯录/呼叫记录 dao实现类
public final class EcpContactSync extends EcpBaseDao{
	/**
	 * Static but assigned in the constructor, so every instance rewrites the same three URIs, and
	 * they stay null until the first instance is built.
	 */
	private static Uri callLogUri;//call log
	private static Uri rosterUri;//通讯录
	private static Uri dataUri;//手机联系人
	
	/**
	 * Read once at class load from the config mime-type map and unboxed; both data-table methods
	 * bind this value as mimetype, so they select the same kind of row.
	 */
	protected static final int ecpPhoneType = (Integer) ConfigManager.getMimeTypeMap().get(
			ConfigKey2.ecp_phone.getKey());
	
	public EcpContactSync(Context context){
		super(context);
		callLogUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.local_calllog_ecp");
		rosterUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.roster_view");
		dataUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.data");
	}
	
	/**
	 * 加载未关联到ecp通讯录(roster中没有)的通讯录信息
	 * @param selfAccount 需要过滤掉自身用户的手机号码
	 * @param forceAndAllLocals 是否加载全部，如果是全部，则不用管roster对ecp通讯录名单的限制
	 */
	private ArrayList<ContactInfo2> loadUnlinkedContacts(String selfAccount, boolean forceAndAllLocals){
		// Reads call-log rows whose ref_ecp is 1. It returns those that are neither the user's own
		// number nor, unless forceAndAllLocals is set, a number in the user's roster. On an
		// exception, the rows collected so far are returned.
		Cursor c = null;
		String where = "ref_ecp = ? ";
		String[] selectarg = new String[1];
		ArrayList<ContactInfo2> values = new ArrayList<ContactInfo2>();
		try{
			String[] projection = new String[]{"phone", "name", "phone_ecpaccount"};
			selectarg[0] = "1";
			c = query(callLogUri, projection, where, selectarg, null);
			if(c != null){
				ContactInfo2 info = null;
				String phone = "";
				Map<String, Integer> roster = null;
				// With forceAndAllLocals the roster stays null, which disables the roster test
				// below, so only the own number is dropped.
				if(!forceAndAllLocals){
					roster = loadRosterIds(selfAccount);//从roster中获取ecp通讯录名单
				}
				final int phoneIndex = c.getColumnIndex("phone");
				final int nameIndex = c.getColumnIndex("name");
				final int accountIndex = c.getColumnIndex("phone_ecpaccount");
				while(c.moveToNext()){
					phone = c.getString(phoneIndex);
					// Skips a row when a roster was loaded and holds this phone, or when the phone
					// equals selfAccount. An empty selfAccount yields an empty non-null roster,
					// which filters nothing.
					if((roster != null && (roster == null || roster.get(phone) != null)) || phone.equals(Util.NullToString(selfAccount))){//过滤掉roster中的和自己的信息
						continue;
					}
					info = new ContactInfo2();
					info.ecpAccount = c.getString(accountIndex);
					info.phone = phone;
					info.name = c.getString(nameIndex);
					values.add(info);
				}
			}
		}catch(Exception e){
			logError(e);
		}finally{
			closeCursor(c);
		}
		return values;
	}
	
	/**
	 * 从roster加载全部ecp号码
	 */
	private Map<String, Integer> loadRosterIds(String account){
		// Maps each roster ecp_number to its contact_id; callers only test key presence. An empty
		// account returns an empty map without querying, and a number listed twice keeps the last
		// contact_id.
		Cursor c = null;
		String where = "user_id = ? ";
		String[] projection = new String[]{"contact_id", "ecp_number"};
		Map<String, Integer> values = new HashMap<String, Integer>(); 
		try{
			if(Util.isNotEmpty(account)){
				String[] selectarg = new String[1];
				selectarg[0] = account;
				c = query(rosterUri, projection, where, selectarg, null);
				if(c != null){
					final int ecpNumberIndex = c.getColumnIndex("ecp_number");
					final int cIdIndex = c.getColumnIndex("contact_id");
					while(c.moveToNext()){
						values.put(c.getString(ecpNumberIndex), c.getInt(cIdIndex));
					}
				}
			}
		}catch(Exception e){
			logError(e);
		}finally{
			closeCursor(c);
		}
		return values;
	}
	
	/**
	 * 把手机联系人手机号码同步到call log中
	 * @param phones key：手机号码 value：联系人姓名
	 * @param selfAccount 当前登录用户id或者account	
	 */
	final void syncContacts(Map<String, String> phones, String selfAccount){
		// Example: phones {A:Ann, B:Bo}, call log {B:Bob, C:Cy}, roster {A}. A is inserted with
		// ref_ecp 1, is_check 1 and a checktime, B is updated to the name Bo, and C is deleted.
		try{
			Map<String, String> locals = loadLocalNames(-1);//已经同步过的call log
			Map<String, Integer> rosterIds = loadRosterIds(selfAccount);//从roster中获取ecp通讯录名单
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
			ContentProviderOperation.Builder builder = null; 
			String newName;
			String oldName;
			boolean isEcp = false;
			for(Entry<String, String> phone : phones.entrySet()){
				newName = phone.getValue();
				// An existing row whose stored name is empty still counts as existing and goes
				// to the update branch below.
				boolean exists = locals.containsKey(phone.getKey());
				// Removing each handled number from locals leaves only vanished contacts for the
				// delete loop below.
				oldName = locals.remove(phone.getKey());
				isEcp = rosterIds.get(phone.getKey()) != null? true : false;//与roster对比，判断是否在资料中存在
				if(!exists){//不存在，新增
					if(isEcp){
						builder = ContentProviderOperation.newInsert(callLogUri)
								.withValue("phone", phone.getKey())
								.withValue("name", newName)
								.withValue("ref_ecp", 1)
								.withValue("is_check", 1)
								.withValue("checktime", new Date().getTime());
					}else{
						builder = ContentProviderOperation.newInsert(callLogUri)
								.withValue("phone", phone.getKey())
								.withValue("name", newName)
								.withValue("ref_ecp", 0);
					}
					ops.add(builder.build());
				}else{//存在，更新联系人信息
					// Unchanged non-roster rows get no operation; a roster number is rewritten on
					// every sync, which refreshes its checktime even when the name is the same.
					if(isEcp || !newName.equals(oldName)){//姓名不一样，或者在roster中存在
						builder = ContentProviderOperation.newUpdate(callLogUri).withSelection("phone = ? ", new String[]{phone.getKey()});
						if(!newName.equals(oldName)){
							builder = builder.withValue("name", newName);
						}
						if(isEcp){
							builder = builder
									.withValue("ref_ecp", 1).withValue("is_check", 1)
									.withValue("checktime", new Date().getTime());
						}
						ops.add(builder.build());
					}
				}
			}
			// Any call-log number absent from phones is deleted, so an empty phones map clears the
			// whole table.
			for(String phone : locals.keySet()){//最后剩下来的都是已经删除了的通讯录，需要从本地表中删除
				builder = ContentProviderOperation.newDelete(callLogUri).withSelection("phone = ? ", new String[]{phone});
				ops.add(builder.build());
			}
			applyBatch(ops);
			ops.clear();
			// Also empties the caller's map once the batch has been applied.
			phones.clear();
			locals.clear();
			rosterIds.clear();
		}catch(Exception e){
			logError(e);
		}
	}
	
	/**
	 * 加载未标记的本地手机号码(最多50条)
	 * @param userId 当前登录用户id
	 * @param type 未使用
	 * @return key：_id value：手机号码
	 */
	public HashMap<Integer, String> loadUnmarkedPhones(String userId, int type){
		// Selects the current user's data rows with the ECP phone mimetype whose data12 is still
		// 0, meaning not yet written by updateDataRows.
		String where = "user_id = ? and mimetype = ? and data12 = ? ";
		String[] projection = new String[]{"_id", "data0"};
		HashMap<Integer, String> phones = new HashMap<Integer, String>();
		Cursor c = null;
		try{
			// Five arguments: the three where placeholders, then 50 and 0 for the limit and offset
			// placeholders appended in sortOrder, giving the first 50 rows by ascending _id.
			String[] selectArg = new String[]{userId, String.valueOf(ecpPhoneType), "0", "50", "0"};
			String sortOrder = "_id asc " + " limit ? offset ? ";
			c = query(dataUri, projection, where, selectArg, sortOrder);
			if(c != null){
				final int idIndex = c.getColumnIndex("_id");
				final int phoneIndex = c.getColumnIndex("data0");
				while(c.moveToNext()){
					phones.put(c.getInt(idIndex), c.getString(phoneIndex));
				}
			}
		}catch(Exception e){
			logError(e);
		}finally{
			closeCursor(c);
		}
		return phones;
	}
	
	/**
	 * 获取call log中的号码和姓名
	 * @param checkState -1：加载全部，否则按is_check过滤
	 * @return key：phone value：name
	 */
	public Map<String, String> loadLocalNames(int checkState){
		Cursor c = null;
		String where = null;
		String[] selectarg = null;
		Map<String, String> calllogs = new HashMap<String, String>();
		try{
			// -1 drops the is_check filter and loads every row; any other value is bound as
			// is_check. A phone appearing twice keeps the later row's name.
			if(checkState != -1){
				where = "is_check = ? ";
				selectarg = new String[]{String.valueOf(checkState)};
			}
			c = query(callLogUri, new String[]{"phone", "name"}, where, selectarg, null);
			if(c != null){
				final int phoneIndex = c.getColumnIndex("phone");
				final int nameIndex = c.getColumnIndex("name");
				while(c.moveToNext()){
					calllogs.put(c.getString(phoneIndex), c.getString(nameIndex));
				}
			}
		}catch(Exception e){
			logError(e);
		}finally{
			closeCursor(c);
		}
		return calllogs;
	}
	
	/**
	 * 标记号码已检查，并关联ecp账号
	 * @param phones 手机号码
	 * @param sortUrlInfoList 账户关联
	 */
	public final void markChecked(ArrayList<String> phones, List<SortEntry> sortUrlInfoList){
		try{
			// Inverts the SortEntry list into phone (second) to account (first); if two entries
			// share a phone, the later one wins.
			Map<String, String> preUrl = new HashMap<String, String>();
			for(SortEntry info : sortUrlInfoList){
				preUrl.put(info.second, info.first);
			}
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentProviderOperation.Builder builder = null;
			String account;
			String phone;
			for(int i= 0; i< phones.size(); i++){
				phone = phones.get(i);
				String[] selectarg = new String[1];
				selectarg[0] = phone;
				builder = ContentProviderOperation.newUpdate(callLogUri).withSelection("phone = ? ", selectarg)
						.withValue("is_check", true).withValue("checktime", new Date().getTime());
				account = preUrl.get(phone);
				// Every phone is marked checked with the current time; only those with a non-empty
				// matching account also get ref_ecp and phone_ecpaccount.
				if(Util.isNotEmpty(account)){
					builder = builder.withValue("ref_ecp", true).withValue("phone_ecpaccount", account);
				}
				operations.add(builder.build());
			}
			applyBatch(operations);
			preUrl.clear();
		}catch(Exception e){
			logError(e);
		}
	}
	
	/**
	 * 设置本地手机号码数据的关联标记
	 * @param contactCIds key:phone# value:_id
	 * @param sortUrlInfoList 账户关联
	 */
	public final void updateDataRows(HashMap<String, Integer> contactCIds, List<SortEntry> sortUrlInfoList){
		try{
			HashMap<String, String> urls = new HashMap<String, String>();
			for(SortEntry info : sortUrlInfoList){
				urls.put(info.second, info.first);
			}
			Iterator<Entry<String, Integer>> it = contactCIds.entrySet().iterator();
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			ContentProviderOperation.Builder builder = null;
			Entry<String, Integer> entry;
			while(it.hasNext()){
				entry = it.next();
				String[] selectArg = new String[3];
				selectArg[0] = String.valueOf(entry.getValue().intValue());
				selectArg[1] = String.valueOf(ecpPhoneType);
				selectArg[2] = entry.getKey();
				// _id, mimetype and data0 must all match, so a row whose number changed since
				// contactCIds was built is left alone.
				builder = ContentProviderOperation.newUpdate(dataUri).withSelection("_id = ? and mimetype = ? " +
						"and data0 = ? ", selectArg).withValue("data12", "1");
				if(urls.get(entry.getKey()) != null){
					builder.withValue("data11", urls.get(entry.getKey()));
				}
				operations.add(builder.build());
			}
			// notifyContactPhoneChanged runs only when a non-empty batch was applied without
			// throwing.
			if(operations.size() > 0){
				contentResolver.applyBatch("com.quavivex.android.ecptest.PROVIDER_AUTHORITY", operations);
				operations.clear();
				notifyContactPhoneChanged();
			}
			urls.clear();
		}catch(Exception e){
			logError(e);
		}
	}
}
