/*
 * Result that carries the last stored call-log id, or -1 when none is stored, as set by
 * LastCallLogTask before the commit.
 */
package unnamed;

public final class LastCallLogResult extends ResultCodes {

	public final static int RESULT_SERIAL = 65602;

	final LastCallLogTask owner;
	public int lastCallLogId;

	public LastCallLogResult(LastCallLogTask hostTask) {
		super();
		this.owner = hostTask;
	}

	@Override
	public final int getSerialNum() {
		return RESULT_SERIAL;
	}
}
