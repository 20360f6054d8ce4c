/*
 * Schedules RefreshDataService through AlarmManager on every broadcast it receives, whatever the
 * action. The first trigger is now and it then repeats, replacing any schedule made earlier for
 * the same service intent.
 */
package cn.mellerex.edu.weixin.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import cn.mellerex.edu.weixin.service.RefreshDataService;
import cn.mellerex.edu.weixin.utils.LogUtil;

/**
 * 开机自启动
 * 
 */
public class BootReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	LogUtil.Log("BootReceiver",  "onReceive action=" + intent.getAction());
        PendingIntent mAlarmSender = PendingIntent.getService(context, 0,
                new Intent(context, RefreshDataService.class), 0);
        long firstTime = SystemClock.elapsedRealtime();
        AlarmManager am = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // Cancelling first drops any alarm set earlier with an equal PendingIntent (same request
        // code 0 and same target). Repeated broadcasts therefore leave a single schedule.
        am.cancel(mAlarmSender);

        // 每次唤醒间隔为10秒，elapsedRealtime允许休眠的时候也能计算定时任务的时间，但不是很准
        am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,
        		10000, mAlarmSender);
    }
}
