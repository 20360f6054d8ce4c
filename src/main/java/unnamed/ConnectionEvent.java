package unnamed;

/**
 * Connection state sent to the client as the net info (update 11); the values are those the client reads.
 */
public enum ConnectionEvent {
	OffLine("OffLine"), ConnectIng("Connecting"), OnLine("OnLine"), LoginIng("LoginIng"), LoginOK("LoginOK"),
	SoftConnectFaild("SoftConnectFaild"), APConnectFaild("APConnectFaild");

	private final String value;

	ConnectionEvent(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
