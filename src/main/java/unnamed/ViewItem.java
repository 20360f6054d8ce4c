package unnamed;

/**
 * One rich-media item of a message (a message_richmedia row).
 */
public final class ViewItem {
	public int id;
	public String batchId;
	public int data1;
	public String data2;
	public String data3;
	public String data4;
	public String data5;
	public String data6;
	public String data7;
}
