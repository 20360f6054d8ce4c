/*
 * Sends a ChangeEpsRequest carrying the "status" and "terminal" strings from a request Bundle,
 * once AppSession.loginReady is set. The reply, under serial 52, is not read: ioHandle only stops
 * the handler and claims the serial, and nothing is sent to the client.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class TerminalStatusHandler extends ServiceTask {
	public TerminalStatusHandler(KernelService kernelService) {
		super(kernelService);
	}

	@Override
	public final void init() {
		((KernelService) this.service).ioSessionManager.register(52, this);
	}

	@Override
	public final void handleResult(Object data) {
		if (!AppSession.loginReady) {
			return;
		}

		Bundle bundle = null;
		String status = null;
		String terminal = null;
		if (data instanceof Bundle) {
			bundle = ((Bundle) data);
			status = bundle.getString("status");
			terminal = bundle.getString("terminal");
		} else {
			return;
		}
		// Nothing is cached, because the reply path uses no request data.
		ChangeEpsRequest terminalStatusTask = new ChangeEpsRequest(status, terminal);
		((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, ((KernelService) this.service).ioFilter, terminalStatusTask);
	}

	@Override
	public final boolean exceptionCaught(ITaskResult iTaskResult, TaskService taskService) {
		boolean retval = true;
		switch (iTaskResult.getSerialNum()) {
		default:
			retval = false;
		}
		return retval;
	}

	@Override
	public final boolean ioHandle(ITaskResult iTaskResult, TaskService taskService) {
		boolean retval = true;
		switch (iTaskResult.getSerialNum()) {
		// Only serial 52 returns true; every other serial returns false.
		case 52:
			stop();
			break;
		default:
			retval = false;
		}
		return retval;
	}
}
