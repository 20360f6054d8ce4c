/*
 * Feeds a group picker list by flattening an optional set of three built-in groups and the
 * caller's groups into one mixed list. createAllList rebuilds allList in the constructor and on
 * every notifyDataSetChanged, so group list changes show only after a notify. WeiboGroup entries
 * are clickable content rows, and any other entry is treated as a String header row.
 */
package cn.mellerex.weibo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.WeiboGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 微博主界面所有群的listview适配器
 * 
 */
public class WeiboMainGroupListAdapter extends BaseAdapter {

	private static final int TYPE_TAG = 0;
	private static final int TYPE_CONTENT = 1;
	private static final int TYPE_TOTAL = 2;

	private Context context;
	private List<WeiboGroup> groupList;
	private List<Object> allList;
	/**
	 * Fixed at construction; decides on every rebuild whether the three built-in groups are
	 * prepended.
	 */
	private boolean isCreateAllList;

	public WeiboMainGroupListAdapter(Context context, List<WeiboGroup> groupList, boolean isCreateAllList) {
		this.context = context;
		this.groupList = groupList;
		this.isCreateAllList = isCreateAllList;
		createAllList(isCreateAllList);
	}

	@Override
	public int getCount() {
		return allList.size();
	}

	@Override
	public Object getItem(int position) {
		return allList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		// Only WeiboGroup entries are enabled, so header rows ignore taps.
		Object obj = allList.get(position);
		if (obj instanceof WeiboGroup) {
			return true;
		}
		return false;
	}

	@Override
	public int getItemViewType(int position) {
		Object obj = allList.get(position);
		if (obj instanceof WeiboGroup) {
			return TYPE_CONTENT;
		}
		else {
			return TYPE_TAG;
		}
	}

	@Override
	public int getViewTypeCount() {
		// Two types, 0 and 1, matching the values getItemViewType returns.
		return TYPE_TOTAL;
	}

	@SuppressLint("InflateParams") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so rows are never
		// reused.
		if (getItemViewType(position) == TYPE_TAG) {
			String tag = (String) getItem(position);
			convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_weibo_main_group_tag, null);
			TextView textView = (TextView) convertView.findViewById(R.id.tvItemPopupWeiboMainGroupTag);
			textView.setText(tag);
		}
		else if (getItemViewType(position) == TYPE_CONTENT) {
			WeiboGroup group = (WeiboGroup) getItem(position);
			convertView = LayoutInflater.from(context).inflate(R.layout.item_popup_weibo_main_group, null);
			TextView textView = (TextView) convertView.findViewById(R.id.tvItemPopupWeiboMainGroup);
			textView.setText(group.getName());
		}
		// Every row is marked pressed and selected after binding.
		convertView.setPressed(true);
		convertView.setSelected(true);
		return convertView;
	}

	public List<WeiboGroup> getGroupList() {
		return groupList;
	}

	public void setGroupList(List<WeiboGroup> groupList) {
		this.groupList = groupList;
	}

	@Override
	public void notifyDataSetChanged() {
		// The flattened list is rebuilt before the base notify so getCount and getItem see the
		// current groupList.
		createAllList(isCreateAllList);
		super.notifyDataSetChanged();
	}

	/**
	 * With built-ins on, ids -3, -1, -2 come first in that order; two caller groups then give a
	 * count of 5 at positions 3 and 4. groupList must not be null, since addAll throws on null.
	 */
	private void createAllList(boolean isCreateAllList) {
		allList = new ArrayList<Object>();
		if (isCreateAllList) {
			WeiboGroup weiboGroupAll = new WeiboGroup();
			weiboGroupAll.setName("我的关注");
			weiboGroupAll.setId("-1");
			WeiboGroup weiboGroupMy = new WeiboGroup();
			weiboGroupMy.setName("我的微博");
			weiboGroupMy.setId("-2");
			WeiboGroup weiboGroupSquare = new WeiboGroup();
			weiboGroupSquare.setName("全  部");
			weiboGroupSquare.setId("-3");
			allList.add(weiboGroupSquare);
			allList.add(weiboGroupAll);
			allList.add(weiboGroupMy);
		}
		allList.addAll(groupList);
	}
}
