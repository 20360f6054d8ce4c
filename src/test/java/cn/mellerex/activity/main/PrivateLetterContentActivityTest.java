package cn.mellerex.activity.main;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.mellerex.Host;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.model.LetterContent;
import cn.mellerex.weibo.R;
import stubs.platform.PeopleRoutes;
import stubs.platform.PlatformServer;

/** A12: read the letters with a user and send one. */
@RunWith(RobolectricTestRunner.class)
public class PrivateLetterContentActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/** The letters shown, newest first, each with 0 for mine and 1 for the other's. */
	public static String letters(final PrivateLetterContentActivity a, final int count) throws Exception {
		final ListView l = (ListView) a.findViewById(R.id.private_letter_content);
		final StringBuilder b = new StringBuilder();
		Host.await(new Host.Condition() {
			public boolean holds() {
				ListAdapter ad = l.getAdapter();
				b.setLength(0);
				for (int i = 0; i < ad.getCount(); i++) {
					if (ad.getItem(i) instanceof LetterContent) {
						LetterContent lc = (LetterContent) ad.getItem(i);
						b.append(lc.getLeftOrRight()).append(lc.getmLetterContent()).append(' ');
					}
				}
				return b.toString().split(" ").length == count && b.length() > 0;
			}
		});
		return b.toString().trim();
	}

	/** Types and sends a letter, waiting for the answer's toast. */
	public static String send(PrivateLetterContentActivity a, String text) throws Exception {
		final int toasts = ShadowToast.shownToastCount();
		((EditText) a.findViewById(R.id.content_edit)).setText(text);
		a.findViewById(R.id.content_send_btn).performClick();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	static PrivateLetterContentActivity fromProfile(String me, String other) throws Exception {
		MyActivityTest.me(me);
		ChildInfoActivity profile = ChildInfoActivityTest.profile(new Intent().putExtra("fromweibo", true).putExtra("userid", other));
		profile.findViewById(R.id.btn_center).performClick();
		return Robolectric.buildActivity(PrivateLetterContentActivity.class, Host.started(profile)).setup().get();
	}

	@Test
	public void aLetterSentFromTheProfileJoinsTheConversation() throws Exception {
		PrivateLetterContentActivity a = fromProfile("1002", "1001");
		assertEquals("1明天下午三点家长会，请准时参加", letters(a, 1));
		assertEquals("发送成功", send(a, "收到，谢谢王老师"));
		assertEquals("0收到，谢谢王老师 1明天下午三点家长会，请准时参加", letters(a, 2));
		assertEquals(2, PeopleRoutes.letters("1001", "1002").size());
	}

	@Test
	public void anEmptyLetterIsNotSentAndAnExpiredTokenFails() throws Exception {
		PrivateLetterContentActivity a = fromProfile("1003", "1001");
		assertEquals("发送消息不能为空", send(a, ""));
		PlatformServer.state().revokeToken(SharedPreferencesUtil.getInstance(a).getString("token", ""));
		assertEquals("发送失败", send(a, "王老师好"));
		assertEquals(0, PeopleRoutes.letters("1003", "1001").size());
	}
}
