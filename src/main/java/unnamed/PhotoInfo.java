package unnamed;

/**
 * A contact's or the user's photo: where it is on the server and, once loaded, its bytes.
 */
public class PhotoInfo {
	public int contactId;
	/** the data row of the photo, and the phone contact's photo row it is read from */
	public int imgId;
	public int imgOtherId;
	/** true for the logged-in user's own photo */
	public boolean isUser;
	public String fileName;
	public String index;
	public String picture;
	public String mimeType;
	public int size;
	public byte[] photoData;
	/** local file of the user's photo (user.img_path) */
	public String imagePath;
}
