/*
 * Processes a GetLogoRequest. On success it caches the returned logos, schedules a download for
 * each entry the cache reports back, and records when the fetch happened. Regardless of the
 * response, it sets status 0 on logos whose end time has passed. When an SD card is present, it
 * also deletes the files and rows of logos loaded with status 0. A SyncLogoResult is committed at
 * the end.
 */
package unnamed;

import android.content.ContentValues;
import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.io.File;
import java.util.Date;
import java.util.Map;

import logic.util.CommonUtil;
import logic.util.Util;

public final class SyncLogoTask extends Task
{
    public static final int SERIAL_NUM = -65598;
    final KernelService service;
    private boolean logoEnabled;
    private String langCode;
    private CaseHandler logoInfo;
    
    final LogoCacheStore    logoDao;
    final CommonInfoStore commInfDao;
    
    public SyncLogoTask(KernelService service,  GetLogoRequest request) {
        super(SERIAL_NUM);
        this.service = service;
        logoEnabled = request.success;
        // The request's error code is kept here and later compared with W0000.
        langCode = request.errorCode;
        logoInfo = request.logo;
        this.logoDao = new LogoCacheStore(service);
        this.commInfDao = new CommonInfoStore(service);
    }

    @Override
    public final int getSerialNum(){ return SERIAL_NUM;}
    
    @Override
    public final void dispose() {
        logoInfo.clear();
        super.dispose();
    }

    @Override
    public final void initTask() {
        isBloker = true;
        super.initTask();
    }

    @Override
    public final void run() {
    	AppLog.logPrimary("logo size=" + logoInfo.cases);
        // 缓存Logo数据到数据库
        if(logoEnabled) {
            if(!logoInfo.cases.isEmpty()) {
                // saveLogos returns an id-to-URL map; each entry becomes one delayed download.
                Map<String, String> cacheMap = logoDao.saveLogos(logoInfo.cases);
                if(!cacheMap.isEmpty()) {
                    // Starts at -1 so the first entry passes 0 as the delay argument, the next 1,
                    // and so on by position.
                    int k=-1;
                    for(Map.Entry<String, String> entry : cacheMap.entrySet()) {
                    	k++;
                    	Bundle logocache = new Bundle();
                    	logocache.putString("id", entry.getKey());
                    	logocache.putString("url", entry.getValue());
                        service.logoNotifier.downloadLogoDelayed(logocache,k);
                    }
                }
            }
        }
        
        //记录GetLogo的时间
        if (logoEnabled || (!logoEnabled && Util.NullToString(langCode).equalsIgnoreCase("W0000"))){
            // Stored with a null account, as a millisecond timestamp.
            commInfDao.setValue(CommonInfoKey.GETLOGO, null, String.valueOf(System.currentTimeMillis()));
        }
        
        //将已过期数据的状态置为0
        try {
            ContentValues values = new ContentValues();
            values.put("status", Integer.valueOf(0));
            String[] whereArgs = {String.valueOf(new Date().getTime())};
            logoDao.update(LogoCacheStore.logoUri, values, "endtime < ? ", whereArgs);
        } catch(Exception e) {
            LogoCacheStore.logError(e);
        }
        // 清理过期数据
        for(Map.Entry<String, String> entry : logoDao.loadLogoPaths(0).entrySet()) {
            // Each entry maps a logo id (key) to a file path (value); with no SD card, or with an
            // empty id or path, the entry is left in place.
            if(CommonUtil.isSDcardExist() && Util.isNotEmpty(entry.getKey()) && Util.isNotEmpty(entry.getValue())) {
                try {
                    File file = new File(entry.getValue());
                    if(file.exists()) {
                        file.delete();
                    }
                }catch(Exception e) {
                    
                }finally {
                    // Sits in finally, so the row is removed even when deleting the file throws.
                    logoDao.deleteLogo(entry.getKey());
                }
            }
        }
        
        
       
        commitResult(new SyncLogoResult(this), ITaskRun.CommitAction.WAKE_UP);
    }

}
