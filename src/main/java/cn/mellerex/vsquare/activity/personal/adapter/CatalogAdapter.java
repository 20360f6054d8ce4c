/*
 * Binds a list of Catalog objects to rows of item_catalog, reusing row views through a holder
 * stored in the view tag. Each row shows the catalog name and a more button whose click is handed
 * to the PopupWindowDialog given to setPopupWindowDialog, along with the row position and 1. The
 * catalog whose id is "1" gets no more button. setList replaces the list and addList appends to
 * it, and both refresh the list view.
 */
package cn.mellerex.vsquare.activity.personal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mellerex.vsquare.activity.personal.inface.PopupWindowDialog;
import cn.mellerex.vsquare.model.Catalog;
import cn.mellerex.weibo.R;

import java.util.ArrayList;

public class CatalogAdapter extends BaseAdapter {
	
	private ArrayList<Catalog> mList;
	private LayoutInflater mInflater;
	private PopupWindowDialog dialog;
	
	public CatalogAdapter(ArrayList<Catalog> list, Context context) {
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}
	
	public void setPopupWindowDialog(PopupWindowDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows, so the adapter can be built before data arrives.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList != null ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.item_catalog, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.item_catalog_icon);
			holder.text = (TextView) convertView.findViewById(R.id.catalog_name);
			holder.rela = (RelativeLayout) convertView.findViewById(R.id.layout_rela);
			holder.more = (LinearLayout) convertView.findViewById(R.id.item_more);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		
		Catalog c = (Catalog) getItem(position);
		
		// 默认目录不显示更多操作
		if ("1".equals(c.getCatalogId())) {
			holder.more.setVisibility(View.GONE);
		} else {
			holder.more.setVisibility(View.VISIBLE);
		}
			
		holder.text.setText(c.getCatalogName());
		// The listener is replaced on every bind so that the captured position matches the row
		// currently shown; with no dialog set, clicks do nothing.
		holder.more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.popupWindows(position, 1);
				}
			}
		});
		 
		return convertView;
	}
	
	public void setList(ArrayList<Catalog> mList) {
		this.mList = mList;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the held list, so a list must have been set before this is called.
	 */
	public void addList(ArrayList<Catalog> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}
	
	public ArrayList<Catalog> getList() {
		return mList;
	}
	
	private class HolderView {
		ImageView icon;
		TextView text;
		RelativeLayout rela;
		LinearLayout more;
	}

}
