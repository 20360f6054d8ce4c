package cn.mellerex.weibo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;

import cn.mellerex.Host;
import cn.mellerex.activity.main.ChildInfoActivity;
import cn.mellerex.activity.main.MyActivityTest;
import cn.mellerex.model.RankModel;
import cn.mellerex.weibo.R;

/** A22: the hot students, teachers and parents, most fans first; a row opens the user's profile. */
@RunWith(RobolectricTestRunner.class)
public class WeiboRankingListActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	@Test
	public void theRankingsFollowTheFansAndOpenProfiles() throws Exception {
		MyActivityTest.me("2001");
		WeiboRankingListActivity a = Robolectric.buildActivity(WeiboRankingListActivity.class).setup().get();
		assertEquals(true, ((RadioButton) a.findViewById(R.id.tab_ranking_teacher)).isChecked());
		final ViewGroup pages = (ViewGroup) a.findViewById(R.id.viewpager_ranking_list);
		Host.await(new Host.Condition() {
			public boolean holds() {
				int filled = 0;
				for (int i = 0; i < pages.getChildCount(); i++) {
					filled += ((ListView) pages.getChildAt(i).findViewById(R.id.ranking_list)).getAdapter().isEmpty() ? 0 : 1;
				}
				return filled == 3;
			}
		});
		List<String> lists = new ArrayList<String>();
		ListView teachers = null;
		for (int i = 0; i < pages.getChildCount(); i++) {
			ListView l = (ListView) pages.getChildAt(i).findViewById(R.id.ranking_list);
			String s = "";
			for (int j = 0; j < l.getAdapter().getCount(); j++) {
				RankModel m = (RankModel) l.getAdapter().getItem(j);
				s += m.getName() + m.getFriendNum() + " ";
			}
			lists.add(s.trim());
			teachers = s.startsWith("王老师") ? l : teachers;
		}
		Collections.sort(lists);
		assertEquals("[小明0, 小明爸爸1 小红妈妈0, 王老师2 赵老师0 周老师0]", lists.toString());
		teachers.performItemClick((View) null, 1, 1);
		Intent profile = shadowOf(a).getNextStartedActivity();
		assertEquals(ChildInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("2002", profile.getStringExtra("userid"));
	}
}
