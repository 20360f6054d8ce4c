package cn.mellerex.istudy.activity.app.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mellerex.base.BaseListAdapter;
import cn.mellerex.istudy.model.AppType;
import cn.mellerex.weibo.R;

/**
 * 功能描述：应用分类弹出框的分类网格适配器
 */
public class AppTypeGridAdapter extends BaseListAdapter<AppType> {
	private Handler handler;
	private LayoutInflater inflater;

	public AppTypeGridAdapter(Activity context, Handler handler) {
		super(context);
		this.handler = handler;
		this.inflater = context.getLayoutInflater();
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
		vh.vName.setText(mList.get(position).getTypeName());
		return convertView;
	}

	public class ViewHolder {
		TextView vName;
	}
}
