package cn.mellerex.vsquare.activity.personal.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mellerex.vsquare.model.Catalog;
import cn.mellerex.base.BaseListAdapter;
import cn.mellerex.weibo.R;

import java.util.ArrayList;

/**
 * 选择文件夹对话框的列表适配器，与CatalogAdapter同一条目布局但不显示更多操作
 */
public class FileCatalogAdapter extends BaseListAdapter<Catalog> {

	private LayoutInflater mInflater;

	public FileCatalogAdapter(Activity context, ArrayList<Catalog> list) {
		super(context);
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.item_catalog, null);
			holder.text = (TextView) convertView.findViewById(R.id.catalog_name);
			holder.more = (LinearLayout) convertView.findViewById(R.id.item_more);
			holder.more.setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		holder.text.setText(mList.get(position).getCatalogName());
		return convertView;
	}

	private class HolderView {
		TextView text;
		LinearLayout more;
	}

}
