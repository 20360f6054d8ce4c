/*
 * Receives connection and update callbacks from BaseBridge and records their results in static
 * AppSession fields.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.pelnelor.tina.android.ipc.framework.BaseBridge;
import com.pelnelor.tina.android.ipc.framework.IBridge;

import logic.util.Util;

//类功能简介:服务代理，实现服务通道的连接等结果回调
public final class ServiceBridge extends BaseBridge
{
	public ServiceBridge(Context context, IBridge serviceBridgeCallback, Handler handler)
	{
		super(context, serviceBridgeCallback, null);
	}
	
	@Override
	protected final void onReceiveUpdate(int notificationId, Bundle extras)
	{
		switch(notificationId)
		{
			//服务通道回调,获得网络账号信息
			case 11:
				String netInfo = extras.getString("netinfo");
				AppLog.logTertiary("显示网络状态栏,统一入口network=" + netInfo);
				// The current account is replaced only when Util.isNotEmpty accepts the value;
				// otherwise the previous account stays.
				if(Util.isNotEmpty(netInfo))
				{
					AppSession.currentAccount = netInfo;
				}
				break;
				
			//服务通道回调,获得程序最后启动的extras
			case 166:
				// The whole Bundle is kept by reference. Other notification ids match no case and
				// are ignored.
				AppSession.lastLaunchExtras = extras;
				break;
		}
	}
	
	@Override
	protected final void onRemoteConnected()
	{
		AppLog.logSecondary("服务通道连接成功");
		AppSession.initialized = true;
	}

	@Override
	protected final void onRemoteConnectedEx()
	{
		AppLog.logSecondary("服务通道连接异常");
		AppSession.initialized = false;
	}

}
