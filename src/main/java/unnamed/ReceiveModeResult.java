/*
 * Carries ReceiveModeUpdateTask's success flag under the serial ReceiveModeHandler matches.
 */
package unnamed;

final class ReceiveModeResult extends ExtendedResultCodes {
	public static final int SERIAL = 0x00020012;
	boolean success;

	@Override
	public int getSerialNum() {
		return SERIAL;
	}

}
