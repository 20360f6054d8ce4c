/*
 * Sends a BusinessStatusRequest for the account named in a request Bundle and takes the matching
 * reply. handleResult acts only once AppSession.loginReady is set and the argument is a Bundle. It
 * stores that Bundle in AppSession.sparseCache under key 66 before the request goes out. The reply
 * comes back through ioHandle under serial 60, the serial init registers.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

public final class AccountInfoHandler extends ServiceTask {

	public AccountInfoHandler(KernelService kernelService) {
		super(kernelService);
	}

	@Override
	public final void init() {
		((KernelService) this.service).ioSessionManager.register(60, this);
	}

	@Override
	public final void handleResult(Object data) {
		// 判断账号是否登录
		if (!AppSession.loginReady) {
			return;
		}

		// 判断需要更新的数据
		Bundle bundle = null;
		String username = null;
		if (data instanceof Bundle) {
			bundle = ((Bundle) data);
			username = bundle.getString("account");
			// The Bundle is cached before sending because the reply path gets only the task
			// result, so it must look the request up again under key 66.
			AppSession.sparseCache.put(66, bundle);
		} 
		else {
			return;
		}

		// 任务通信
		BusinessStatusRequest accountInfoTask = new BusinessStatusRequest(username);
		((KernelService) this.service).ioService.requestService(((KernelService) this.service).ioSession, ((KernelService) this.service).ioFilter, accountInfoTask);
	}

	@Override
	public final boolean exceptionCaught(final ITaskResult iTaskResult, TaskService taskService) {
		boolean retval = true;
		// This switch has only a default branch, so every serial gives false (not handled).
		switch (iTaskResult.getSerialNum()) {
			default:
				retval = false;
		}
		return retval;
	}

	@Override
	public final boolean ioHandle(final ITaskResult iTaskResult, TaskService taskService) {
		boolean retval = true;
		// Only serial 60 is claimed with true; any other serial returns false and stays unhandled
		// here.
		switch (iTaskResult.getSerialNum()) {
			case 60:
				final BusinessStatusRequest task = (BusinessStatusRequest) iTaskResult;
				if (task.success) {
					AppSession.sparseCache.get(66);
					task.getCode();
					task.getDesc();
				}
				break;
	
			default:
				retval = false;
				break;
		}
		return retval;
	}
}
