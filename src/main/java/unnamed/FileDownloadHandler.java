/*
 * Downloads a file attached to a message, with at most one request in flight per message id, and
 * spaces requests out when several are pending. AppSession.thumbnailCache is the shared record of
 * pending downloads. downloadFile skips a message id that is already present and adds the id once
 * requestService accepts a MessageFileDownloadTask. ioHandle removes the id when a result with
 * serial 65594 arrives, then passes the Bundle to the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.io.File;

import logic.util.CommonUtil;
import logic.util.Util;

public final class FileDownloadHandler extends ServiceTask {

	public final void downloadFileObject(Object obj, final int bind_key){
		if (obj instanceof Bundle) {
			Bundle params = (Bundle) obj;
			downloadFile(params, bind_key);
		}
	}
	
	/**
	 * Nothing is queued when the message id is already pending, no SD card is present or the
	 * network is unavailable. In those cases the request is dropped, not retried. The Bundle is
	 * written in place with the corrected URL and the save path.
	 */
	private void downloadFile(Bundle params, final int bind_key) {
	   int message_id= params.getInt("message_id");
	   String file_name =  baseName(params.getString("filename"));
	   String file_url =  params.getString("file_url");
	   String file_type =  params.getString("memiType");
	   Bundle msg_bundle = (Bundle) AppSession.thumbnailCache.get(message_id);
	   if(null == msg_bundle){
		   if(CommonUtil.isSDcardExist() && NetworkUtil2.isNetworkAvailable(service)){
				AppLog.logDebugTagged("dddd", "fileurl1="+file_url);
				String right_url = CommonUtil.checkRightDownloadUrl(ShareType.Media_TYPE, service, file_url);
				AppLog.logDebugTagged("dddd", "fileurl2="+right_url);
				params.putString("file_righturl", right_url);
				String save_path = null;
				if (Util.isEmpty(file_type)) {
					save_path = CommonUtil.DATA_ROOT_PATH + File.separator + CommonUtil.getSimplePackageName(service)
							+ File.separator + file_name;
				} else {
					if (MediaTypeUtil.isImage(file_type)) {
						save_path =  CommonUtil.getImagePath(service) + file_name;
					} else if (MediaTypeUtil.isAudio(file_type)) {
						save_path =  CommonUtil.getAudioPath(service) + file_name;
					} else { // other type
						save_path = CommonUtil.DATA_ROOT_PATH + File.separator + CommonUtil.getSimplePackageName(service)
								+ File.separator + file_name;
					}
				}
				AppLog.logDebugTagged("dddd", "filepath="+save_path);
				params.putString("file_path", save_path);
				// with three or more pending downloads the request is delayed
				if(AppSession.thumbnailCache.size()<3){
					if(((KernelService) service).mAService.requestService(new MessageFileDownloadTask(((KernelService) service),((KernelService) service).taskContext, params), getBindSerial())){
						// The id is recorded only when the service accepted the task, so a refused
						// request leaves no pending entry to block a later try.
						AppSession.thumbnailCache.put(message_id, params);
					}
				}else{
					// The delay grows with the pending count through integer division: 3 pending
					// gives 3/2*1000 = 1000 ms, 4 or 5 give 2000 ms, and 6 gives 3000 ms.
					if(((KernelService) service).mAService.requestService(new MessageFileDownloadTask(((KernelService) service),((KernelService) service).taskContext, params), AppSession.thumbnailCache.size()/2*1000L, getBindSerial())){
						AppSession.thumbnailCache.put(message_id, params);
					}
				}
			}
		}
		 
	}
	
	private static String baseName(String name) {
		return name == null ? null : new File(name).getName();
	}

	public FileDownloadHandler(KernelService service){
		super(service);
	}

	@Override
	public final void handleResult(Object obj) {
		if (obj instanceof Bundle) {
			Bundle params = (Bundle) obj;
			downloadFile(params, 0);
		}
	}

	@Override
	public final void init() {
	}

	@Override
	public final boolean exceptionCaught(ITaskResult aResult, TaskService service) {
		return false;
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService service) {
		switch (result.getSerialNum()) {
			case 65594: {
				Bundle params = ((MessageFileDownloadResult)result).params;
				int message_id= params.getInt("message_id");
				// Clearing the id lets this message's file be requested again and lowers the delay
				// given to later requests.
				AppSession.thumbnailCache.remove(message_id);
				((KernelService) this.service).updateClient(199,params);
				return true;
			}
		}
		return false;
	}

}
