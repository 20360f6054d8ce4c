/*
 * Shows album thumbnails as square cells whose side is a fraction of the screen width. The
 * constructor reads the screen width from the display metrics and builds layout params a quarter
 * of that width. changeSquareType switches the size between a quarter and a third of the width.
 * getView records the position it binds, inflates item_album_square and loads thumUrl over a
 * default image.
 */
package cn.mellerex.activity.album.adapter;

import android.database.Cursor;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.mellerex.activity.album.bean.Album;
import cn.mellerex.base.BaseActivity;
import cn.mellerex.base.BaseListAdapter;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;
import cn.mellerex.widget.RemoteImageView;

public class AlbumSquareAdapter extends BaseListAdapter<Album>{
	
	private LayoutInflater inflater;

	private Cursor cursor;
	
	private static final int ADD_FOLLOW = 1;
	private static final int SPACE_INTRO = 2;
	private static final int SHARE_SPACE = 3;
	private static final int REMOVE_FOLLOW = 4;
	private Handler handler;
	
	private BaseActivity context;
	
	View.OnClickListener onClick;

	/**
	 * screenW is read once in the constructor, so a later change in display width is not picked
	 * up.
	 */
	int screenW;
	/**
	 * currentPostion is the position most recently passed to getView, not necessarily a visible or
	 * selected cell.
	 */
	int currentPostion;
	LinearLayout.LayoutParams lp;
	public AlbumSquareAdapter(BaseActivity context, Handler handler,View.OnClickListener onClick) {
		super(context);
		this.context = context;		
		this.onClick = onClick;
		this.handler=handler;
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		lp = new LinearLayout.LayoutParams(screenW/4, screenW/4);
	}
	
	/**
	 * Type 0 gives a quarter of the screen width and any other value gives a third; on a
	 * 1080-pixel-wide screen that is 270 or 360. Only lp is replaced here, and lp is applied only
	 * when a cell is inflated, so cells that already exist keep their old size.
	 */
	public void changeSquareType(int squareType){
		this.squareType = squareType;
		if(squareType == 0){
			lp = new LinearLayout.LayoutParams(screenW/4, screenW/4);
		} else {
			lp = new LinearLayout.LayoutParams(screenW/3, screenW/3);
		}
	}
	
	int squareType = 0;
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		currentPostion = position;
		album = (Album)this.mList.get(position);
		ViewHolder holder;
		if (convertView == null) {
			inflater = mContext.getLayoutInflater();
			convertView = inflater.inflate(R.layout.item_album_square, null);
			holder = new ViewHolder();
			holder.icon = (RemoteImageView) convertView.findViewById(R.id.icon);
			holder.icon.setLayoutParams(lp);
			// The 100 by 100 size is fixed and does not follow the size chosen through lp.
			holder.icon.setHeightAndWidth(100, 100);
			holder.icon.isNeedRoundConer = false;
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The default thumbnail is set on every bind, so a recycled cell does not show an old
		// image. An empty thumUrl leaves the default in place.
		holder.icon.setImageResource(R.drawable.album_default_s);
		if(!Utils.isEmpty(album.thumUrl)){
			holder.icon.setDefaultImage(R.drawable.album_default_s);
			// Unlike the other adapters, only the URL is passed, with no position or list view.
			holder.icon.setImageUrl(album.thumUrl);
		} 
				
		return convertView;
	}	
	
	Album album;
	
	public class ViewHolder{
		public RemoteImageView icon;
		public RelativeLayout bgRank;
		public ImageView frame;
		public Button function;
	}
	
	/**
	 * Returns the position of the cell that getView bound last.
	 */
	public int getCurrentPosition(){
		return currentPostion;
	}
}
