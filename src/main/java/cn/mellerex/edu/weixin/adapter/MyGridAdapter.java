package cn.mellerex.edu.weixin.adapter;

import cn.mellerex.base.BaseListAdapter;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.edu.weixin.dto.GridItem;
import cn.mellerex.weibo.R;

/**
 * 聊天界面功能菜单网格适配器：每格显示GridItem的图标和标题
 */
public class MyGridAdapter extends BaseListAdapter<GridItem>
{
	private Handler handler;

	public MyGridAdapter(Activity context, Handler handler)
	{
		super(context);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		GridItem item = mList.get(position);
		Holder holder = null;
		if (convertView == null)
		{
			holder = new Holder();
			convertView = mContext.getLayoutInflater().inflate(R.layout.item_my_grid, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.griditem_icon);
			holder.title = (TextView) convertView.findViewById(R.id.griditem_title);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		holder.icon.setImageResource(item.icon_img);
		holder.title.setText(item.title);
		return convertView;
	}

	private class Holder
	{
		ImageView icon;
		TextView title;
	}
}
