/*
 * Requests a logo for a screen resolution at most once a day and hands the reply to a sync task.
 * handleResult reads the stored GETLOGO timestamp from CommonInfoStore and skips the request when
 * that timestamp is under a day old. Otherwise, once logged in, it sends a GetLogoRequest.
 * ioHandle passes serial 133 replies to SyncLogoTask on mAService and consumes serial 65598 with
 * no further work.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import logic.ui.util.ScreenUtil;
import logic.util.Util;

public final class LogoAction extends ServiceTask {

	/**
	 * 60*60*24*1000 = 86,400,000 ms, which is one day.
	 */
	private static final long LOGO_EXPIRE_MS = 60 * 60 * 24 * 1000;
	final CommonInfoStore logoDao ;

	public LogoAction(KernelService service) {
		super(service);
		logoDao = new CommonInfoStore(service);
	}

	@Override
	public void init() {
		((KernelService) service).ioSessionManager.register(133, this);
		((KernelService) service).ioSessionManager.register(65598, this);
	}


	@Override
	public void handleResult(Object parseBussiness) {
		String latest = logoDao.getValue(null, CommonInfoKey.GETLOGO);
		if(Util.isNotEmpty(latest) && Util.isNumeric(latest)){
			long now = System.currentTimeMillis();
			// A timestamp 3,600,000 ms old is below 86,400,000, so no request is sent; a missing
			// or non-numeric value never causes a skip.
			if((now - Long.parseLong(latest))<LOGO_EXPIRE_MS){
				return;
			}
		}

		if (!AppSession.loginReady)
			return;
		if(parseBussiness != null && (parseBussiness instanceof Bundle)) {
			Bundle bundle = (Bundle) parseBussiness;
			String resolution = bundle.getString("resolution");
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, new GetLogoRequest(resolution));
		} else if(parseBussiness == null) {
			String resolution = ScreenUtil.screenWidth + "*" + ScreenUtil.screenHeight;
			((KernelService) service).ioService.requestService(((KernelService) service).ioSession, ((KernelService) service).ioFilter, new GetLogoRequest(resolution));
		}
	}

	@Override
	public boolean exceptionCaught(ITaskResult arg0, TaskService arg1) {
		return false;
	}


	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		switch (result.getSerialNum()) {
			case 133: {
				AppLog.logPrimary("GetLogoAction！");
				GetLogoRequest request = (GetLogoRequest)result;
				AppLog.logPrimary("GetLogoAction！"+((KernelService) this.service).mAService.requestService(new SyncLogoTask((KernelService) this.service, request), getBindSerial()));
				return true;
			}
			case 65598: {
				return true;
			}
		}
		return false;
	}

}
