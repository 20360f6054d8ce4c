/*
 * Runs account start-up work as a blocking task. It synchronises the roster for the account and
 * cache key, asks the kernel service to retry its bind, and initialises the DAO cache for the
 * account. Only after all three steps return does it commit an InitAccountCacheResultTask with a
 * wake-up action.
 */
package unnamed;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.dao.cache.DaoCache;
import logic.util.Util;

public final class InitAccountCacheTask extends Task{
	public static final int SERIAL_NUM = -65601;

	final String accountName;
	final String	cacheKey;
	final boolean	flagOn;

	final KernelService kernelService;
	final CommonInfoStore	localStore;
	public InitAccountCacheTask(final KernelService kernelService, final String accountName, final String	cacheKey, final String _flagOn) {
		super(SERIAL_NUM);
		this.accountName	= accountName;
		this.cacheKey		= cacheKey;
		// Only the exact string "1" turns the flag on; any other value, such as "0" or "true",
		// gives false.
		this.flagOn			= Util.NullToString(_flagOn).equals("1");
		this.kernelService	= kernelService;
		this.localStore		= kernelService.commonInfoStore;
	}
	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
	@Override
	public final void initTask() {
		isBloker	= true;
		super.initTask();
	}
	@Override
	public final void run() {

		RosterSyncTrigger.syncRoster(true, kernelService, localStore, accountName, cacheKey);

		this.kernelService.retryBind();

		// 初始化缓存
		DaoCache.getInstance(kernelService, accountName);

		commitResult(new InitAccountCacheResultTask(this), ITaskRun.CommitAction.WAKE_UP);
	}

}
