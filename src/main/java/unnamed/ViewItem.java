package unnamed;

/**
 * One rich-media item of a message (a message_richmedia row).
 */
public final class ViewItem implements java.io.Serializable {
	public int id;
	public String batchId;
	/** position of the item in its message */
	public int data1;
	/** ViewFieldType code */
	public String data2;
	/** title or caption */
	public String data3;
	public String data4;
	/** link */
	public String data5;
	/** image url */
	public String data6;
	/** background */
	public String data7;
}
