package unnamed;

/**
 * The call and SMS weight of one phone number of a contact (a weight_detail row).
 */
public class WeightRecord {
	public int contactId;
	public String phone;
	public long callWeight;
	public long smsWeight;
	public long lastTime;
	public int type;
	public int weight;
}
