/*
 * Feeds a list whose rows each show one, two or three videos side by side, taken from a map of
 * position to video group that setList supplies. getItemViewType picks one of three row layouts
 * from the group's size, and getViewTypeCount reports three so that the list recycles each layout
 * only into rows of the same kind. getView inflates a row and caches its child views in a
 * ViewHolder on first use. It then fills each slot with a thumbnail loaded through the shared
 * FinalBitmap, the video's name and its length. Tapping a thumbnail starts the video player for
 * the Video stored in that thumbnail's tag.
 */
package cn.mellerex.vsquare.activity.square.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.vsquare.model.Video;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.util.WeiboUtil;

import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * @Description: 广场推荐视频适配器
 */
public class SquareVideoAdapter extends BaseAdapter
{
	public static final String TAG = "SquareVideoAdapter";
	
	private Activity context;
	private LayoutInflater mInflater;
	private Handler handler;
	private List<Video> videos;
	/**
	 * Rows are looked up with maps.get(position), so the keys are expected to run from 0 to size
	 * minus one with no gaps, because getCount reports the map's size as the row count.
	 */
	Map<Integer, List<Video>> maps;
	private Video video;
	/**
	 * Image loader taken from the application object once in the constructor and used for every
	 * thumbnail.
	 */
	private FinalBitmap fb;
	
	/**
	 * Row kinds by group size: one video maps to 0, two to 1 and three to 2, matching the cases of
	 * both switches in getView.
	 */
	private static final int TYPE_ONE_ITEM = 0;
	private static final int TYPE_TWO_ITEM = 1;
	private static final int TYPE_THREE_ITEM = 2;
	
	public SquareVideoAdapter(Activity context ,Handler handler)
	{
		this.context = context;
		this.handler = handler;
		this.mInflater = context.getLayoutInflater();
		fb = AppApplication.getInstance().getFinalBitmap();
	}
	
	/**
	 * Replacing the map and calling notifyDataSetChanged makes the list ask again for the count
	 * and redraw every visible row.
	 */
	public void setList(Map<Integer, List<Video>> maps)
	{
		this.maps = maps;
		notifyDataSetChanged();
	}
	
	/**
	 * Must match the values getItemViewType returns for shown rows, so the list keeps a separate
	 * pool of recycled views for each of the three layouts.
	 */
	public int getViewTypeCount(){
        return 3; 
	}
	
	@Override
	public int getItemViewType(int position) {
		// Chooses the layout from how many videos the row's group holds. For example, a group of 2
		// gives 1 (TYPE_TWO_ITEM), and any size other than 1, 2 or 3 gives -1.
		return (maps.get(position).size() == 1? 0: maps.get(position).size() == 2 ? 1: maps.get(position).size() == 3 ? 2: -1);
	}
	
	@Override
	public int getCount() 
	{
		// A null map and an empty map both give zero rows, so the list shows nothing until setList
		// supplies data.
		return (maps != null && maps.size() > 0) ? maps.size() : 0;
	}

	@Override
	public Object getItem(int position) 
	{
		
		// Rows are groups rather than single items, so this returns no item, and a row's videos
		// are read through getVideoList.
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		
		return 0;
	}
	
