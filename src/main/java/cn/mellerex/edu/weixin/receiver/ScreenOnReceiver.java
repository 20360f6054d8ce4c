/*
 * Starts RefreshDataService from onReceive whenever no running service with its class name is
 * found. registerScreenActionReceiver hooks this receiver to screen-on and screen-off broadcasts,
 * and unRegisterScreenActionReceiver removes it; a flag makes each happen only once per instance,
 * and both actions lead to the same check.
 */
package cn.mellerex.edu.weixin.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.mellerex.base.AppApplication;
import cn.mellerex.edu.weixin.service.RefreshDataService;
import cn.mellerex.edu.weixin.utils.LogUtil;

public class ScreenOnReceiver extends BroadcastReceiver {

    private String TAG = "ScreenOnReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.Log("ScreenOnReceiver", "onReceive action=" + intent.getAction());
        boolean isServiceRunning = false;
        ActivityManager manager = (ActivityManager) AppApplication.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // The class name is a literal string, so if RefreshDataService is renamed or moved the
            // check never matches. The service is then started on every broadcast.
            if ("cn.mellerex.edu.weixin.service.RefreshDataService".equals(service.service.getClassName())) {
                isServiceRunning = true;
                LogUtil.Log("ScreenOnReceiver", "RefreshDataService已经启动");
            }
        }
        if (!isServiceRunning) {
            LogUtil.Log("ScreenOnReceiver", "RefreshDataService未启动");
            Intent i = new Intent(context, RefreshDataService.class);
            context.startService(i);
        }
    }

    /**
     * Records this instance's own registration, so a second register call does not add the
     * receiver twice. Unregistering is skipped when nothing is registered, where
     * unregisterReceiver would throw IllegalArgumentException.
     */
    private boolean isRegisterReceiver = false;
    /**
     * 注册屏幕解锁广播监听事件
     */
    public void registerScreenActionReceiver(Context mContext) {
    	if(!isRegisterReceiver) {
    		isRegisterReceiver = true;
	        IntentFilter filter = new IntentFilter();
	        filter.addAction(Intent.ACTION_SCREEN_OFF);
	        filter.addAction(Intent.ACTION_SCREEN_ON);
	        LogUtil.Log(TAG, "注册屏幕解锁、加锁广播接收者...");
	        mContext.registerReceiver(this, filter);
    	}
    }

    /**
     * 取消屏幕解锁广播监听事件
     */
    public void unRegisterScreenActionReceiver(Context mContext) {
    	if(isRegisterReceiver) {
    		isRegisterReceiver = false;
	        LogUtil.Log(TAG, "注销屏幕解锁、加锁广播接收者...");
	        mContext.unregisterReceiver(this);
    	}
    }
}
