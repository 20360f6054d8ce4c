/*
 * Keeps the roster caches in static maps that the single instance's constructor fills from the
 * roster and group stores. getInstance creates that instance on first use only, so later userId
 * and DAO arguments are ignored until clearCache empties the maps and drops the instance, which
 * makes the next getInstance reload them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class RosterCache {
	private static RosterCache instance;
        
        final EcpContactStore rosterDao;
	final GroupRepository groupDao;
        
        public static ArrayList contactList = new ArrayList();
        public static ArrayList messageList = new ArrayList();
        
        public static HashMap contactCache = new HashMap();
	public static HashMap phoneCache = new HashMap();/*缓存公共服务IDmap*/
	public static Map groupCache = new HashMap();

	private static String cachedAccount;

    private RosterCache(String userId,EcpContactStore rosterDao, GroupRepository groupDao) {
        this.rosterDao = rosterDao;
			  this.groupDao = groupDao;
			  // Each map is loaded only while it is empty, so a map that is still populated is
			  // kept even when the user id differs.
			  if(contactCache.size()==0){
					contactCache= this.rosterDao.getEcpAccountToContactMap(userId);
					AppLog.logDebugTagged("ROSTER", "---------------初始化缓存-----1----------"+contactCache.size());
			  }
				if(phoneCache.size()==0){
					phoneCache =this.rosterDao.getPublicIds(userId);
					AppLog.logDebugTagged("ROSTER", "---------------初始化缓存-----2----------"+phoneCache.size());
				}
			  if(groupCache.size()==0){
				   groupCache = this.groupDao.getGroupsByUid(userId);
					AppLog.logDebugTagged("ROSTER", "---------------初始化缓存-----3----------"+groupCache.size());
						}
    }
    
    /**
     * The arguments are used only when no instance exists yet.
     */
    public static RosterCache getInstance(String userId,EcpContactStore rosterDao, GroupRepository groupDao) {
			if (instance == null) {
				instance = new RosterCache(userId,rosterDao, groupDao);
			}
			return instance;
		}
	
	/**
	 * Empties all three maps and resets the instance so that the next getInstance rebuilds them
	 * for the given user; contactList and messageList are not cleared.
	 */
	public static void clearCache(){
		if(contactCache.size()>0)contactCache.clear();
		if(phoneCache.size()>0)phoneCache.clear();
		if(groupCache.size()>0)groupCache.clear();
		instance=null;
		AppLog.logDebugTagged("ROSTER", "---------------清理缓存---------------");
	}
}
