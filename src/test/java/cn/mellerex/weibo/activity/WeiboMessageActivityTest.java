package cn.mellerex.weibo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.widget.ListAdapter;
import android.widget.ListView;

import cn.mellerex.HomeActivity;
import cn.mellerex.Host;
import cn.mellerex.activity.main.MyActivityTest;
import cn.mellerex.activity.main.PrivateLetterContentActivity;
import cn.mellerex.activity.main.PrivateLetterContentActivityTest;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.model.LetterContent;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.Weibo;
import stubs.platform.PlatformServer;

/** A11: messages: @me, my comments, private-letter sessions; a reply shows in the other's sessions. */
@RunWith(RobolectricTestRunner.class)
public class WeiboMessageActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/** The messages tab of a logged-in user. */
	static WeiboMessageActivity messages(String userId) throws Exception {
		MyActivityTest.me(userId);
		HomeActivity.getInstance().findViewById(R.id.home_bottom_block_02).performClick();
		return (WeiboMessageActivity) HomeActivity.getInstance().getLocalActivityManager().getCurrentActivity();
	}

	/** The items of a list once it has some: weibo contents, or sessions as name:last letter:unread. */
	static String items(final WeiboMessageActivity a, final int list) throws Exception {
		final StringBuilder b = new StringBuilder();
		Host.await(new Host.Condition() {
			public boolean holds() {
				ListAdapter l = ((ListView) a.findViewById(list)).getAdapter();
				b.setLength(0);
				for (int i = 0; l != null && i < l.getCount(); i++) {
					Object o = l.getItem(i);
					if (o instanceof Weibo) {
						b.append(((Weibo) o).getContent()).append(' ');
					} else if (o instanceof LetterContent) {
						LetterContent lc = (LetterContent) o;
						b.append(lc.getUserName() + ":" + lc.getmLetterContent() + ":" + lc.getPrivateNum()).append(' ');
					}
				}
				return b.length() > 0;
			}
		});
		return b.toString().trim();
	}

	@Test
	public void aReplyToASessionShowsInTheOthersSessions() throws Exception {
		WeiboMessageActivity parent = messages("1002");
		assertEquals("美术本和彩笔", items(parent, R.id.lvFragmentWeiboMyMessageComment));
		parent.findViewById(R.id.private_letter_message).performClick();
		assertEquals("王老师:明天下午三点家长会，请准时参加:1 电子书包小秘书:小明本周的阅读报告已生成，请查看。:2",
				items(parent, R.id.private_letter_list));
		((ListView) parent.findViewById(R.id.private_letter_list)).performItemClick(null, 1, 1);
		PrivateLetterContentActivity letters = Robolectric.buildActivity(PrivateLetterContentActivity.class,
				Host.started(HomeActivity.getInstance())).setup().get();
		assertEquals("1明天下午三点家长会，请准时参加", PrivateLetterContentActivityTest.letters(letters, 1));
		assertEquals("发送成功", PrivateLetterContentActivityTest.send(letters, "好的，一定到"));

		WeiboMessageActivity teacher = messages("1001");
		assertEquals("@王老师 请问明天的美术课要带什么材料？", items(teacher, R.id.lvActivityWeiboMain));
		teacher.findViewById(R.id.private_letter_message).performClick();
		assertEquals("小明爸爸:好的，一定到:1", items(teacher, R.id.private_letter_list));
	}

	@Test
	public void anExpiredTokenAsksToLogInAgain() throws Exception {
		WeiboMessageActivity a = messages("1002");
		PlatformServer.state().revokeToken(SharedPreferencesUtil.getInstance(a).getString("token", ""));
		a.findViewById(R.id.private_letter_message).performClick();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return "TOKEN无效".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
