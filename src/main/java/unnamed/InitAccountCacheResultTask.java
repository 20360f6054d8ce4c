package unnamed;

/**
 * Result of InitAccountCacheTask, committed once the account caches are set up.
 */
public final class InitAccountCacheResultTask extends ResultCodes {
	public static final int SERIAL_NUM = 65601;

	final InitAccountCacheTask owner;

	public InitAccountCacheResultTask(InitAccountCacheTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
