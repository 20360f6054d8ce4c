package cn.mellerex.istudy.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * List of the adapter's views side by side, scrolled by horizontal drags. All item views are
 * created (no recycling), which suits short lists such as screenshots. A tap on an item goes to
 * the OnItemClickListener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	/** Pixels scrolled from the first item. */
	private int offset;
	private GestureDetector gesture;
	private DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (Math.abs(dx) > Math.abs(dy)) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				offset += (int) dx;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				Rect rect = new Rect();
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(rect);
					if (rect.contains((int) e.getX(), (int) e.getY())) {
						performItemClick(child, i, adapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		reset();
	}

	private void reset() {
		removeAllViewsInLayout();
		offset = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (adapter != null && getChildCount() == 0) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				addViewInLayout(child, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
			}
		}
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			child.measure(getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED), 0, lp.width), getChildMeasureSpec(
					heightMeasureSpec, 0, lp.height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			setMeasuredDimension(getMeasuredWidth(), height);
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		offset = Math.max(0, Math.min(offset, total - (right - left)));
		int x = -offset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		super.dispatchTouchEvent(ev);
		return gesture.onTouchEvent(ev);
	}
}
