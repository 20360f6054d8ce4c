/*
 * Shows one row per app with a remote icon, the app name and a line giving how many schoolmates
 * use it, with that number in red. setList replaces the data and refreshes the list, and a null
 * list counts as zero rows.
 */
package cn.mellerex.activity.classesmember.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mellerex.activity.classesmember.ItemAppListModel;
import cn.mellerex.weibo.R;
import cn.mellerex.widget.RemoteImageView;

import java.util.ArrayList;

/**
 * APP列表界面的Adapter
 *
 * 
 */
public class ItemAppListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ItemAppListModel> mList;

	public ItemAppListAdapter(Context mContext,
			ArrayList<ItemAppListModel> mList) {
		super();
		this.mContext = mContext;
		this.mList = mList;
	}

	public void setList(ArrayList<ItemAppListModel> list){
		this.mList = list;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so setList(null) shows no rows.
		return mList == null? 0 : mList.size();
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
		HolderView holderView;
		// Inflates a row once and caches its views in the tag for reuse.
		if (convertView == null) {
			holderView = new HolderView();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.fragment_app_list_item, null);
			holderView.icon = (RemoteImageView) convertView.findViewById(R.id.item_app_icon);
			holderView.strText = (TextView) convertView.findViewById(R.id.item_app_name);
			holderView.txtNum = (TextView) convertView.findViewById(R.id.item_app_num);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		// The default icon is set on every bind, before the URL.
		holderView.icon.setDefaultImage(R.drawable.app_default_icon);
		holderView.icon.setImageUrl(mList.get(position).getIconUrl());
		holderView.strText.setText(mList.get(position).getAppName());
		
		// The prefix "ta有" has 3 characters and the suffix "个学友在使用" has 6, so the span below
		// covers exactly the number.
		String temp = "ta有" + mList.get(position).getTxtNum() + "个学友在使用";
		SpannableStringBuilder ssp = new SpannableStringBuilder(temp);
        ForegroundColorSpan span = new ForegroundColorSpan(android.graphics.Color.RED);
        // Example: for 12 the text has 11 characters, so red covers indices 3 up to 5, which is
        // the "12". SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at its
        // edges.
        ssp.setSpan(span, 3, temp.length() - 6 , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
		holderView.txtNum.setText(ssp);
		return convertView;

	}

	class HolderView {
		RemoteImageView icon;
		TextView strText;
		TextView txtNum;
	}
}
