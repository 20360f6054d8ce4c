/*
 * Fetches info for an account and passes it on to AddContactTask. Each request gets a random hex
 * action id. The caller's Bundle is stored in AppSession.callLogMap under "PA_INFO:" plus that id,
 * and a PaInfoRequest carrying the id and ecp_account is sent, either now or after a delay. On
 * serial 139 the Bundle is removed again by the reply's resultId. Success starts AddContactTask;
 * failure replies under code 227. AddContactTask's own result, serial 65614, is also forwarded
 * under 227 with its args.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class PaInfoHandler extends ServiceTask {
	/*
	 * PA对应的info，请求成功后，保存相应数据
	 */
	public PaInfoHandler(KernelService s) {
		super(s);
	}

	@Override
	public void init() {
		((KernelService) service).ioSessionManager.register(139, this);
	}

	@Override
	public void handleResult(Object raw) {
		if ((!AppSession.loginReady)
				|| raw == null
				|| !(raw instanceof Bundle)) {
			return;
		}

		Bundle b = (Bundle)raw;
		String account = b.getString("account");
		String usrid = b.getString("ecp_account");
		String actionNum = IdGenerator.randomHexId();

		// The put is skipped if the key already exists, so a repeated random id keeps the earlier
		// Bundle.
		if (null == AppSession.callLogMap.get("PA_INFO:" + actionNum)) {
			AppSession.callLogMap.put("PA_INFO:" + actionNum, b);
		}

		PaInfoRequest pir = new PaInfoRequest(actionNum, usrid);

		((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
				((KernelService) service).ioFilter, pir);
	}

	public void requestPaInfoDelayed(Object raw, int tsecond) {
		if ((!AppSession.loginReady)
				|| raw == null
				|| !(raw instanceof Bundle)) {
			return;
		}

		Bundle b = (Bundle)raw;
		String account = b.getString("account");
		String usrid = b.getString("ecp_account");
		String actionNum = IdGenerator.randomHexId();

		if (null == AppSession.callLogMap.get("PA_INFO:" + actionNum)) {
			AppSession.callLogMap.put("PA_INFO:" + actionNum, b);
		}

		// tsecond is multiplied by 1000 as a long, so 3 gives 3000, and large values do not
		// overflow int arithmetic.
		PaInfoRequest pir = new PaInfoRequest(actionNum, usrid);

		((KernelService) service).ioService.requestService(((KernelService) service).ioSession,
				((KernelService) service).ioFilter, pir, tsecond * 1000l);
	}

	@Override
	public boolean exceptionCaught(ITaskResult result, TaskService service) {
		return false;
	}

	@Override
	public boolean ioHandle(ITaskResult result, TaskService service) {
		boolean consumed = true;

		switch (result.getSerialNum()) {
		case 139:
		{
			PaInfoRequest resp = (PaInfoRequest)result;
			Bundle b = (Bundle) AppSession.callLogMap.remove("PA_INFO:" + resp.resultId);
			if (resp.success) {
				AddContactTask act = new AddContactTask((KernelService) this.service, resp, b);
				((KernelService) this.service).mAService.requestService(act, getBindSerial());
			}else {
				b.putBoolean("ok", resp.success);
				b.putString("code", resp.errorCode);

				((KernelService) this.service).updateClient(227, b);
			}
		}
		break;

		case 65614:
		{
			AddContactResult resp = (AddContactResult)result;
			Bundle b = resp.args;
			((KernelService) this.service).updateClient(227, b);
		}
		break;

		default:
			consumed = false;
			break;
		}

		return consumed;
	}
}
