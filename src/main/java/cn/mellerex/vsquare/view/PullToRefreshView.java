package cn.mellerex.vsquare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.mellerex.weibo.R;

/**
 * Vertical layout around one scrollable child (list, grid or scroll view). Dragging the child
 * down from its top shows a header, dragging it up from its end shows a footer (only once a
 * footer listener is set); releasing a fully shown one calls its listener and keeps it shown
 * until onHeaderRefreshComplete / onFooterRefreshComplete.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}

	private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private View header, footer;
	private int headerHeight, footerHeight;
	private int state = IDLE;
	/** 1 while the header is pulled down, -1 while the footer is pulled up. */
	private int direction;
	private float lastY;
	private int touchSlop;
	private OnHeaderRefreshListener headerListener;
	private OnFooterRefreshListener footerListener;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = LayoutInflater.from(context).inflate(R.layout.refresh_header, this, false);
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		lp.topMargin = -headerHeight;
		addView(header, 0, lp);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		headerListener = listener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
		footerListener = listener;
		if (footer == null) {
			footer = LayoutInflater.from(getContext()).inflate(R.layout.refresh_footer, this,
					false);
			footer.measure(0, 0);
			footerHeight = footer.getMeasuredHeight();
			addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastY = ev.getY();
		}
		View content = getChildAt(1);
		if (state != IDLE || content == null || content == footer
				|| ev.getAction() != MotionEvent.ACTION_MOVE) {
			return false;
		}
		float dy = ev.getY() - lastY;
		if (dy > touchSlop && headerListener != null && !content.canScrollVertically(-1)) {
			direction = 1;
		} else if (dy < -touchSlop && footerListener != null && !content.canScrollVertically(1)) {
			direction = -1;
		} else {
			return false;
		}
		lastY = ev.getY();
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (direction == 0 || state == REFRESHING) {
			return super.onTouchEvent(ev);
		}
		int margin = ((LayoutParams) header.getLayoutParams()).topMargin;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Half the finger distance, so the layout follows more slowly.
			margin += (int) (ev.getY() - lastY) / 2;
			lastY = ev.getY();
			if (direction > 0) {
				margin = Math.max(margin, -headerHeight);
				showState(margin >= 0 ? RELEASE : PULL);
			} else {
				margin = Math.min(margin, -headerHeight);
				showState(margin <= -headerHeight - footerHeight ? RELEASE : PULL);
			}
			setHeaderMargin(margin);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state != RELEASE) {
				reset();
			} else if (direction > 0) {
				showState(REFRESHING);
				setHeaderMargin(0);
				headerListener.onHeaderRefresh(this);
			} else {
				showState(REFRESHING);
				setHeaderMargin(-headerHeight - footerHeight);
				footerListener.onFooterRefresh(this);
			}
			break;
		}
		return true;
	}

	private void setHeaderMargin(int margin) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = margin;
		header.setLayoutParams(lp);
	}

	/** Sets the arrow, progress and text of the part being pulled. */
	private void showState(int state) {
		this.state = state;
		View part = direction > 0 ? header : footer;
		ImageView image = (ImageView) part.findViewById(direction > 0
				? R.id.pull_to_refresh_image : R.id.pull_to_load_image);
		ProgressBar progress = (ProgressBar) part.findViewById(direction > 0
				? R.id.pull_to_refresh_progress : R.id.pull_to_load_progress);
		TextView text = (TextView) part.findViewById(direction > 0
				? R.id.pull_to_refresh_text : R.id.pull_to_load_text);
		image.setVisibility(state == REFRESHING ? GONE : VISIBLE);
		image.setRotation(state == RELEASE ? 180 : 0);
		progress.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		if (direction > 0) {
			text.setText(state == RELEASE ? R.string.pull_to_refresh_release_label
					: state == REFRESHING ? R.string.pull_to_refresh_refreshing_label
							: R.string.pull_to_refresh_pull_label);
		} else {
			text.setText(state == RELEASE ? R.string.pull_to_refresh_footer_release_label
					: state == REFRESHING ? R.string.pull_to_refresh_footer_refreshing_label
							: R.string.pull_to_refresh_footer_pull_label);
		}
	}

	private void reset() {
		if (direction != 0) {
			showState(PULL);
		}
		state = IDLE;
		direction = 0;
		setHeaderMargin(-headerHeight);
	}

	public void onHeaderRefreshComplete() {
		reset();
	}

	/** Also shows lastUpdated on the header. */
	public void onHeaderRefreshComplete(CharSequence lastUpdated) {
		TextView updated = (TextView) header.findViewById(R.id.pull_to_refresh_updated_at);
		updated.setVisibility(VISIBLE);
		updated.setText(lastUpdated);
		reset();
	}

	public void onFooterRefreshComplete() {
		reset();
	}
}
