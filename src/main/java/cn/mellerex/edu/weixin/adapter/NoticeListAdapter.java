/*
 * Adapter for a list of News items that turns each position into a row of the item_notice_list
 * layout. getView inflates the layout only for a new row and keeps the image, title and time views
 * in a Holder stored as the view's tag, so a recycled row reuses them; mList and mContext come
 * from BaseListAdapter.
 */
package cn.mellerex.edu.weixin.adapter;

import cn.mellerex.base.BaseListAdapter;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.edu.weixin.model.News;
import cn.mellerex.weibo.R;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

public class NoticeListAdapter extends BaseListAdapter<News>
{

	private Context context;
	private Handler handler;
	private List<News> Works = new ArrayList<News>();
	public boolean isNeedRemoveCollect = false;// 是否需要移除收藏

	/**
	 * Holds the item of the most recent getView call; each call overwrites it.
	 */
	private News work;

	FinalBitmap fb;

	public NoticeListAdapter(Activity context, Handler handler)
	{
		super(context);
		this.context = context;
		this.handler = handler;
		fb = AppApplication.getInstance().getFinalBitmap();
	}

	View.OnClickListener onClick;
	private LayoutInflater inflater;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{

		work = mList.get(position);
		Holder holder = null;
		// Inflates and looks up child views only for a new row; a recycled row gets its Holder
		// back from the tag.
		if (convertView == null)
		{
			holder = new Holder();
			inflater = mContext.getLayoutInflater();
			convertView = inflater.inflate(R.layout.item_notice_list, null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.index_list_item_img);
			holder.name = (TextView) convertView
					.findViewById(R.id.index_list_item_title);
			holder.updateTime = (TextView) convertView
					.findViewById(R.id.update_time);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		return convertView;
	}
	private class Holder
	{
		ImageView icon;
		TextView name;
		TextView updateTime;
		TextView lastTime;
	}
}