	public List<Video> getVideoList(int position)
	{
		return maps.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		// A recycled view arrives only for a row of the same view type, so its cached holder
		// already has the slots this row needs. Otherwise a new view is inflated for the row's
		// layout and its child views are looked up once.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (getItemViewType(position)) {
			case TYPE_ONE_ITEM:
				convertView = mInflater.inflate(R.layout.item_square_video_one, null);
				holder.vIcon1 = (ImageView) convertView.findViewById(R.id.iv_icon1);
				holder.vName1 = (TextView) convertView.findViewById(R.id.tv_name1);
				holder.vSize1 = (TextView) convertView.findViewById(R.id.tv_size1);
				holder.vPlay1 = (Button) convertView.findViewById(R.id.btn_play1);
				break;
			case TYPE_TWO_ITEM:
				convertView = mInflater.inflate(R.layout.item_square_video_two, null);
				holder.vIcon1 = (ImageView) convertView.findViewById(R.id.iv_icon1);
				holder.vName1 = (TextView) convertView.findViewById(R.id.tv_name1);
				holder.vSize1 = (TextView) convertView.findViewById(R.id.tv_size1);
				holder.vPlay1 = (Button) convertView.findViewById(R.id.btn_play1);
				holder.vIcon2 = (ImageView) convertView.findViewById(R.id.iv_icon2);
				holder.vName2 = (TextView) convertView.findViewById(R.id.tv_name2);
				holder.vSize2 = (TextView) convertView.findViewById(R.id.tv_size2);
				holder.vPlay2 = (Button) convertView.findViewById(R.id.btn_play2);
				break;
			case TYPE_THREE_ITEM:
				convertView = mInflater.inflate(R.layout.item_square_video_three, null);
				holder.vIcon1 = (ImageView) convertView.findViewById(R.id.iv_icon1);
				holder.vName1 = (TextView) convertView.findViewById(R.id.tv_name1);
				holder.vSize1 = (TextView) convertView.findViewById(R.id.tv_size1);
				holder.vPlay1 = (Button) convertView.findViewById(R.id.btn_play1);
				holder.vIcon2 = (ImageView) convertView.findViewById(R.id.iv_icon2);
				holder.vName2 = (TextView) convertView.findViewById(R.id.tv_name2);
				holder.vSize2 = (TextView) convertView.findViewById(R.id.tv_size2);
				holder.vPlay2 = (Button) convertView.findViewById(R.id.btn_play2);
				holder.vIcon3 = (ImageView) convertView.findViewById(R.id.iv_icon3);
				holder.vName3 = (TextView) convertView.findViewById(R.id.tv_name3);
				holder.vSize3 = (TextView) convertView.findViewById(R.id.tv_size3);
				holder.vPlay3 = (Button) convertView.findViewById(R.id.btn_play3);
				break;
			}
			// Stores the holder on the row so that later calls skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Binding runs on every call, for new and recycled views alike, because a recycled row
		// still shows the previous row's videos.
		switch (getItemViewType(position)) {
		case 0:
			List<Video> videos = getVideoList(position);
			fb.display(holder.vIcon1, videos.get(0).getIconUrl());
			holder.vName1.setText(videos.get(0).getName());
			// Shows the length with two single quotes appended, e.g. a lenght of 95 is displayed
			// as 95''.
			holder.vSize1.setText(new StringBuilder(videos.get(0).lenght + "''").toString());
			// The thumbnail carries its own Video in its tag, so the click listener reads the
			// video from the clicked view and stays correct after the row is rebound.
			holder.vIcon1.setTag(videos.get(0));
			holder.vIcon1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Video video = (Video) v.getTag();
					// Builds the player intent from the clicked video's url and starts it from the
					// hosting activity.
					Intent intent = WeiboUtil.jump2VideoPlayer(context, video.url);
					context.startActivity(intent);
				}
			});
			break;
		// Two-video rows fill slots one and two from group indexes 0 and 1, the same way as the
		// single slot.
		case 1:
			List<Video> videos2 = getVideoList(position);
			fb.display(holder.vIcon1, videos2.get(0).getIconUrl());
			holder.vName1.setText(videos2.get(0).getName());
			holder.vSize1.setText(new StringBuilder(videos2.get(0).lenght + "''").toString());
			holder.vIcon1.setTag(videos2.get(0));
			holder.vIcon1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Video video = (Video) v.getTag();
					Intent intent = WeiboUtil.jump2VideoPlayer(context, video.url);
					context.startActivity(intent);
				}
			});
			
			fb.display(holder.vIcon2, videos2.get(1).getIconUrl());
			holder.vName2.setText(videos2.get(1).getName());
			holder.vSize2.setText(new StringBuilder(videos2.get(1).lenght + "''").toString());
			holder.vIcon2.setTag(videos2.get(1));
			holder.vIcon2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Video video = (Video) v.getTag();
					Intent intent = WeiboUtil.jump2VideoPlayer(context, video.url);
					context.startActivity(intent);
				}
			});
			break;
		// Three-video rows fill all three slots from group indexes 0 to 2.
		case 2:
			List<Video> videos3 = getVideoList(position);
			fb.display(holder.vIcon1, videos3.get(0).getIconUrl());
			holder.vName1.setText(videos3.get(0).getName());
			holder.vSize1.setText(new StringBuilder(videos3.get(0).lenght + "''").toString());
			holder.vIcon1.setTag(videos3.get(0));
			holder.vIcon1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Video video = (Video) v.getTag();
					Intent intent = WeiboUtil.jump2VideoPlayer(context, video.url);
					context.startActivity(intent);
				}
			});
			
			fb.display(holder.vIcon2, videos3.get(1).getIconUrl());
			holder.vName2.setText(videos3.get(1).getName());
			holder.vSize2.setText(new StringBuilder(videos3.get(1).lenght + "''").toString());
			holder.vIcon2.setTag(videos3.get(1));
			holder.vIcon2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Video video = (Video) v.getTag();
					Intent intent = WeiboUtil.jump2VideoPlayer(context, video.url);
					context.startActivity(intent);
				}
			});
			
			fb.display(holder.vIcon3, videos3.get(2).getIconUrl());
			holder.vName3.setText(videos3.get(2).getName());
			holder.vSize3.setText(new StringBuilder(videos3.get(2).lenght + "''").toString());
			holder.vIcon3.setTag(videos3.get(2));
			holder.vIcon3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Video video = (Video) v.getTag();
					Intent intent = WeiboUtil.jump2VideoPlayer(context, video.url);
					context.startActivity(intent);
				}
			});
			break;

		default:
			break;
		}
		
		return convertView;
	}
	
	/**
	 * Holds the child views of one row. Slots beyond the row's layout stay null; for example, a
	 * one-video row sets only the first four fields.
	 */
	class ViewHolder
	{
		ImageView vIcon1;
		TextView vName1;
		TextView vSize1;
		Button vPlay1;
		ImageView vIcon2;
		TextView vName2;
		TextView vSize2;
		Button vPlay2;
		ImageView vIcon3;
		TextView vName3;
		TextView vSize3;
		Button vPlay3;
	}

}
