/*
 * Caches logo records in the provider's logo table, keyed by an icon path stored in _id. Each
 * record holds a server path, a local file path, a validity window and a status. saveLogos
 * reconciles a fresh list against loadLogoPaths(-1) in one batch of inserts, updates and deletes,
 * and returns the icons whose server path is new or changed. updateLocalPath then records a local
 * file path for an icon. loadActiveLogos counts a row as active while status is 1 and endtime is
 * not yet past; clearExpired sets status 0 once endtime passes.
 */
package unnamed;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import logic.util.Util;

/**
 * log缓存图片dao操作
 */
public final class LogoCacheStore extends EcpBaseDao {
	/**
	 * Public and static, but assigned only in the constructor.
	 */
	public static Uri logoUri; //log图片缓存
	
	public LogoCacheStore(Context context) {
		super(context);
		logoUri = Uri.parse("content://com.quavivex.android.ecptest.PROVIDER_AUTHORITY/ecp.logo");
	}
	
	/**
	 * 获取可用log图片缓存列表
	 */
	private ArrayList<CaseInfo> loadActiveLogos(){
		// Times compare as epoch milliseconds, the unit saveLogos writes. The _id column carries
		// the icon path, which is why it fills iconPath.
		String where = "endtime >= ? and " + "status = ? ";
		String[] projection = new String[]{"_id", "serverpath", "localpath"};
		Cursor c = null;
		ArrayList<CaseInfo> values = new ArrayList<CaseInfo>();
		try {
			final int validCount = 2;
			String[] selectArg = new String[validCount];
			selectArg[0] = String.valueOf(new Date().getTime());
			selectArg[1] = "1";
			c = query(logoUri, projection, where, selectArg, null);
			if(c != null){
				final int iconUrlIndex = c.getColumnIndex("_id");
				final int serverPathIndex = c.getColumnIndex("serverpath");
				final int localPathIndex = c.getColumnIndex("localpath");
				while(c.moveToNext()){
					CaseInfo info = new CaseInfo();
					info.iconPath = c.getString(iconUrlIndex);//icon url
					info.serverPath = c.getString(serverPathIndex);//logo服务器照片url
					info.localPath = c.getString(localPathIndex);//缓存文件路径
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
	 * 更新本地缓存
	 * @param iconPath
	 * @param localPath
	 */
	final void updateLocalPath(String iconPath, String localPath){
		try {
			ContentValues values = new ContentValues();
			String where = "_id = ? ";
			values.put("localpath", localPath);
			String[] selectArg = new String[1];
			selectArg[0] = iconPath;
			update(logoUri, values, where, selectArg);
		} catch (Exception e) {
			logError(e);
		}
	}
	
	/**
	 * 将过期log缓存标记为无效
	 */
	private void clearExpired(int pos){
		// Hits exactly the rows loadActiveLogos excludes by time, those whose endtime is below
		// now.
		try {
			ContentValues values = new ContentValues();
			String where = "endtime < ? ";
			values.put("status", 0);
			String[] selectArg = new String[1];
			selectArg[0] = String.valueOf(new Date().getTime());
			update(logoUri, values, where, selectArg);
		} catch (Exception e) {
			logError(e);
		}
	}
	
	/**
	 * @param status -1：查询全部log缓存，>= 0：查询对应状态log缓存记录
	 * @return status >= 0时value为localPath，否则为serverPath
	 */
	public Map<String, String> loadLogoPaths(int status){
		Map<String, String> values = new HashMap<String, String>();
		String where = null;
		Cursor c = null;
		String[] projection = new String[]{"_id", "serverpath", "localpath"};
		String[] selectarg = null;
		try {
			// A negative status loads every row and returns server paths, which saveLogos compares
			// against. A status of 0 or more filters by status and returns local paths; saveLogos
			// sets a local path to null when the server path changes.
			if(status >= 0){
				where = "status = ? ";
				selectarg = new String[1];
				selectarg[0] = String.valueOf(status);
			}
			c = query(logoUri, projection, where, selectarg, null);
			if(c != null){
				final int iconUrlIndex = c.getColumnIndex("_id");
				final int serverPathIndex = c.getColumnIndex("serverpath");
				final int localPathIndex = c.getColumnIndex("localpath");
				while(c.moveToNext()){
					if(status >= 0){//default status
						values.put(c.getString(iconUrlIndex), c.getString(localPathIndex));
					}else{//all
						values.put(c.getString(iconUrlIndex), c.getString(serverPathIndex));
					}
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
	 * 删除log缓存
	 * @param iconPath
	 */
	public void deleteLogo(String iconPath){
		try {
			String where = "_id = ? ";
			String[] selectArg = new String[1];
			selectArg[0] = iconPath;
			delete(logoUri, where, selectArg);
		} catch (Exception e) {
			logError(e);
		}
	}
	
	/**
	 * 更新log缓存url
	 * @param infos
	 * @return 必要时返回需要更新的cacheLogoKey, values key:iconPath, value:serverPath
	 */
	public Map<String, String> saveLogos(ArrayList<CaseInfo> infos){
		Map<String, String> values = new HashMap<String, String>();
		try {
			ContentProviderOperation.Builder builder = null;
			ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
			Map<String, String> cacheKeys = loadLogoPaths(-1);
			Date startTime;
			Date endTime;
			String iconPath;
			String serverPath;
			for(CaseInfo info : infos){
				iconPath = info.iconPath;
				serverPath = info.serverPath;
				// Both times must parse as yyyyMMddHHmmss. If either fails, the entry gets no
				// operation, and because its key stays in cacheKeys, a cached row for it is
				// deleted below.
				startTime = Util.getFormatTime("yyyyMMddHHmmss", info.beginTime);
				endTime = Util.getFormatTime("yyyyMMddHHmmss", info.endTime);
				builder = null;
				if(startTime != null && endTime != null){
					String cachedServerPath = cacheKeys.remove(iconPath);
					// An icon with no cached path, whether absent or stored empty, takes the
					// insert branch and is reported in the result.
					if(Util.isEmpty(cachedServerPath)){//不存在
						builder = ContentProviderOperation.newInsert(logoUri).withValue("_id", iconPath)
								.withValue("serverpath", serverPath)
								.withValue("begintime", startTime.getTime()).withValue("endtime", endTime.getTime())
								.withValue("lasttime", new Date().getTime());
						values.put(iconPath, serverPath);
					}else{//更新
						String[] selectArg = new String[1];
						selectArg[0] = iconPath;
						builder = ContentProviderOperation.newUpdate(logoUri).withSelection("_id = ? ", selectArg)
								.withValue("begintime", startTime.getTime()).withValue("endtime", endTime.getTime())
								.withValue("lasttime", new Date().getTime());
						// A changed server path resets localpath to null and status to 1, and
						// reports the icon. Example: cached {a:s1, b:s2, c:s3} with input a:s1,
						// b:s9, d:s4 refreshes a's times, resets b, inserts d, deletes c and
						// returns {b:s9, d:s4}.
						if(!cachedServerPath.equals(serverPath)){//地址不同，移除缓存
							builder = builder.withValue("serverpath", serverPath).withValue("localpath", null)
									.withValue("status", 1);
							values.put(iconPath, serverPath);
						}
					}
					operations.add(builder.build());
				}
			}
			// Keys left here were missing from the input or had unparseable times, so their rows
			// are deleted.
			for(String iconPath_ : cacheKeys.keySet()){//删除库中多余的logo
				String[] selectArg = new String[1];
				selectArg[0] = iconPath_;
				builder = ContentProviderOperation.newDelete(logoUri).withSelection("_id = ? ", selectArg);
				operations.add(builder.build());
			}
			applyBatch(operations);
			operations.clear();
			cacheKeys.clear();
		} catch (Exception e) {
			logError(e);
		}
		return values;
	}
}
