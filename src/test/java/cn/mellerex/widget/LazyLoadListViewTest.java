package cn.mellerex.widget;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.mellerex.weibo.R;

@RunWith(RobolectricTestRunner.class)
public class LazyLoadListViewTest {

	private LazyLoadListView listWith(List<String> rows) {
		LazyLoadListView list = new LazyLoadListView(RuntimeEnvironment.getApplication());
		list.setOnLazyLoadListener(new LazyLoadListView.OnLazyLoadListener() {
			public void onLoadMore() {
			}
		});
		list.setAdapter(new ArrayAdapter<String>(RuntimeEnvironment.getApplication(),
				android.R.layout.simple_list_item_1, rows));
		return list;
	}

	@Test
	public void anEmptyListEndsWithTheNoDataMessageAndAFullOneDropsTheFooter() {
		LazyLoadListView empty = listWith(new ArrayList<String>());
		empty.reset();
		empty.setNoDataMsg("nothing here");
		empty.loadEnd();
		TextView footer = (TextView) empty.findViewById(R.id.tvDropDownRefreshListViewFooter);
		assertEquals(View.VISIBLE, footer.getVisibility());
		assertEquals("nothing here", footer.getText().toString());

		LazyLoadListView full = listWith(Arrays.asList("a", "b"));
		full.reset();
		full.loadEnd();
		assertEquals(0, full.getFooterViewsCount());
	}
}
