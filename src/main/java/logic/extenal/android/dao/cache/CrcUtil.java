/*
 * Keeps a process-wide map from client id to CRC value, guarded by one static lock. getInstance
 * creates the singleton and fills the map from MessageHistoryDao2's received-id map, but only
 * while the map is empty and owner_uri is non-empty. addCRC and addCRCForMap add entries later,
 * clear empties the map, and findCRC looks up a value.
 */
package logic.extenal.android.dao.cache;

import com.quavivex.android.ecp.KernelService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import logic.util.Util;

import unnamed.AppLog;
import unnamed.MessageHistoryDao2;

public class CrcUtil {
	private static CrcUtil instance = null;

	private static ReentrantLock lock = new ReentrantLock();
	/**
	 * Raw map whose keys are client id strings and whose values are Integer CRCs, as addCRC puts
	 * them.
	 */
	private static Map crcMap = new HashMap();
	
	private CrcUtil(){}

	/**
	 * Loads at most once per empty map, so after clear the next getInstance call reloads from the
	 * DAO.
	 */
	private static void loadCrcMap(KernelService context, String owner_uri){
		if (crcMap!=null&&crcMap.size()==0&&Util.isNotEmpty(owner_uri)) {
			MessageHistoryDao2 messageDao = new MessageHistoryDao2(context);
			lock.lock();
			try {
				crcMap.putAll(messageDao.getReceiveIdCrcMap(owner_uri));
				AppLog.logDebugTagged("CRC","crc_map size = "+crcMap.size());
			} finally{
				lock.unlock();
			}
		}
	}
	
	public static void addCRC(String clientId, int crc){
		lock.lock();
		try {
			crcMap.put(clientId, crc);
		} finally{
			lock.unlock();
		}
	}
	
	public static void addCRCForMap(HashMap <String,Integer> m) {
		if(m!=null && !m.isEmpty()) {
    		lock.lock();
    		try {
    			crcMap.putAll(m);
    		} finally{
    			lock.unlock();
    		}
		}
	}
	
	public static void clear(){
		lock.lock();
		try {
			if (crcMap!=null) {
				crcMap.clear();
			}
		} finally{
			lock.unlock();
		}
	}
	
	public static int findCRC(String client_id){
		try {
			if (null!=crcMap) {
				// An id that is not in the map makes get return null, and the unboxing cast then
				// throws; the catch turns that into the -1 below.
				return (Integer)crcMap.get(client_id);
			}
		} catch (Exception e) {
		}
		return -1;					//找不到时一定要强制返回-1
	}
	/**
	 * 获取实例对象
	 * @param context KernelService
	 * @param owner_uri lfh
	 * @return
	 */
	public static CrcUtil getInstance(KernelService context,String owner_uri){
		if(instance==null)
			instance=new CrcUtil();
		loadCrcMap(context,owner_uri);
		return instance;
	}
}
