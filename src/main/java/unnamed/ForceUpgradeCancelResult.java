package unnamed;

/**
 * Result of CancelForceUpgradeWorker, owned by the action that started it.
 */
public final class ForceUpgradeCancelResult extends ResultCodes {
	public static final int SERIAL_NUM = 65584;

	final ForceUpgradeCancelTask owner;

	public ForceUpgradeCancelResult(ForceUpgradeCancelTask owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}
}
