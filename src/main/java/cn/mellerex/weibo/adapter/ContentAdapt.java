package cn.mellerex.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mellerex.weibo.R;

import java.util.ArrayList;

/**
 * 发微博时@好友、话题的候选列表适配器
 */
public class ContentAdapt extends BaseAdapter {

	private Context context;

	private ArrayList<String> list;

	public ContentAdapt(Context context, ArrayList<String> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.atcontent, null);
			holder = new ViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.contentName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.textView.setText(getItem(position));
		return convertView;
	}

	static class ViewHolder {
		TextView textView;
	}
}
