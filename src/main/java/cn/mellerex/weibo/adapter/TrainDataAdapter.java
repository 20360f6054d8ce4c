/*
 * Lists TrainDataType entries as numbered item_train_data rows. Each row has a button labelled
 * "查看更多" that opens TrainDataDetailActivity, with the row's entry passed as the "train_data_type"
 * extra. A page counter starting at 1 is held for callers; nothing else in the class uses it.
 */
package cn.mellerex.weibo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.mellerex.weibo.R;
import cn.mellerex.weibo.activity.TrainDataDetailActivity;
import cn.mellerex.weibo.bean.TrainDataType;

import java.util.List;

public class TrainDataAdapter extends BaseAdapter {

	/**
	 * Held by reference and must be non-null before display. setTrainDataTypeList swaps it without
	 * calling notifyDataSetChanged.
	 */
	private List<TrainDataType> trainDataTypeList = null;
	private Context context;
	private int page = 1;

	public TrainDataAdapter(Context context, List<TrainDataType> trainDataTypeList) {
		this.context = context;
		this.trainDataTypeList = trainDataTypeList;
	}

	@Override
	public int getCount() {
		return trainDataTypeList.size();
	}

	@Override
	public TrainDataType getItem(int position) {
		return trainDataTypeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		TextView vNum;
		TextView vName;
		Button vDownload;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Final so the click listener below can capture the entry for this position.
		final TrainDataType trainDataType = getItem(position);
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_train_data, null);

			holder = new ViewHolder();
			holder.vNum = (TextView) convertView.findViewById(R.id.tv_num);
			holder.vName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.vDownload = (Button) convertView.findViewById(R.id.btn_download);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Numbering is 1-based: position 0 shows "1." and position 4 shows "5.".
		holder.vNum.setText(new StringBuilder(String.valueOf(position + 1)).append(".").toString());
		holder.vName.setText(trainDataType.getName());
		holder.vDownload.setText("查看更多");
		// A new listener replaces the old one on every bind. A recycled row's button therefore
		// opens the entry it now shows, not the one it was first inflated for.
		holder.vDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TrainDataDetailActivity.class);
				intent.putExtra("train_data_type", trainDataType);
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Increments before returning: from 1 the first call returns 2, until resetPage sets it back
	 * to 1.
	 */
	public int nextPage() {
		return ++page;
	}

	public void resetPage() {
		page = 1;
	}

	public List<TrainDataType> getTrainDataTypeList() {
		return trainDataTypeList;
	}

	public void setTrainDataTypeList(List<TrainDataType> trainDataTypeList) {
		this.trainDataTypeList = trainDataTypeList;
	}
}
