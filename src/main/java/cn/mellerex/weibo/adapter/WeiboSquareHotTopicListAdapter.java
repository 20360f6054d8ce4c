/*
 * Shows a ranked list of hot topics, one row per topic, reusing rows through a ViewHolder. Each
 * row shows a 1-based rank, the topic name wrapped in # signs and its amount, with a rank badge
 * background that sets apart the top three. A page counter is held for callers that load topics
 * page by page.
 */
package cn.mellerex.weibo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.WeiboTopic;

import java.util.List;

/**
 * 微博热门话题的listview适配器
 * 
 */
public class WeiboSquareHotTopicListAdapter extends BaseAdapter {

	private Context context;
	private List<WeiboTopic> weiboTopics;
	private int page = 1;

	public WeiboSquareHotTopicListAdapter(Context context, List<WeiboTopic> weiboTopics) {
		this.context = context;
		this.weiboTopics = weiboTopics;
	}

	@Override
	public int getCount() {
		return weiboTopics.size();
	}

	@Override
	public WeiboTopic getItem(int position) {
		return weiboTopics.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the topic's own id rather than its position.
		return weiboTopics.get(position).getId();
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows keep their holder in the tag; every field is rewritten below so no old
		// topic data remains.
		if (convertView == null ) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_weibo_square_hot_topic_list, null);
			holder = new ViewHolder();
			holder.textViewNo = (TextView) convertView.findViewById(R.id.tvItemWeiboSquareHotTopicListNo);
			holder.textViewName = (TextView) convertView.findViewById(R.id.tvItemWeiboSquareHotTopicListName);
			holder.textViewCount = (TextView) convertView.findViewById(R.id.tvItemWeiboSquareHotTopicListCount);
			convertView.setTag(holder);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		final WeiboTopic weiboTopic = getItem(position);
		// Rank is position plus one, e.g. position 0 shows 1 and position 5 shows 6.
		holder.textViewNo.setText("" + (position+1));
		holder.textViewName.setText("#"+weiboTopic.getName()+"#");
		holder.textViewCount.setText(""+weiboTopic.getAmount());
		// Positions 0, 1 and 2 get their own badges and every later position shares the fourth;
		// the background is set on every bind so recycled rows get the right one.
		switch (position) {
		case 0:
			holder.textViewNo.setBackgroundResource(R.drawable.paixu_1);
			break;
		case 1:
			holder.textViewNo.setBackgroundResource(R.drawable.paixu_2);
			break;
		case 2:
			holder.textViewNo.setBackgroundResource(R.drawable.paixu_3);
			break;
		default:
			holder.textViewNo.setBackgroundResource(R.drawable.paixu_4);
			break;
		}
		return convertView;
	}

	public List<WeiboTopic> getWeiboTopics() {
		return weiboTopics;
	}

	public void setWeiboTopics(List<WeiboTopic> weiboTopics) {
		this.weiboTopics = weiboTopics;
	}
	
	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	/**
	 * Pre-increments, so from page 1 it returns 2; resetPage returns it to 1.
	 */
	public int nextPage() {
		return ++page;
	}
	
	public void resetPage() {
		page = 1;
	}

	static class ViewHolder {
		TextView textViewNo;
		TextView textViewName;
		TextView textViewCount;
	}
}
