package cn.mellerex.istudy.activity.app.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.mellerex.base.BaseListAdapter;
import cn.mellerex.base.AppApplication;
import cn.mellerex.weibo.R;


import net.tsz.afinal.FinalBitmap;

/**
 * 功能描述：应用详情界面的应用截图横向列表适配器
 */
public class AppDetailPicListAdapter extends BaseListAdapter<String> {
	private Handler handler;
	private LayoutInflater inflater;
	private FinalBitmap finalBitmap;

	public AppDetailPicListAdapter(Activity context, Handler handler) {
		super(context);
		this.handler = handler;
		this.inflater = context.getLayoutInflater();
		finalBitmap = AppApplication.getInstance().getFinalBitmap();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.istudy_item_app_detail_pic, null);
			vh.vPic = (ImageView) convertView.findViewById(R.id.iv_pic);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		finalBitmap.display(vh.vPic, mList.get(position));
		return convertView;
	}

	public class ViewHolder {
		ImageView vPic;
	}
}
