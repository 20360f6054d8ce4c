/*
 * Holds avatar loading state and handles serial 38 replies by marking them handled. loadImage
 * reads a Bundle and picks one of two paths. When account is non-empty and filename starts with
 * "file", it records a PhotoInfo under the account key and sends a GetUserPhotoRequest with a
 * timeout given in seconds. Otherwise, when img_id and img_otherid are both positive and no entry
 * exists under "IMG_ID" plus the id, it records one there and starts a ContactAvatarTask on
 * mAService.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import logic.util.Util;

public final class ImageLoadTask extends ServiceTask {
	/**
	 * Keyed either by the account string or by "IMG_ID" followed by the image id, so img_id 12
	 * gives key IMG_ID12; the second form prevents a repeat avatar task for the same id.
	 */
	Map<String, PhotoInfo>	imageCache	= new HashMap<String, PhotoInfo>();
	final UserDao2 imageLoader;
	final EcpContactProvider localDb;


	public ImageLoadTask(KernelService service) {
		super(service);
		imageLoader = new UserDao2(service);
		localDb = new EcpContactProvider(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(38, this);
	}

	/**
	 * timout is in seconds and is converted to milliseconds for the IO request, so 20 becomes
	 * 20000.
	 */
	private void loadImage(Bundle bundle, int timout){
		String sessionAccount = null;
		if(null != AppSession.getSessionBundle() ){
			sessionAccount = AppSession.getSessionBundle().getString("account");
		}
		int contectType = bundle.getInt("contact_id", -1);
		String contactId = bundle.getString("account");
		String imgHash = bundle.getString("filename");
		int imgId = bundle.getInt("img_id", -1);
		int imgOtherId = bundle.getInt("img_otherid", -1);
		boolean isUserImage = bundle.getBoolean("isUser", false);
		AppLog.logPrimary("获取图像:"+contactId+" --"+imgHash+"-- " + imgId +"-- " + imgOtherId);
		// This branch does no duplicate check: each call resends the photo request and overwrites
		// the cache entry for that account.
		if (Util.isNotEmpty(contactId) && Util.NullToString(imgHash).startsWith("file")) {
			PhotoInfo info = new PhotoInfo();
			info.contactId = contectType;
			info.imgId= imgId;
			info.fileName = imgHash;
			info.isUser = isUserImage;
			info.imgOtherId = imgOtherId;
			imageCache.put(contactId, info);
			AppLog.logPrimary("---doRequest---");
			AppLog.logPrimary("---doRequest---"+((KernelService) service).ioService.requestService(((KernelService) service).ioSession, 
					((KernelService) service).ioFilter,
					new GetUserPhotoRequest(contactId, imgHash),TimeUnit.SECONDS.toMillis(timout)));
		}else if(imgId>0 && imgOtherId>0 && imageCache.get("IMG_ID" + imgId) == null){
			PhotoInfo info = new PhotoInfo();
			info.contactId = contectType;
			info.imgId= imgId;
			info.fileName = imgHash;
			info.isUser = isUserImage;
			info.imgOtherId = imgOtherId;
			imageCache.put("IMG_ID" + imgId, info);
			((KernelService) service).mAService.requestService(new ContactAvatarTask((KernelService) service, contectType, imgId, sessionAccount, contactId, imgOtherId, isUserImage) ,
					getBindSerial());
		}
	}
	
	private static void logConnection(Object result, int timeout){
		AppLog.logPrimary("下载头像的时候负载是否连接上 : " + AppSession.loginReady);
		boolean isLoadBalancingOn =  AppSession.loginReady;
	}
	
	@Override
	public final void handleResult(Object o) {
		boolean isLoadBalancingOn = AppSession.loginReady;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result, TaskService taskService) {
		result.getSerialNum();
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService taskService) {
		boolean handled = false;
		int serialNumber = result.getSerialNum();
		switch (serialNumber) {
		// The reply is acknowledged without reading its payload.
		case 38:
			handled = true;
		}
		return handled;
	}

}
