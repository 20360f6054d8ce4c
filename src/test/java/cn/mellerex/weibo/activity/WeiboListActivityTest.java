package cn.mellerex.weibo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.content.Intent;
import android.text.Spanned;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.Host;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.WeiboUser;
import cn.mellerex.widget.ClickSpan;

/** A13: the weibo lists: a topic opened from a weibo (and joined), a user's weibos, the hot lists. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class WeiboListActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	private static List<String> shown(Intent intent) throws Exception {
		WeiboListActivity list = Robolectric.buildActivity(WeiboListActivity.class, intent).setup().get();
		return WeiboMainActivityTest.shown((ListView) list.findViewById(R.id.lvActivityWeiboMain));
	}

	private static Intent list(int type) {
		return new Intent(RuntimeEnvironment.getApplication(), WeiboListActivity.class).putExtra("type", type);
	}

	@Test
	public void aTopicTappedInAWeiboListsItsWeibosAndCanBeJoined() throws Exception {
		WeiboDetailActivity detail = WeiboDetailActivityTest.open("1002", 1);
		TextView content = (TextView) detail.findViewById(R.id.tvItemWeiboDetailHeaderContent);
		((Spanned) content.getText()).getSpans(0, content.length(), ClickSpan.class)[0].onClick(content);
		Intent topic = shadowOf(detail).getNextStartedActivity();
		WeiboListActivity list = Robolectric.buildActivity(WeiboListActivity.class, topic).setup().get();
		assertEquals("#读书节#", ((TextView) list.findViewById(R.id.tvActivityWeiboListTitleMiddle)).getText().toString());
		assertEquals(1, WeiboMainActivityTest.shown((ListView) list.findViewById(R.id.lvActivityWeiboMain)).size());
		list.findViewById(R.id.btn_right).performClick();
		WeiboNewActivity post = Robolectric.buildActivity(WeiboNewActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		shadowOf(post).setCurrentFocus(post.findViewById(R.id.et_mblog));
		((TextView) post.findViewById(R.id.et_mblog)).append("我家报名");
		post.findViewById(R.id.btn_right).performClick();
		Host.await(post::isFinishing);
		assertEquals("[#读书节#我家报名, #读书节# 本周五举行校园读书节，欢迎家长参加。]", shown(topic).toString());
	}

	@Test
	public void eachTopicOfAWeiboLinksToItsOwnList() throws Exception {
		WeiboNewActivity post = WeiboNewActivityTest.composeAs("1002");
		((TextView) post.findViewById(R.id.et_mblog)).setText("#春游# 报名参加 #读书节#");
		post.findViewById(R.id.btn_right).performClick();
		Host.await(post::isFinishing);
		WeiboDetailActivity detail = WeiboDetailActivityTest.open("1002", 1);
		TextView content = (TextView) detail.findViewById(R.id.tvItemWeiboDetailHeaderContent);
		ClickSpan[] topics = ((Spanned) content.getText()).getSpans(0, content.length(), ClickSpan.class);
		assertEquals(2, topics.length);
		topics[1].onClick(content);
		assertEquals("[#春游# 报名参加 #读书节#, #读书节# 本周五举行校园读书节，欢迎家长参加。]",
				shown(shadowOf(detail).getNextStartedActivity()).toString());
	}

	@Test
	public void aUsersWeibosAndTheHotListsFollowTheWeibos() throws Exception {
		Host.home("1002");
		WeiboUser teacher = new WeiboUser();
		teacher.setId(1001);
		teacher.setName("王老师");
		assertEquals(3, shown(list(0).putExtra("weibouser", teacher)).size());
		assertEquals("[@王老师 请问明天的美术课要带什么材料？]", shown(list(1)).toString());
		assertEquals("[@王老师 请问明天的美术课要带什么材料？]", shown(list(2)).toString());
		assertEquals(3, shown(list(4)).size());
	}
}
