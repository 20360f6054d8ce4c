/*
 * Result committed by LoadSmsTask, carrying the account the import resolved, which may be null or
 * empty when none was found.
 */
package unnamed;

public final class LoadSmsResultTask extends ResultCodes{
	public static final int SERIAL_NUM = 65549;
	public String account;

	final LoadSmsTask owner;
	public LoadSmsResultTask(final LoadSmsTask owner, final String account){
		super();
		this.owner = owner;
		this.account = account;
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

}
