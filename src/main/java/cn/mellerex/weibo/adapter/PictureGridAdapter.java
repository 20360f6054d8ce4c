/*
 * Shows each URL string in BaseListAdapter's mList as a picture in an item_bill cell. The picture
 * is loaded through RemoteImageView with the album_default image and no rounded corners.
 */
package cn.mellerex.weibo.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mellerex.base.BaseListAdapter;
import cn.mellerex.weibo.R;
import cn.mellerex.widget.RemoteImageView;

public class PictureGridAdapter extends BaseListAdapter<String>{
	/**
	 * Overwritten with the current position's URL on every getView call, so it holds only the
	 * value for the row being bound.
	 */
	private String url;
	private Activity context;
	private LayoutInflater inflater;
	private Handler handler;
	public PictureGridAdapter(Activity context,Handler handler) {
		super(context);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		url = mList.get(position);
		if(convertView == null){
			holder = new Holder();
			inflater = context.getLayoutInflater();
			convertView = inflater.inflate(R.layout.item_bill, null);
			holder.pic = (RemoteImageView) convertView.findViewById(R.id.pic);
			// The size is set only when the cell is inflated; recycled cells keep it.
			holder.pic.setHeightAndWidth(80, 120);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		// These three calls run on every bind, so a recycled cell switches to the URL of its new
		// position.
		holder.pic.setisNeedRoundConer(false);
		holder.pic.setDefaultImage(R.drawable.album_default);
		holder.pic.setImageUrl(url);
		return convertView;
	}
	private class Holder{
		RemoteImageView pic;
	}
}
