package unnamed;

/**
 * Names of the two extra switch columns of the system table.
 */
public final class DBProviderColumns {
	public static final String DATA10 = "data10";
	public static final String DATA11 = "data11";
}
