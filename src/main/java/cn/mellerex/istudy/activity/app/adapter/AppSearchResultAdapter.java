/*
 * Shows search results as list rows, one App per row, with icon, name, size in megabytes, download
 * count, source, price and star rating. setList swaps in the data and triggers a redraw, getCount
 * guards against a null list, and getView binds each row through a cached ViewHolder. The inflated
 * layout and its ViewHolder are reused for every recycled row, so each field is set on every call.
 * The constructor's handler is only stored.
 */
package cn.mellerex.istudy.activity.app.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.istudy.model.App;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 搜索结果查询到的app资源列表
 * 
 * 
 */
public class AppSearchResultAdapter extends BaseAdapter {

	public static final String TAG = "AppSearchResultAdapter";

	private Handler handler;
	private FinalBitmap finalBitmap;
	private LayoutInflater inflater;

	private Activity context;

	private App app;
	private List<App> apps;

	public AppSearchResultAdapter(Activity context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.inflater = this.context.getLayoutInflater();
		finalBitmap = AppApplication.getInstance().getFinalBitmap();
	}

	public void setList(List<App> apps) {
		// Keeps the given reference; later changes to that list show up only after another
		// notifyDataSetChanged.
		this.apps = apps;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero rows, so getView is not called until setList provides
		// data.
		return Utils.listIsNullOrEmpty(apps) ? 0 : apps.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The shared app field is reassigned on each call and only holds the row being bound.
		app = apps.get(position);
		final ViewHolder holder;
		// A new row is inflated only when there is no recycled view. Its child views are looked up
		// once and kept in the holder stored as the tag.
		if (null == convertView) {
			convertView = inflater.inflate(
					R.layout.istudy_item_app_search_result, null);
			holder = new ViewHolder();

			holder.appIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.appName = (TextView) convertView
					.findViewById(R.id.tv_app_name);
			holder.appSize = (TextView) convertView
					.findViewById(R.id.tv_app_size);
			holder.appDownNum = (TextView) convertView
					.findViewById(R.id.tv_down_count);
			holder.appFrom = (TextView) convertView
					.findViewById(R.id.tv_app_from);
			holder.appCost = (TextView) convertView
					.findViewById(R.id.tv_app_cost);
			holder.appHot = (RatingBar) convertView
					.findViewById(R.id.br_app_star);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// bmAppIcon is passed for both placeholder bitmap arguments of FinalBitmap.display.
		finalBitmap.display(holder.appIcon, app.getIconUrl(),
				AppApplication.bmAppIcon, AppApplication.bmAppIcon);

		holder.appName.setText(app.getAppName());
		// The size is divided by 1024 twice to turn bytes into megabytes before Utils.formatNumber
		// formats it. For example, 5242880 gives 5.0 before formatting.
		holder.appSize.setText(Utils.formatNumber(Double.valueOf(app
				.getAppSize()) / 1024 / 1024)
				+ "MB");
		holder.appDownNum.setText(app.getDownloadCount() + "次");
		holder.appFrom.setText(app.getAppFrom());
		// A charge flag of 0 means free; any other value shows the fee divided by 100 as a float.
		// For example, a fee of 250 shows "2.5元" and 1500 shows "15.0元".
		if (app.getChargeFlag() == 0) {
			holder.appCost.setText("免费");
		} else {
			holder.appCost.setText((app.getChargeFee() / 100f)+"元");
		}
		// getAppStar goes straight into the rating bar, so its scale must match the bar's star
		// count.
		holder.appHot.setRating(app.getAppStar());
		return convertView;
	}

	public class ViewHolder {

		public ImageView appIcon;
		public TextView appSize;
		public TextView appName;
		public TextView appDownNum;
		public TextView appFrom;
		public TextView appCost;

		public RatingBar appHot;
	}

}
