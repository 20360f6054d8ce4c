/*
 * Works out where a message attachment should be saved, queues its download when no file is there
 * yet, and reports the finished download to the client. handleResult takes a Bundle holding a
 * FileInfo under "attachment". It writes the corrected download URL and the save path back into
 * that Bundle and hands the Bundle to a FileDownloadTask. ioHandle later receives a result that
 * carries the Bundle and the FileInfo and forwards both through updateClient.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

import java.io.File;

import logic.util.CommonUtil;
import logic.util.Util;

public final class AttachmentDownloadHandler extends ServiceTask {
	public AttachmentDownloadHandler(KernelService service) {
		super(service);
	}

	@Override
	public final void handleResult(Object obj) {
		if (obj instanceof Bundle) {
			downloadAttachment((Bundle) obj, 0);
		}
	}

	/**
	 * Does nothing when the Bundle has no FileInfo under "attachment". The Bundle is changed in
	 * place, so the caller's own copy also gains "file_righturl" and "file_path".
	 */
	private void downloadAttachment(Bundle params, final int bind_key) {
		final FileInfo info = (FileInfo) params.getSerializable("attachment");
		if (null != info) {
			// Only the last path element of the stored name is kept, so "a/b/pic.jpg" is saved as
			// "pic.jpg". A null name stays null.
			String file_name = baseName(info.fileName);
			String file_url = info.fileUrl;
			String file_type = info.mimeType;
			AppLog.logDebugTagged("dddd", "fileurl1=" + file_url);
			String right_url = CommonUtil.checkRightDownloadUrl(ShareType.Media_TYPE, service, file_url);
			AppLog.logDebugTagged("dddd", "fileurl2=" + right_url);
			params.putString("file_righturl", right_url);
			String save_path = null;
			// Images and audio each go to their own folder. An empty or unrecognised MIME type
			// falls back to a folder under the data root named after the package.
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
			AppLog.logDebugTagged("dddd", "filepath=" + save_path);
			params.putString("file_path", save_path);
			// only download when the file is not already on disk
			if(!new File(save_path).exists()){
				((KernelService)service).mAService.requestService(new FileDownloadTask(((KernelService) service),((KernelService) service).taskContext, params, info), getBindSerial());
			}
		}
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService service) {
		switch (result.getSerialNum()) {
			case 65604: {
				// The result carries back the Bundle that was sent with the task. The FileInfo and
				// its msgRecvId are added so the client can match the download to its message.
				Bundle params = ((FileDownloadResult) result).params;
				FileInfo info = ((FileDownloadResult) result).downloadRecord;
				params.putSerializable("attachment", info);
				params.putString("message_receive_id",info.msgRecvId);
				((KernelService) this.service).updateClient(199,params);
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

	private static String baseName(String name) {
		return name == null ? null : new File(name).getName();
	}

	private void downloadAttachmentObject(Object obj, final int bind_key) {
		if (obj instanceof Bundle) {
			downloadAttachment((Bundle) obj, bind_key);
		}
	}
	
}
