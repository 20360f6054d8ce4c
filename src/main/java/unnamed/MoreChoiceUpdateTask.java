/*
 * Stores the "morechoiceupdate" flag from a Bundle given to handleResult. It queues no work and
 * claims no results or exceptions.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.TaskService;
import base.tina.core.task.infc.ITaskResult;

import com.quavivex.android.ecp.KernelService;

/**
 * 
 * 检查客户端是否有更多选择更新的初始化任务
 */
public final class MoreChoiceUpdateTask extends ServiceTask {
	
	/**
	 * Stays false until a Bundle arrives. getBoolean returns false for a missing key, so a bundle
	 * without that key clears the flag.
	 */
	boolean moreChoiceUpdate;

	public MoreChoiceUpdateTask(KernelService s) {
		super(s);
	}

	@Override
	public final void init() {
	}

	@Override
	public final boolean ioHandle(ITaskResult result, TaskService manager) {
		return false;
	}

	@Override
	public final boolean exceptionCaught(ITaskResult result,
			TaskService manager) {
		boolean retBool = false;
		int serialNum = result.getSerialNum();

		switch (serialNum) {

		default:
			break;
		}
		return retBool;
	}

	@Override
	public void handleResult(Object resultObject) {
		Bundle b = null;

		if (resultObject != null && resultObject instanceof Bundle) {
			b = (Bundle)resultObject;
			moreChoiceUpdate = b.getBoolean("morechoiceupdate");
		}
	}
}
