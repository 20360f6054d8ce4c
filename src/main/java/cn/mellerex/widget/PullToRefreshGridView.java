package cn.mellerex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import cn.mellerex.help.PullToRefreshBase;

/**
 * GridView with a pull-down refresh header; the grid is getRefreshableView().
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		// The grid takes the grid attributes of the layout tag, but not its id.
		GridView gridView = new GridView(context, attrs);
		gridView.setId(NO_ID);
		return gridView;
	}
}
