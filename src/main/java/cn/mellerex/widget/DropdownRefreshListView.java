package cn.mellerex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mellerex.weibo.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * LazyLoadListView with a pull-down refresh header (always the first row, position 0). Dragging
 * the list down from its top shows the header; releasing it once fully shown calls onRefresh
 * and keeps it shown until onRefreshComplete or resetDropdown.
 */
public class DropdownRefreshListView extends LazyLoadListView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	/** Lets callers import the load-more listener under this class's name. */
	public interface OnLazyLoadListener extends LazyLoadListView.OnLazyLoadListener {
	}

	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private View header;
	private ImageView arrow;
	private ProgressBar progress;
	private TextView tips;
	protected TextView lastUpdated;
	private int headerHeight;
	private int state = DONE;
	/** Y of the touch where the list was at its top, or -1. */
	private float startY = -1;
	private OnRefreshListener refreshListener;

	public DropdownRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public DropdownRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		header = LayoutInflater.from(context).inflate(R.layout.head, null);
		arrow = (ImageView) header.findViewById(R.id.head_arrowImageView);
		progress = (ProgressBar) header.findViewById(R.id.head_progressBar);
		tips = (TextView) header.findViewById(R.id.head_tipsTextView);
		lastUpdated = (TextView) header.findViewById(R.id.head_lastUpdatedTextView);
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		setState(DONE);
		addHeaderView(header, null, false);
	}

	public void setonRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshListener != null && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				// Half the finger distance, so the header follows more slowly.
				int dy = startY < 0 ? 0 : (int) (ev.getY() - startY) / 2;
				if (dy > 0) {
					setState(dy >= headerHeight ? RELEASE : PULL);
					header.setPadding(0, dy - headerHeight, 0, 0);
				} else if (state != DONE) {
					setState(DONE);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (state == RELEASE) {
					setState(REFRESHING);
					refreshListener.onRefresh();
				} else {
					setState(DONE);
				}
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		this.state = state;
		arrow.setVisibility(state == PULL || state == RELEASE ? VISIBLE : GONE);
		arrow.setRotation(state == RELEASE ? 180 : 0);
		progress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		tips.setText(state == RELEASE ? R.string.pull_to_refresh_release_label
				: state == REFRESHING ? R.string.pull_to_refresh_refreshing_label
						: R.string.pull_to_refresh_pull_label);
		if (state == DONE) {
			header.setPadding(0, -headerHeight, 0, 0);
		} else if (state == REFRESHING) {
			header.setPadding(0, 0, 0, 0);
		}
	}

	/** Hides the header and shows the time of this refresh on it. */
	public void onRefreshComplete() {
		lastUpdated.setText("最近更新:"
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		setState(DONE);
	}

	/** Hides the header, e.g. after a failed refresh. */
	public void resetDropdown() {
		setState(DONE);
	}
}
