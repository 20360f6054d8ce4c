/*
 * Sends push, SMS push, search, nominate and token settings as a SetConfigPacket and reports the
 * outcome to the client under code 348. handleResult caches the request bundle in sparseCache
 * under 136. ioHandle reads that same bundle back, adds "ok" and "code" and forwards it, so the
 * entry has to be written before the reply is handled.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class PushSettingsTask extends ServiceTask {

	public PushSettingsTask(KernelService service) {
		super(service);
	}

	@Override
	public final void init() {
		((KernelService) service).ioSessionManager.register(67, this);
	}

	@Override
	public final void handleResult(Object result) {
		if (AppSession.loginReady){
			if (result instanceof Bundle){
				Bundle state=(Bundle)result;
				String allowpush = state.getString("push");
				String allowsmspush = state.getString("sms_push");
				String allowsearch = state.getString("search_allow");
				String nominate = state.getString("nominate");
				String token = state.getString("token");
				AppSession.sparseCache.put(136, state);
	
				((KernelService)service).ioService.requestService(
						((KernelService)service).ioSession, ((KernelService)service).ioFilter, new SetConfigPacket(
								allowpush, allowsmspush, allowsearch,nominate,token));
			}
		}else {
			// Unlike the send path, an offline call still answers the client, using the same code
			// 348 as a server reply.
			replyNotConnected(348, null);
		}
		
	}

	@Override
	public final boolean ioHandle(ITaskResult what, TaskService tt) {
		boolean success = true;
		switch (what.getSerialNum()) {
		case 67:
			SetConfigPacket packet = (SetConfigPacket) what;
			Bundle recvState = (Bundle)AppSession.sparseCache.get(136);
			recvState.putBoolean("ok", packet.success);
			recvState.putString("code", packet.errorCode);
			((KernelService) service).updateClient(348, recvState);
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
