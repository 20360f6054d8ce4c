/*
 * A ListView that asks its listener for more rows when it is scrolled to the end, and uses a
 * footer view for loading and no-data status. The loading and end flags gate the callback.
 * onScroll sets loading before calling onLoadMore, loadSuccess clears it, loadEnd clears it and
 * sets end, and reset clears both and rebuilds the footer. loadEnd and reset cast getAdapter() to
 * a HeaderViewListAdapter wrapping a BaseAdapter, so the list's adapter must be wrapped that way
 * when they run.
 */
package cn.mellerex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.weibo.R;

public class LazyLoadListView extends ListView implements AbsListView.OnScrollListener {

	private OnLazyLoadListener onLazyLoadListener;
	private View viewFooter;
	private Context context;
	/**
	 * True from the onLoadMore call until loadSuccess, loadEnd or reset, so repeated scroll events
	 * at the bottom do not request a second load.
	 */
	private boolean loading = false;
	/**
	 * Set by loadEnd and cleared only by reset; while true, no further loads are requested.
	 */
	private boolean end = false;
	/**
	 * When false, onMeasure lets the list take its full content height instead of scrolling within
	 * a bounded height.
	 */
	public boolean haveScrollbar = true;
	private View.OnClickListener msgOnClickListener;
	String msg = "暂无数据";
	TextView textView;

	/**
	 * 加载更多事件回调接口。
	 * 
	 */
	public interface OnLazyLoadListener {
		/**
		 * 在加载更多时回调。
		 */
		public void onLoadMore();
	}

	public LazyLoadListView(Context context) {
		super(context);
		this.context = context;
		setOnScrollListener(this);
	}

	public LazyLoadListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOnScrollListener(this);

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * 滚动时回调。
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 显示加载更多时，回调已设定的onLazyLoadListener。
		if (this.getAdapter() != null && onLazyLoadListener != null && firstVisibleItem
				+ visibleItemCount >= totalItemCount && !loading && !end) {
			if (onLazyLoadListener != null) {
				loading = true;
				onLazyLoadListener.onLoadMore();
			}
		}
	}

	/**
	 * 添加底部加载提示。
	 */
	private void addFooter() {
		viewFooter = LayoutInflater.from(context).inflate(
				R.layout.drop_down_refresh_list_view_footer, null);
		// Added as not selectable, so the footer does not act as a clickable row.
		this.addFooterView(viewFooter, null, false);
	}

	public void removeFooter() {
		this.removeFooterView(viewFooter);
	}

	public void loadSuccess() {
		loading = false;
		if (getAdapter() != null) {
			((BaseAdapter) ((HeaderViewListAdapter) this.getAdapter())
					.getWrappedAdapter()).notifyDataSetChanged();
		}
	}

	public void loadEnd() {
		loading = false;
		end = true;
		// The wrapped adapter's count excludes the footer; with zero rows the footer stays and
		// shows msg, otherwise it is removed.
		if (((BaseAdapter) ((HeaderViewListAdapter) this.getAdapter())
				.getWrappedAdapter()).getCount() == 0) {
			TextView textView = (TextView) viewFooter
					.findViewById(R.id.tvDropDownRefreshListViewFooter);
			textView.setVisibility(VISIBLE);
			textView.setText(msg);
			textView.setOnClickListener(msgOnClickListener);
		} else {
			removeFooter();
		}
		if (getAdapter() != null) {
			((BaseAdapter) ((HeaderViewListAdapter) this.getAdapter())
					.getWrappedAdapter()).notifyDataSetChanged();
		}
	}

	public void reset() {
		loading = false;
		end = false;
		// The current footer is removed before a new one is inflated, so repeated resets do not
		// stack footers.
		if (this.getFooterViewsCount() != 0) {
			this.removeFooter();
		}
		addFooter();
		textView = (TextView) viewFooter
				.findViewById(R.id.tvDropDownRefreshListViewFooter);
		// The no-data text stays hidden until loadEnd finds an empty adapter.
		textView.setVisibility(GONE);
		textView.setText(msg);
		((BaseAdapter) ((HeaderViewListAdapter) this.getAdapter())
				.getWrappedAdapter()).notifyDataSetChanged();
	}

	public OnLazyLoadListener getOnLazyLoadListener() {
		return onLazyLoadListener;
	}

	/**
	 * 设置加载更多回调，没有底部加载提示时在ListView末尾添加。
	 */
	public void setOnLazyLoadListener(OnLazyLoadListener onLazyLoadListener) {
		this.onLazyLoadListener = onLazyLoadListener;
		// A footer is added only when none exists, so setting the listener again does not add
		// another.
		if (this.getFooterViewsCount() == 0) {
			addFooter();
		}
	}

	public void setHaveScrollbar(boolean haveScrollbar) {
		this.haveScrollbar = haveScrollbar;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!haveScrollbar) {
			// MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest
			// size it can carry; AT_MOST with it lets every row be measured.
			int expandSpec = MeasureSpec.makeMeasureSpec(
					Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, expandSpec);

		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}

	}

	/**
	 * Only read by loadEnd and reset, so a new message appears the next time one of them runs.
	 */
	public void setNoDataMsg(String msg) {
		this.msg = msg;
	}

	public View.OnClickListener getMsgOnClickListener() {
		return msgOnClickListener;
	}

	/**
	 * Attached to the footer text only when loadEnd finds no rows.
	 */
	public void setMsgOnClickListener(
			View.OnClickListener msgOnClickListener) {
		this.msgOnClickListener = msgOnClickListener;
	}

}
