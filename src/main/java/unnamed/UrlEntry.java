package unnamed;

/**
 * An upload address of the server: its type (ShareType value), method and one URL per carrier.
 */
public class UrlEntry {
	public String type;
	public String method;
	public String ctcUrl;
	public String cmccUrl;
	public String unicomUrl;
}
