/*
 * Holds a weight, a record type and a count for one phone number and type slot; SmsWeightTask
 * creates these and increments count through the public field.
 */
package unnamed;

public final class PhoneWeight
{
  public int count;
  public long weight;
  public int type;

  public PhoneWeight(long value, int smsType,int count)
  {
    this.weight = value;
    this.type = smsType;
    // The count argument is not used, so count starts at 0 whatever is passed.
    this.count=0;
  }
  
  private long getWeight()
  {
    return this.weight;
  }

  private void setCount(int value)
  {
    this.count = value;
  }

  private void setWeight(long value)
  {
    this.weight = value;
  }

  private int getCount() {
	  return count;
  }
  private void setType(int type) {
   
		  this.type = type;
	  }
  
  
  
  
  private int getType()
  {
    return this.type;
  }
}
