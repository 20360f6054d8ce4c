package unnamed;

/**
 * Result of BatchDeleteTask, committed once the rows are deleted.
 */
public final class BatchDeleteResult extends ResultCodes {
	public static final int SERIAL_NUM = 65574;

	final BatchDeleteTask owner;

	public BatchDeleteResult(BatchDeleteTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
