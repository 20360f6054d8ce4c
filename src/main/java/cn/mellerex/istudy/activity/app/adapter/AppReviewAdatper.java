/*
 * Binds a list of review events to list rows. The caller supplies the list through setList,
 * getCount reports its size, and getView fills one row per event with the reviewer's icon, name,
 * review text, star rating and time. Rows are recycled through a ViewHolder stored as the view's
 * tag, so findViewById runs only when a row is first inflated. The handler passed to the
 * constructor is only stored.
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
import cn.mellerex.istudy.model.Event;
import cn.mellerex.util.Utils;
import cn.mellerex.weibo.R;

import java.util.Date;
import java.util.List;

import net.tsz.afinal.FinalBitmap;

/**
 * 应用详情页面一评论
 * 
 */
public class AppReviewAdatper extends BaseAdapter {

	public static final String TAG = "AppReviewAdatper";

	private Handler handler;
	private FinalBitmap finalBitmap;
	private LayoutInflater inflater;

	private Activity context;

	private Event event;
	private List<Event> eventList;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param handler
	 */

	public AppReviewAdatper(Activity context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.inflater = this.context.getLayoutInflater();
		finalBitmap = AppApplication.getInstance().getFinalBitmap();
	}

	@Override
	public int getCount() {
		// A null or empty list counts as zero rows, so the list view never asks getView for a row
		// before setList has supplied data.
		return Utils.listIsNullOrEmpty(eventList) ? 0 : eventList.size();
	}

	public void setList(List<Event> eventList) {
		// Stores the caller's list reference, not a copy. notifyDataSetChanged makes the list view
		// query getCount again and redraw the visible rows.
		this.eventList = eventList;
		this.notifyDataSetChanged();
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
		// This field is overwritten on every call, so it only describes the row currently being
		// bound.
		event = eventList.get(position);
		final ViewHolder holder;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.istudy_item_app_review,
					null);
			holder = new ViewHolder();

			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.rate = (RatingBar) convertView.findViewById(R.id.rb_star);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The shared FinalBitmap loads the icon URL into the ImageView, with bmUserIcon passed for
		// both placeholder bitmap arguments.
		finalBitmap.display(holder.icon, event.getUserIconUrl(),
				AppApplication.bmUserIcon, AppApplication.bmUserIcon);
		// Every view is set again on each call, in both branches, because a recycled row still
		// shows the previous event's values.
		if (Utils.isEmpty(event.getUserName())) {
			holder.name.setText("游客");
		} else {
			holder.name.setText(event.getUserName());
		}
		if (Utils.isEmpty(event.getContent())) {
			holder.content.setText("该用户只进行了评分");
			// The colour is reset in the other branch too. Otherwise a reused row that once showed
			// this gray rating-only hint would keep gray text for a real review.
			holder.content.setTextColor(context.getResources().getColor(R.color.gray));
		} else {
			holder.content.setText(event.getContent());
			holder.content.setTextColor(context.getResources().getColor(R.color.black));
		}
		holder.rate.setRating(event.getMark());
		// getTime is passed to Date(long), which reads it as epoch milliseconds. The result is
		// then formatted with Utils.MID_DATE_FORMATER.
		holder.time.setText(Utils.MID_DATE_FORMATER.format(new Date(event
				.getTime())));
		return convertView;
	}

	public class ViewHolder {

		public ImageView icon;
		public TextView name;
		public TextView content;
		public TextView time;
		public RatingBar rate;

	}
}
