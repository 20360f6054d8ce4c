/*
 * On each tick, if the timer is valid and auto-reconnect is on, it reports a network change when
 * login is not ready. When login is ready it sends a LoginNotify packet through the I/O service
 * with the kernel's timeout listener. It returns true when it stops early or reports the network
 * change, and false after sending the packet.
 */
package unnamed;

import base.tina.core.task.timer.TimerTask;

import com.quavivex.android.ecp.KernelService;

/**
 * 网络状态检测-定时器
 * <p>
 * 工作方式：
 * <ul>
 * <li>如果尚未登录就绪，通知网络状态变化 </li> 
 * <li>如果已登录就绪，向服务器推去心跳包 </li>
 * </ul>
 * </p>
 * 
 */
public final class NetworkCheckTimer extends TimerTask {

	/**
	 * 网络状态检测定时器的事务ID
	 */
	public static final int TIMER_SERIAL = -8196;
	final KernelService kernelService;

	public NetworkCheckTimer(KernelService kernelService, int timerId) {
		super(timerId);
		this.kernelService = kernelService;
	}

	@Override
	protected final boolean doTimeMethod() {
		// Both checks come first, so an invalid timer or disabled auto-reconnect does no work at
		// all.
		if (invalid || !AppSession.autoReconnect) {
			return true;
		}

		boolean ret = false;
		if (!AppSession.loginReady) {
			kernelService.onNetworkChange();
			ret = true;
		} else {// 连接正常,向服务器推心跳包（ping）
			kernelService.ioService.requestService(kernelService.ioSession,
					kernelService.ioFilter, new LoginNotify(),
					false, 20,
					kernelService.timeoutListener);
		}

		return ret;
	}

	@Override
	public final int getSerialNum() {
		return TIMER_SERIAL;
	}

}
