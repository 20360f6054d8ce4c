package unnamed;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import logic.extenal.android.bean.Message_History;

/**
 * 待发统一管理
 */
public final class PendingMessageTask extends Task {

	Message_History message;
	protected KernelService service;

	public static final int PENDING_SERIAL = -65561;

	public PendingMessageTask(KernelService service, Message_History m) {
		super(0);
		this.service = service;
		this.message = m;
	}

	@Override
	public final void initTask() {
		isBloker = true;
		super.initTask();
	}

	@Override
	public final int getSerialNum() {
		return PENDING_SERIAL;
	}

	/**
	 * Commits a result with empty false and count 0 whenever a message was given.
	 */
	@Override
	public final void run() {
		
		boolean empty = false;
		int count = 0;

// A null message commits nothing, so no waiter is woken.
if (message != null) {
            commitResult(new TaskOwnedResult(this, empty,count),ITaskRun.CommitAction.WAKE_UP);
		}
	}
	
	}
