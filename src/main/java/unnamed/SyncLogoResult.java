package unnamed;

/**
 * Result of SyncLogoTask, committed once the logo cache is updated.
 */
public final class SyncLogoResult extends ResultCodes {
	public static final int SERIAL_NUM = 65598;

	final SyncLogoTask owner;

	public SyncLogoResult(SyncLogoTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
