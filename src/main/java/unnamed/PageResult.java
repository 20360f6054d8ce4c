/*
 * Holds one page of list results; items starts as an empty list rather than null.
 */
package unnamed;

import java.util.ArrayList;

public final class PageResult
{
	public ArrayList items;
	
	public int total;
	
	public int page;
	
	public boolean finished;
	
	public boolean hasMore;
	
	
	public PageResult()
	{
		this.items = new ArrayList();
	}
}
