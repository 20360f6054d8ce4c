package cn.mellerex.activity.classesmember.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mellerex.weibo.R;

import java.util.ArrayList;

/**
 * 班级成员筛选弹出框的条目适配器
 */
public class ItemMemberAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mList;

	public ItemMemberAdapter(Context context, ArrayList<String> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_class_member_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.class_member_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(mList.get(position));
		return convertView;
	}

	static class ViewHolder {
		TextView name;
	}
}
