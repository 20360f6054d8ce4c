package unnamed;

/**
 * Start-up of the SDK's process-wide state, run from the Application's onCreate: a process (or an
 * application made again in the same process) starts with no session and empty caches.
 */
public final class AppInit {

	private AppInit() {
	}

	public static void init() {
		AppSession.loginReady = false;
		AppSession.initialized = false;
		AppSession.clearCaches();
	}
}
