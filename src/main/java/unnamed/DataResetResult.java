package unnamed;

/**
 * Result of DataResetTask, committed once the temporary store is cleared.
 */
public final class DataResetResult extends ResultCodes {
	public static final int SERIAL_NUM = 65553;

	final DataResetTask owner;

	public DataResetResult(DataResetTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
