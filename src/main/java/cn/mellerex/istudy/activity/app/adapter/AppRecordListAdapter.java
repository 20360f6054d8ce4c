package cn.mellerex.istudy.activity.app.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.base.BaseListAdapter;
import cn.mellerex.istudy.activity.app.SearchActivity;
import cn.mellerex.istudy.model.Record;
import cn.mellerex.weibo.R;

/**
 * 功能描述：搜索记录列表适配器，点击删除图标时发送SearchActivity.DELETE_RECORD_ITEM，obj为该记录
 */
public class AppRecordListAdapter extends BaseListAdapter<Record> {
	private Handler handler;
	private LayoutInflater inflater;

	public AppRecordListAdapter(Activity context, Handler handler) {
		super(context);
		this.handler = handler;
		this.inflater = context.getLayoutInflater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.istudy_item_app_record, null);
			vh.vName = (TextView) convertView.findViewById(R.id.tv_name);
			vh.vClear = (ImageView) convertView.findViewById(R.id.iv_clear_record);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		final Record record = mList.get(position);
		vh.vName.setText(record.getName());
		vh.vClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = handler.obtainMessage(SearchActivity.DELETE_RECORD_ITEM, record);
				handler.sendMessage(msg);
			}
		});
		return convertView;
	}

	public class ViewHolder {
		TextView vName;
		ImageView vClear;
	}
}
