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

	/** Drops the task's pending message (or replaces it with m). */
	static void clearPending(PendingMessageTask task, Message_History m) {
		task.message = m;
	}

	@Override
	public final int getSerialNum() {
		return PENDING_SERIAL;
	}

	/**
	 * Stores the message and commits whether it was stored and its row id.
	 */
	@Override
	public final void run() {
		
		boolean empty = false;
		int count = 0;

// A null message commits nothing, so no waiter is woken.
if (message != null) {
			InsertResult stored = new MessageHistoryDao2(service).saveMessage(message);
			empty = stored != null && stored.id > 0;
			count = stored == null ? 0 : stored.id;
            commitResult(new TaskOwnedResult(this, empty,count),ITaskRun.CommitAction.WAKE_UP);
		}
	}
	
	}
