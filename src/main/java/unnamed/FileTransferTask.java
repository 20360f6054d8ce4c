/*
 * Builds a SendInvitePacket from a bundle's account, md5, uuid and file fields and sends it once
 * login is ready, then handles the reply that arrives under serial number 57. The request bundle
 * is kept in the shared sparseCache while the reply is pending. init must be called first so the
 * task is registered under 57.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class FileTransferTask extends ServiceTask {

	public FileTransferTask(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(57, this);
	}

	@Override
	public final void handleResult(Object result) {
		if (AppSession.loginReady){
			if (result instanceof Bundle){
				Bundle state=(Bundle)result;
				String account = state.getString("account");
				String md5 = state.getString("md5");
				String uuid = state.getString("uuid");
				// file_size is read as a string and passed to the packet unchanged.
				String filesize = state.getString("file_size");
				String filename = state.getString("filename");
				String filetype = state.getString("file_type");
				AppSession.sparseCache.put(71, state);
	
				((KernelService)service).ioService.requestService(
						((KernelService)service).ioSession, ((KernelService)service).ioFilter, new SendInvitePacket(account,
								md5, uuid, filesize, filename, filetype));
			}
		}
		
	}

	@Override
	public final boolean ioHandle(ITaskResult what, TaskService tt) {
		boolean success = true;
		switch (what.getSerialNum()) {
		case 57:
			SendInvitePacket packet = (SendInvitePacket) what;
			if (packet.success){
				AppSession.sparseCache.get(71);
			}
			break;
		default:
			success = false;
			break;
		}
		return success;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult abstractInfo,
			TaskService ts) {
		return false;
	}
}
