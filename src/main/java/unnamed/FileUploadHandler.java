/*
 * Uploads a local file to the address stored for its share type and relays the upload result to
 * the client. handleResult looks up the address in AppSession.contactMap using the Bundle's
 * "type". When no address is stored, it calls uploadAddressHandler instead of uploading. When one
 * is stored, it queues an UploadFileTask only if an SD card, the network and the file itself are
 * present. ioHandle forwards the Bundle of a result with serial 65606 through updateClient.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.io.File;

import logic.util.CommonUtil;
import logic.util.Util;

public final class FileUploadHandler extends ServiceTask {
	public FileUploadHandler(KernelService service){
		super(service);
	}

	@Override
	public final void handleResult(Object obj) {
		if (null != obj && obj instanceof Bundle) {
			Bundle params = ((Bundle) obj);
			String type  = params.getString("type");
			if(Util.isNotEmpty(type)){
				String right_url = (String) AppSession.contactMap.get(type);
				if(Util.isEmpty(right_url)){
					((KernelService)service).uploadAddressHandler.handleResult(null);
				}else{
					String file_path =  params.getString("file_path");
					File file = new File(file_path);
					// If any of these checks fails, nothing is queued and nothing is reported to
					// the client.
					if(CommonUtil.isSDcardExist() && NetworkUtil2.isNetworkAvailable(service) && file.exists() && file.isFile()){
						   params.putString("file_righturl", right_url);
						   ((KernelService)service).mAService.requestService(new UploadFileTask((KernelService)service,params), getBindSerial());
					}
				}
			}else{
				AppLog.logErrorMessage("uploader", "上传时类型为空！@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@");
			}
		}
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService service) {
		switch (result.getSerialNum()) {
		case 65606: {
			UploadFileResultTask returnResult = (UploadFileResultTask)result;
			Bundle bundle = returnResult.bundle;
			((KernelService) this.service).updateClient(101,bundle);
			return true;
		}
		}
		return false;
	}

	@Override
	public final void init() {
	}

	@Override
	public final boolean exceptionCaught(ITaskResult aResult, TaskService service) {
		return false;
	}
	
}
