/*
 * Fills rows of the activity list with a portrait, the activity name, a participant count and an
 * introduction, reusing inflated rows through a ViewHolder tag. The adapter also keeps a page
 * counter that callers step through with nextPage and resetPage when loading more activities;
 * getView does not use it.
 */
package cn.mellerex.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.WeiboActive;
import cn.mellerex.widget.RemoteImageView;

import java.util.List;

/**
 * 微干活动列表页面适配器
 */
public class WeiboActiveAdapter extends BaseAdapter
{
	private Context context;
	private List<WeiboActive> weiboActives;
	
	private int page = 1;
	
	public WeiboActiveAdapter(Context context, List<WeiboActive> weiboActives)
	{
		this.context = context;
		this.weiboActives = weiboActives;
	}
	
	
	@Override
	public int getCount()
	{
		return weiboActives.size();
	}

	@Override
	public WeiboActive getItem(int position)
	{
		return weiboActives.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Empties the list in place rather than replacing it, so any caller holding the same list
	 * reference sees it cleared as well. A null list is tolerated.
	 */
	public void clean(){
		if(weiboActives != null){
			weiboActives.clear();
		}
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final ViewHolder viewHolder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_weibo_active_list, null);
			viewHolder = new ViewHolder();
			
			viewHolder.imageView = (RemoteImageView)convertView.findViewById(R.id.ivItemWeiboActivePortrait);
			
			viewHolder.textViewName = (TextView)convertView.findViewById(R.id.tvItemWeiboActiveName);
			viewHolder.textViewFansNum = (TextView)convertView.findViewById(R.id.tvItemWeiboActiveNum);
			viewHolder.textViewDescription = (TextView)convertView.findViewById(R.id.tvItemWeiboActiveDescription);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		
		WeiboActive weiboActive = getItem(position);
		
		String portraitUrl = weiboActive.getPictureUrl();
		
		// The default image is set on every bind, and a null URL forces the placeholder, so a
		// recycled row never keeps the previous activity's portrait.
		viewHolder.imageView.setDefaultImage(R.drawable.portrait);
		if(portraitUrl == null)
		{
			viewHolder.imageView.setImageResource(R.drawable.portrait);
		}
		else
		{
			viewHolder.imageView.setImageUrl(portraitUrl);
		}
		
		
		viewHolder.textViewName.setText(weiboActive.getActiveName());
		// The count is followed by "人参与" (people participating), so a count of 12 reads "12人参与".
		viewHolder.textViewFansNum.setText(new StringBuilder().append(weiboActive.getActorCount()).append("人参与").toString());
		viewHolder.textViewDescription.setText(weiboActive.getActiveIntroduction());
		
		return convertView;
	}
	
	
	static class ViewHolder
	{
		RemoteImageView imageView;
		TextView textViewName;
		TextView textViewFansNum;
		TextView textViewDescription;
	}
	
	
	public List<WeiboActive> getWeiboActives() 
	{
		return weiboActives;
	}

	public void setWeiboActives(List<WeiboActive> weiboActives) 
	{
		this.weiboActives = weiboActives;
	}


	public int getPage()
	{
		return page;
	}

	public void setPage(int page)
	{
		this.page = page;
	}
	
	/**
	 * Pre-increments, so starting from 1 the first call returns 2, the next page to request.
	 */
	public int nextPage()
	{
		return ++page;
	}
	
	public void resetPage()
	{
		page = 1;
	}
}
