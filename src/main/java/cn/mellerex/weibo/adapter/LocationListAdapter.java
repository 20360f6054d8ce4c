package cn.mellerex.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mellerex.weibo.R;

import java.util.List;

/**
 * 发微博时选择位置的listview适配器
 */
public class LocationListAdapter extends BaseAdapter {

	private Context context;
	private List<String> locations;

	public LocationListAdapter(Context context, List<String> locations) {
		this.context = context;
		this.locations = locations;
	}

	@Override
	public int getCount() {
		return locations.size();
	}

	@Override
	public String getItem(int position) {
		return locations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_active_location, null);
		}
		((TextView) convertView.findViewById(R.id.tvItemActiveLocationName)).setText(locations.get(position));
		return convertView;
	}
}
