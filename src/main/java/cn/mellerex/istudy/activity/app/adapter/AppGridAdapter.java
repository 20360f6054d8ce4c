/*
 * Feeds app items to a grid or list view: setList replaces the backing list and refreshes the
 * view, and getView binds one row, reusing inflated views through ViewHolder tags. Each row gets
 * divider lines chosen by its position, an icon loaded by FinalBitmap with the shared app-icon
 * bitmap as placeholder and error image, the size in MB, and a "free" or price label.
 */
package cn.mellerex.istudy.activity.app.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.mellerex.base.AppApplication;
import cn.mellerex.istudy.model.App;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 功能描述：应用列表适配器,用户应用推荐界面,应用列表界面
 */
public class AppGridAdapter extends BaseAdapter {
	public static final String TAG = "AppGridAdapter";
	private Activity context;
	private Handler handler;
	private LayoutInflater inflater;
	private List<App> apps;
	private FinalBitmap finalBitmap;
	/**
	 * Holds the item of the row bound most recently; getView overwrites it on each call.
	 */
	private App app;

	public AppGridAdapter(Activity context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.inflater = context.getLayoutInflater();
		finalBitmap = AppApplication.getInstance().getFinalBitmap();
	}

	public void setList(List<App> apps) {
		this.apps = apps;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list gives a count of 0, so getView is never called.
		return Utils.listIsNullOrEmpty(apps) ? 0 : apps.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// The item is read before the view is built or reused, so a position outside the list
		// fails here.
		app = apps.get(position);
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.istudy_item_app_list, null);
			vh.vIcon = (ImageView) convertView.findViewById(R.id.iv_app_icon);
			vh.vName = (TextView) convertView.findViewById(R.id.tv_app_name);
			vh.vSize = (TextView) convertView.findViewById(R.id.tv_app_size);
			vh.vCost = (TextView) convertView.findViewById(R.id.tv_app_cost);
			vh.vDivide_v = (ImageView) convertView.findViewById(R.id.iv_v);
			vh.vDivide_h = (ImageView) convertView.findViewById(R.id.iv_h);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// Even positions show the vertical divider; the horizontal one is hidden only on the last
		// item when the count is odd. With 5 items, position 4 shows only the vertical line,
		// positions 1 and 3 only the horizontal, and 0 and 2 both.
		if (position % 2 == 0) {
			if (this.getCount() % 2 == 1 && position == this.getCount()-1) {
				vh.vDivide_v.setVisibility(View.VISIBLE);
				vh.vDivide_h.setVisibility(View.INVISIBLE);
			} else {
				vh.vDivide_v.setVisibility(View.VISIBLE);
				vh.vDivide_h.setVisibility(View.VISIBLE);
			}
		} else {
			vh.vDivide_v.setVisibility(View.INVISIBLE);
			vh.vDivide_h.setVisibility(View.VISIBLE);
		}
		
		String url = app.getIconUrl();
		finalBitmap.display(vh.vIcon, url, AppApplication.bmAppIcon,
				AppApplication.bmAppIcon);
		vh.vName.setText(app.getAppName());
		// The size string is taken as bytes and shown in MB, e.g. "5242880" gives 5.0; a
		// non-numeric string throws NumberFormatException.
		double appSize = Double.valueOf(app.getAppSize()) / 1024 / 1024;
		vh.vSize.setText(Utils.formatNumber(appSize) + "MB");
		vh.vCost.setText("资费");
		// A charge flag of 0 shows "free"; any other value shows the fee divided by 100 as a
		// float, e.g. 250 gives "2.5元".
		if(app.getChargeFlag()==0){
			vh.vCost.setText("免费");
		}else{
			vh.vCost.setText(app.getChargeFee()/100f + "元");
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView vIcon;
		ImageView vDivide_v;
		ImageView vDivide_h;
		TextView vName;
		TextView vCost;
		TextView vSize;
	}
}
