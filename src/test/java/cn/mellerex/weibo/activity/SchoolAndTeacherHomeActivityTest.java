package cn.mellerex.weibo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.HomeActivity;
import cn.mellerex.Host;
import cn.mellerex.activity.main.ChildInfoActivity;
import cn.mellerex.activity.main.MyActivityTest;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.WeiboUser;
import stubs.platform.PlatformServer;

/** A21: the teachers' homepage (by subject and keyword, follow) and the schools' homepage. */
@RunWith(RobolectricTestRunner.class)
public class SchoolAndTeacherHomeActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/** The rows once a page is in (the screen shows what fits): name, subject, fans and button. */
	static String rows(final SchoolAndTeacherHomeActivity a) throws Exception {
		final ListView l = (ListView) a.findViewById(R.id.lvActivityWeiboAttention);
		Host.await(new Host.Condition() {
			public boolean holds() {
				return l.getAdapter().getCount() > l.getFooterViewsCount();
			}
		});
		Host.settle();
		String s = "";
		for (int i = 0; i < l.getAdapter().getCount() - l.getFooterViewsCount(); i++) {
			View row = l.getAdapter().getView(i, null, l);
			s += text(row, R.id.tvItemWeiboAttentionListName) + ":" + text(row, R.id.tvItemWeiboAttentionListSubject) + ":"
					+ text(row, R.id.tvItemWeiboAttentionFansNum) + ":" + text(row, R.id.btnItemWeiboAttentionListAttention) + " ";
		}
		return s.trim();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void teachersAreFoundBySubjectAndNameAndFollowed() throws Exception {
		MyActivityTest.me("1002");
		HomeActivity home = HomeActivity.getInstance();
		home.findViewById(R.id.home_bottom_block_04).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.gridview);
		grid.performItemClick(null, 1, 1);
		SchoolAndTeacherHomeActivity a = Robolectric.buildActivity(SchoolAndTeacherHomeActivity.class, Host.started(home))
				.setup().get();
		assertEquals("好老师", ((TextView) a.findViewById(R.id.title_ttv)).getText());
		assertEquals("王老师:语文:粉丝2:取消关注 赵老师:数学:粉丝0:关注 周老师:美术:粉丝0:关注", rows(a));

		LinearLayout subjects = (LinearLayout) a.findViewById(R.id.courseByTypeDetailLayout);
		assertEquals("数学", ((TextView) subjects.getChildAt(2)).getText());
		subjects.getChildAt(2).performClick();
		assertEquals("赵老师:数学:粉丝0:关注", rows(a));
		ListView l = (ListView) a.findViewById(R.id.lvActivityWeiboAttention);
		l.getAdapter().getView(0, null, l).findViewById(R.id.btnItemWeiboAttentionListAttention).performClick();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return "关注成功".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(PlatformServer.state().follows("1002", "2002"));

		subjects.getChildAt(0).performClick();
		assertEquals("王老师:语文:粉丝2:取消关注 赵老师:数学:粉丝1:取消关注 周老师:美术:粉丝0:关注", rows(a));
		((EditText) a.findViewById(R.id.edt_seacher_word)).setText("赵");
		a.findViewById(R.id.btn_seacher_word).performClick();
		assertEquals("赵老师:数学:粉丝1:取消关注", rows(a));
		l.getAdapter().getView(0, null, l).findViewById(R.id.ivItemWeiboAttentionListPortrait).performClick();
		Intent profile = Host.started(a);
		assertEquals(ChildInfoActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("2002", profile.getStringExtra("userid"));
		l.performItemClick(null, 0, 0);
		Intent weibo = Host.started(a);
		assertEquals(WeiboListActivity.class.getName(), weibo.getComponent().getClassName());
		assertEquals("赵老师", ((WeiboUser) weibo.getSerializableExtra("weibouser")).getName());
	}

	@Test
	public void theSchoolsHomepageListsTheSchools() throws Exception {
		MyActivityTest.me("1003");
		SchoolAndTeacherHomeActivity a = Robolectric.buildActivity(SchoolAndTeacherHomeActivity.class,
				new Intent().putExtra("TYPE_HOME", 2)).setup().get();
		assertEquals("名校汇", ((TextView) a.findViewById(R.id.title_ttv)).getText());
		assertEquals(View.GONE, a.findViewById(R.id.sortByTypeLayout).getVisibility());
		assertEquals("明德实验小学::粉丝0:关注", rows(a));
	}
}
