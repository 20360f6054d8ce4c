package cn.mellerex.help;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.mellerex.vsquare.view.PullToRefreshView;

/**
 * Pull-down refresh layout around a scrollable view that a subclass creates; the header comes
 * from PullToRefreshView.
 */
public abstract class PullToRefreshBase<T extends View> extends PullToRefreshView {

	public interface OnRefreshListener {
		public void onRefresh();
	}

	protected T mRefreshableView;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setOnRefreshListener(final OnRefreshListener listener) {
		setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				listener.onRefresh();
			}
		});
	}

	public void onRefreshComplete() {
		onHeaderRefreshComplete();
	}
}
