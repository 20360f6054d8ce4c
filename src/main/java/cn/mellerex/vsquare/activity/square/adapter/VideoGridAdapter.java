/*
 * Feeds a grid with one cell per video from the list given to setList. Each cell shows the
 * thumbnail loaded through the shared FinalBitmap, the name and the length. Cells are inflated
 * once and their views cached in a ViewHolder, so recycled cells are only rebound.
 */
package cn.mellerex.vsquare.activity.square.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.util.Utils;
import cn.mellerex.vsquare.model.Video;
import cn.mellerex.weibo.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * @Description: 视频列表适配器
 */
public class VideoGridAdapter extends BaseAdapter
{
	private Activity context;
	private LayoutInflater inflater;
	private Handler handler;
	private List<Video> videos;
	private Video video;
	private FinalBitmap fb;
	
	public VideoGridAdapter(Activity context ,Handler handler)
	{
		this.context = context;
		this.handler = handler;
		this.inflater = context.getLayoutInflater();
		fb = AppApplication.getInstance().getFinalBitmap();
	}
	
	public void setList(List<Video> videos)
	{
		this.videos = videos;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() 
	{
		// A null or empty list gives zero cells, so the grid stays blank until setList supplies
		// videos.
		return (!Utils.listIsNullOrEmpty(videos))? videos.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// The current video is kept in a field and read below when binding. Binding happens
		// whether the cell is new or recycled, so a reused cell never keeps the old video.
		video = videos.get(position);
		ViewHolder holder;
		
		if(convertView == null)
		{
			holder = new ViewHolder();			 
			
			convertView = inflater.inflate(R.layout.item_video_grid, null);
			
			holder.vIcon = (ImageView)convertView.findViewById(R.id.iv_icon);
			holder.vName = (TextView)convertView.findViewById(R.id.tv_name);
			holder.vLength = (Button)convertView.findViewById(R.id.btn_length);
			
			convertView.setTag(holder);
		}else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		fb.display(holder.vIcon, video.getIconUrl());
		 
		holder.vName.setText(video.getName());
		// Shows the length with two single quotes appended, e.g. 30 is displayed as 30''.
		holder.vLength.setText(new StringBuilder(video.lenght + "''").toString());		
		return convertView;
	}
	
	class ViewHolder
	{
		ImageView vIcon;
		TextView  vName;
		Button    vLength;
	}

}
