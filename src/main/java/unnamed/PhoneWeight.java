package unnamed;

/**
 * One SMS type's weight for a number and how many further records of that type followed the first.
 */
public final class PhoneWeight
{
  public int count;
  public long weight;
  public int type;

  public PhoneWeight(long paramLong, int paramInt1,int count)
  {
    this.weight = paramLong;
    this.type = paramInt1;
    // count always starts at 0; the third argument is not stored.
    this.count=0;
  }
  
  private long getWeight()
  {
    return this.weight;
  }

  private void setCount(int paramInt)
  {
    this.count = paramInt;
  }

  private void setWeight(long paramLong)
  {
    this.weight = paramLong;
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
