package unnamed;

/**
 * A splash logo (logo row): its key, image URL, validity times (yyyyMMddHHmmss) and cached file.
 */
public class CaseInfo {
	/** the logo's key (logo._id), the case id */
	public String iconPath;
	/** the image URL on the server, the case text */
	public String serverPath;
	public String localPath;
	public String etag;
	public String beginTime;
	public String endTime;
}
