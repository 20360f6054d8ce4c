package cn.mellerex.weibo.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.widget.ListView;

import cn.mellerex.Host;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.WeiboTopic;

/** A14 (unreached): the hot topics, counted from the weibos; a topic opens its weibo list. */
@RunWith(RobolectricTestRunner.class)
public class WeiboSquareHotTopicActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	private static List<String> topics(ListView list) throws Exception {
		WeiboMainActivityTest.shown(list);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object o = list.getAdapter().getItem(i);
			if (o instanceof WeiboTopic) {
				shown.add(((WeiboTopic) o).getName() + " " + ((WeiboTopic) o).getAmount());
			}
		}
		return shown;
	}

	@Test
	public void theTopicsAreCountedFromTheWeibosAndOpenTheirList() throws Exception {
		WeiboNewActivity post = WeiboNewActivityTest.composeAs("1002");
		((android.widget.TextView) post.findViewById(R.id.et_mblog)).setText("#春游# 报名参加 #读书节#");
		post.findViewById(R.id.btn_right).performClick();
		Host.await(post::isFinishing);
		WeiboSquareHotTopicActivity hot = Robolectric.buildActivity(WeiboSquareHotTopicActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WeiboSquareHotTopicActivity.class)).setup().get();
		ListView list = (ListView) hot.findViewById(R.id.lvActivityWeiboSquareHotTopic);
		assertEquals("[读书节 2, 春游 1]", topics(list).toString());
		list.performItemClick(null, 2, 2);
		Intent topic = shadowOf(hot).getNextStartedActivity();
		assertEquals(WeiboListActivity.class.getName(), topic.getComponent().getClassName());
		WeiboListActivity weibos = Robolectric.buildActivity(WeiboListActivity.class, topic).setup().get();
		assertEquals("[#春游# 报名参加 #读书节#]",
				WeiboMainActivityTest.shown((ListView) weibos.findViewById(R.id.lvActivityWeiboMain)).toString());
	}
}
