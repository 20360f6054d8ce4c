package cn.mellerex.istudy.activity.app.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mellerex.istudy.model.AppType;
import cn.mellerex.weibo.R;

import java.util.List;

/**
 * 功能描述：应用分类弹出框的分类网格适配器
 */
public class AppTypeGridAdapter extends BaseAdapter {
	private Handler handler;
	private LayoutInflater inflater;
	private List<AppType> types;

	public AppTypeGridAdapter(Activity context, Handler handler) {
		this.handler = handler;
		this.inflater = context.getLayoutInflater();
	}

	public void setList(List<AppType> types) {
		this.types = types;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return types == null ? 0 : types.size();
	}

	@Override
	public Object getItem(int position) {
		return types.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.istudy_item_app_type_grid, null);
			vh.vName = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.vName.setText(types.get(position).getTypeName());
		return convertView;
	}

	public class ViewHolder {
		TextView vName;
	}
}
