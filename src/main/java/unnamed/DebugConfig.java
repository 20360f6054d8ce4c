package unnamed;

/**
 * Debug switches consulted by AppLog before it logs.
 */
public final class DebugConfig {

	/**
	 * Called by AppLog before each log call. No switch it would read is visible in the code, so
	 * logging is always allowed and this does nothing.
	 */
	public static void check() {
	}
}
