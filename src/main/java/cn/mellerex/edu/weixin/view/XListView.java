package cn.mellerex.edu.weixin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.mellerex.weibo.R;
import cn.mellerex.widget.DropdownRefreshListView;

/**
 * DropdownRefreshListView driven by one listener: pulling the header down calls onRefresh, and
 * a click on the "more" footer (shown while pull-load is enabled) calls onLoadMore.
 */
public class XListView extends DropdownRefreshListView {

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}

	private IXListViewListener listener;
	private TextView footer;
	private boolean loadingMore;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		int pad = (int) (15 * getResources().getDisplayMetrics().density);
		footer.setPadding(0, pad, 0, pad);
		footer.setText(R.string.xlistview_footer_hint_normal);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!loadingMore && listener != null) {
					loadingMore = true;
					footer.setText(R.string.xlistview_header_hint_loading);
					listener.onLoadMore();
				}
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
		setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				XListView.this.listener.onRefresh();
			}
		});
	}

	public void setPullLoadEnable(boolean enable) {
		removeFooterView(footer);
		if (enable) {
			addFooterView(footer, null, false);
		}
	}

	public void stopRefresh() {
		resetDropdown();
	}

	public void stopLoadMore() {
		loadingMore = false;
		footer.setText(R.string.xlistview_footer_hint_normal);
	}

	public void setRefreshTime(String time) {
		lastUpdated.setText(time);
	}
}
