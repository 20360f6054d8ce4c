package cn.mellerex.vsquare.activity.personal.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mellerex.istudy.model.Tag;
import cn.mellerex.base.BaseListAdapter;
import cn.mellerex.weibo.R;

import java.util.List;

/**
 * 视频分类选择对话框的列表适配器
 */
public class TypeAdapter extends BaseListAdapter<Tag> {

	private LayoutInflater mInflater;

	public TypeAdapter(Activity context, List<Tag> list) {
		super(context);
		this.mList = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder = null;
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.type_item, null);
			holder.text = (TextView) convertView.findViewById(R.id.typeName);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		holder.text.setText(mList.get(position).name);
		return convertView;
	}

	private class HolderView {
		TextView text;
	}

}
