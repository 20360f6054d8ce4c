/*
 * Binds each Album in the inherited list to a row inflated from item_album_list, and reuses rows
 * through a ViewHolder kept in the view's tag. getView reads the album at the given position and
 * fills in the cover, name, photo count, owner name and update date. When a field is empty or not
 * positive, getView shows a fixed default text or image in its place. The constructor stores the
 * activity, click listener and handler given by the caller.
 */
package cn.mellerex.activity.album.adapter;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.mellerex.activity.album.bean.Album;
import cn.mellerex.base.BaseListAdapter;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

public class AlbumListAdapter extends BaseListAdapter<Album>{
	
	private LayoutInflater inflater;

	private Cursor cursor;
	
	private List<Album> musics = new ArrayList<Album>();

	public Album currentMusic;
	
	private int playPosition;
	
	public boolean isPlayList = false;
	public boolean isAutoAlbum = true;
	
	public boolean isNeedRank = false;
	public boolean isNeedFunction = false;

	private static final int ADD_MUSIC_TO_ALBUM = 31;
	private static final int ADD_ALBUM = 32;
	private static final int SHARE_ALBUM = 33;
	private static final int REMOVE_ALBUM = 34;
	private static final int PLAY_ABLUM = 35;
	private static final int DOWN_LOAD = 21;
	private static final int ADD_COLLECTION = 22;
	private static final int SHARE_MUSIC = 23;
	private static final int NO_MUSIC = 24;
	private Handler handler;
	
	private Activity context;
	
	View.OnClickListener onClick;

	public AlbumListAdapter(Activity context, View.OnClickListener onClick,Handler handler) {
		super(context);
		this.context = context;		
		this.onClick = onClick;
		this.handler=handler;
	}
	
	int skinNum = 0;
	
	HashSet<String> downedMusics;
	
	Album album;
	Context ctx;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// album is a field that each call overwrites, so it only ever holds the row currently
		// being bound.
		album = (Album)this.mList.get(position);
		ViewHolder holder;
		// A new row is inflated only when there is nothing to recycle, and its child views are
		// looked up once and cached. Recycled rows reuse that holder, so every view below must be
		// set on each call or the previous album's values would remain.
		if (convertView == null) {
			inflater = LayoutInflater.from(context);
			inflater = mContext.getLayoutInflater();
			convertView = inflater.inflate(R.layout.item_album_list, null);
			holder = new ViewHolder();
			holder.icon = (RemoteImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.musicCnt = (TextView) convertView.findViewById(R.id.musicCnt);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.pubTime = (TextView) convertView.findViewById(R.id.pubTime);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The default image is set before the URL so the placeholder shows while the remote image
		// loads. The position and list view are passed along with the URL.
		if(!Utils.isEmpty(album.url)){
			holder.icon.setDefaultImage(R.drawable.album_my_default);
			holder.icon.setImageUrl(album.url,position,getListView());
		}else{
			holder.icon.setImageResource(R.drawable.album_my_default);
		}
		
		if(!Utils.isEmpty(album.name)){
			holder.name.setText(album.name);
		} else {
			holder.name.setText("张三");
		}
		// Zero and negative counts both display as 0, so a photoCnt of -3 shows "0".
		if( album.photoCnt > 0){
			holder.musicCnt.setText(String.valueOf(album.photoCnt));
		} else {
			holder.musicCnt.setText(String.valueOf(0));
		}
		if(!Utils.isEmpty(album.ownUserName)){
			holder.userName.setText(album.ownUserName);
		} else {
			holder.userName.setText("未知用户");
		}
		// updateTime is treated as epoch milliseconds and formatted as a two-digit year, month and
		// day. A value of 0 or below shows the unknown-date text instead.
		if(album.updateTime > 0){			
			holder.pubTime.setText(Utils.formatDate(new Date(album.updateTime),"yy年MM月dd日"));
		} else {
			holder.pubTime.setText("未知日期");
		}
				
		return convertView;
	}	
	
	/**
	 * Holds the child views of one row so that findViewById runs only when the row is first
	 * inflated.
	 */
	public class ViewHolder{
		public RemoteImageView icon;
		public TextView name;
		public TextView musicCnt;
		public TextView userName;
		public TextView pubTime;
		public TextView language;
		public Button function;
	}
}
