package cn.mellerex.base;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** A list adapter over a List of T; subclasses write getView. */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	protected Activity mContext;
	protected List<T> mList = new ArrayList<T>();
	protected ListView mListView;
	protected GridView mGridView;

	public BaseListAdapter(Activity context) {
		mContext = context;
	}

	/** Shows the given list (kept, not copied). */
	public void setList(List<T> list) {
		mList = list;
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return mList;
	}

	public ListView getListView() {
		return mListView;
	}

	public void setListView(ListView listView) {
		mListView = listView;
	}

	public void setGridView(GridView gridView) {
		mGridView = gridView;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
