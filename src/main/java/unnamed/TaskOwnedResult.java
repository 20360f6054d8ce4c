/*
 * Result of a PendingMessageTask carrying a done flag and a count. Disposing it also clears the
 * owning task's service reference and calls PendingMessageTask.clearPending for that task with
 * null, all before the base cleanup.
 */
package unnamed;

public final class TaskOwnedResult extends ResultCodes {

	public static final int SERIAL_NUM = 65561;
	final PendingMessageTask owner;

	public boolean done = false;

	public int count = 0;

	public TaskOwnedResult(PendingMessageTask owner, boolean done, int count) {
		super();
		this.owner = owner;
		this.done = done;
		this.count = count;
	}

	@Override
	public final void dispose() {
		owner.service = null;
		PendingMessageTask.clearPending(owner, null);
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
