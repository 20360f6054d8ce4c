package unnamed;

/**
 * The attachment of a message (a message_attachment row); id is the message's _id.
 */
public final class FileInfo implements java.io.Serializable {
	public int id;
	public String msgRecvId;
	/** TransferType value */
	public String httpType;
	public int status;
	public String filePath;
	public String absolutePath;
	public long fileSize;
	public String fileName;
	public String fileUrl;
	public String fileShortUrl;
	public String fileKey;
	public String fileDesc;
	/** duration in ms */
	public int mediaLen;
	public String mimeType;
}
