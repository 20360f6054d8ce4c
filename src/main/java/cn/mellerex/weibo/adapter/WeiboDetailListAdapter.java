/*
 * Shows the posts of one weibo group: each row has the author's portrait and name, a badge for
 * non-zero user types, the post time, and content styled with colors, links and face images.
 * Tapping a portrait opens ChildInfoActivity for that author. weiboGroup is handed to
 * WeiboUtil.linkContent, so the links can depend on the group.
 */
package cn.mellerex.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.activity.main.ChildInfoActivity;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.Weibo;
import cn.mellerex.weibo.bean.WeiboGroup;
import cn.mellerex.weibo.bean.WeiboUser;
import cn.mellerex.weibo.util.WeiboUtil;
import cn.mellerex.widget.RemoteImageView;

import java.util.List;

public class WeiboDetailListAdapter extends BaseAdapter
{
	private Context context;
	private List<Weibo> weibos;
	
	private WeiboGroup weiboGroup;
	
	public WeiboDetailListAdapter(Context context, List<Weibo> weibos, WeiboGroup weiboGroup)
	{
		this.context = context;
		this.weibos = weibos;
		this.weiboGroup = weiboGroup;
	}
	
	
	@Override
	public int getCount()
	{
		return weibos.size();
	}

	@Override
	public Weibo getItem(int position)
	{
		return weibos.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}
	

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder viewHolder = null;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.item_weibo_detail_list, null);
			viewHolder = new ViewHolder();
			
			viewHolder.imageViewPortrait = (RemoteImageView)convertView.findViewById(R.id.ivItemWeiboDetailListPortrait);
			viewHolder.imageViewV = (ImageView)convertView.findViewById(R.id.ivItemWeiboDetailListV);
			viewHolder.textViewName = (TextView)convertView.findViewById(R.id.tvItemWeiboDetailListName);
			viewHolder.textViewTime = (TextView)convertView.findViewById(R.id.tvItemWeiboDetailListTime);
			viewHolder.textViewContent = (TextView)convertView.findViewById(R.id.tvItemWeiboDetailListContent);
			
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		Weibo weibo = getItem(position);
		WeiboUser weiboUser = weibo.getUser();
		
		viewHolder.imageViewPortrait.setDefaultImage(R.drawable.portrait);
		
		if(weiboUser != null)
		{
			viewHolder.imageViewPortrait.setImageUrl(weiboUser.getPic());
			
			viewHolder.textViewName.setText(weiboUser.getName());
			
			// The user is stored on the view tag, and the listener reads it at click time, so a
			// recycled row always opens the user it currently shows.
			viewHolder.imageViewPortrait.setTag(weiboUser);
			viewHolder.imageViewPortrait.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v)
				{
					WeiboUser user = (WeiboUser)v.getTag();
					
					if(user != null)
					{
						Intent i = new Intent(context, ChildInfoActivity.class);
						i.putExtra("fromweibo", true);
						i.putExtra("userid", user.getId()+"");
						context.startActivity(i);
						
					}
				}
			});
		}
		else
		{
			// With no user, the tag is cleared, so a listener left from an earlier binding does
			// nothing because of its null check.
			viewHolder.imageViewPortrait.setImageResource(R.drawable.portrait);
			viewHolder.textViewName.setText("");
			viewHolder.imageViewPortrait.setTag(null);
		}
		
		// The badge shows for any non-zero user type and is hidden when the user is missing.
		if(weiboUser != null && weiboUser.getUserType() != 0)
		{
			viewHolder.imageViewV.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.imageViewV.setVisibility(View.GONE);
		}
		
		SpannableStringBuilder ssb = new SpannableStringBuilder(weibo.getContent());
        
        // Each WeiboUtil step returns the builder that the next step uses, in the order color,
        // then link, then face.
        ssb = WeiboUtil.colorContent(context, ssb);
        ssb = WeiboUtil.linkContent(context, ssb, weiboGroup);
        ssb = WeiboUtil.faceContent(context, ssb);
		
		viewHolder.textViewContent.setText(ssb);
		// LinkMovementMethod is needed for clickable spans in the TextView to respond to taps.
		viewHolder.textViewContent.setMovementMethod(LinkMovementMethod.getInstance());
		
		// The raw post timestamp is formatted by Utils.timestamp2String and then passed to
		// WeiboUtil.convertTime for display.
		viewHolder.textViewTime.setText(WeiboUtil.convertTime(Utils.timestamp2String(weibo.getTime())));
		
		return convertView;
	}

	
	
	static class ViewHolder
	{
		RemoteImageView imageViewPortrait;
		ImageView imageViewV;
		TextView textViewName;
		TextView textViewTime;
		TextView textViewContent;
	}
	
	
	public List<Weibo> getWeibos() 
	{
		return weibos;
	}


	/**
	 * Only swaps the reference; callers must call notifyDataSetChanged for the list to redraw.
	 */
	public void setWeibos(List<Weibo> weibos) 
	{
		this.weibos = weibos;
	}
}
