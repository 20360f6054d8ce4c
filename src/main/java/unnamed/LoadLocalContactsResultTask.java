package unnamed;

/**
 * Result of LoadLocalContactsTask, committed once the phone contacts are merged.
 */
public final class LoadLocalContactsResultTask extends ResultCodes {
	public static final int SERIAL_NUM = 65548;

	final LoadLocalContactsTask owner;

	public LoadLocalContactsResultTask(LoadLocalContactsTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
