/*
 * Holds a named, dated entry with a count, type, summary, pinned flag and member list. compareTo
 * orders entries by date and ignores the year.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public final class DatedItem implements Comparable
{
	private DatedItem(String name, int count, int type, String summary, Date date, ArrayList members, boolean pinned)
	{
		this.name = name;
		this.type = type;
		this.count = count;
		this.summary = summary;
		this.date = date;
		this.pinned = pinned;
		// The members list is stored as given rather than copied, so later changes by the caller
		// show through.
		this.members = members;
	}
	
	public String name;
	
	public int count;
	
	public String summary;
	
	public int type;
	
	public Date date;
	
	public boolean pinned;
	
	public ArrayList members;
	
	
	// Compares by month, day and time of day only; returns 0 when these are equal.
	private int compareByDate(DatedItem item)
	{
		Date dt1 = this.date;
		Date dt2 = item.date;
		
		SimpleDateFormat df = new SimpleDateFormat("MMddHHmmss");
		
		
		String s1 = df.format(dt1);
		String s2 = df.format(dt2);
		
		// Both strings parse to ints below 1,300,000,000, so the difference fits an int. For
		// example, 0305143000 and 1201080000 parse to 305143000 and 1201080000; the difference is
		// negative, so the March item sorts first.
		int r = Integer.valueOf(s1).intValue() - Integer.valueOf(s2).intValue();
		
		if (r < 0)
		{
			return -1;
		}
		
		return r == 0 ? 0 : 1;
	} 
	
	
	@Override
	public final int compareTo(Object item)
	{		
		return compareByDate((DatedItem)item);
	}
	
	
	private static boolean isEarlier(final Date dt1, final Date dt2)
	{
		SimpleDateFormat df = new SimpleDateFormat("MMddHHmmss");
		

		String s1 = df.format(dt1);
		String s2 = df.format(dt2);
		
		int r = Integer.valueOf(s1).intValue() - Integer.valueOf(s2).intValue();
		
		if (r < 0)
		{
			return true;
		}
		
		return false;
	}
}
