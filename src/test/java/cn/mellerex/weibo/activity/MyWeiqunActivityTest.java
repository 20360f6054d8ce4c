package cn.mellerex.weibo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.mellerex.Gallery;
import cn.mellerex.HomeActivity;
import cn.mellerex.Host;
import cn.mellerex.activity.weiqun.CreateSmallGroupActivity;
import cn.mellerex.model.ClassMemberModel;
import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.WeiboGroup;
import stubs.platform.PlatformServer;

/** A23: my groups, browsing, joining and quitting groups, a group's page, info and members, creating a group. */
@RunWith(RobolectricTestRunner.class)
public class MyWeiqunActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	static String names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof WeiboGroup) {
				names.add(((WeiboGroup) list.getAdapter().getItem(i)).getName());
			}
		}
		return names.toString();
	}

	static void shows(final ListView list, final String names) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				return names.equals(names(list));
			}
		});
	}

	/** Waits for an answer after the time given, then for the server to be quiet. */
	public static void answered(final long since) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				return PlatformServer.lastAnswered > since && System.currentTimeMillis() - PlatformServer.lastAnswered > 500;
			}
		});
	}

	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T open(Class<T> type, Activity from) throws Exception {
		return Robolectric.buildActivity(type, Host.started(from)).setup().get();
	}

	static MyWeiqunActivity myGroups(HomeActivity home) {
		home.findViewById(R.id.home_bottom_block_09).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (MyWeiqunActivity) home.getLocalActivityManager().getCurrentActivity();
	}

	@Test
	public void browseJoinAGroupSeeItsPageInfoAndMembersThenQuit() throws Exception {
		HomeActivity home = Host.home("1001");
		MyWeiqunActivity mine = myGroups(home);
		shows((ListView) mine.findViewById(R.id.lvActivityWeiboAttention), "[线上学堂]");

		mine.findViewById(R.id.btn_right).performClick();
		WeiqunIndexActivity index = open(WeiqunIndexActivity.class, home);
		final ListView all = (ListView) index.findViewById(R.id.lvActivityWeiboAttention);
		shows(all, "[线上学堂, 亲子读书会, 校园足球, 数学思维]");
		Button join = (Button) all.getAdapter().getView(2, null, all).findViewById(R.id.btn_weiqun_exit);
		assertEquals("加入群", join.getText().toString());
		join.performClick();
		confirm();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return all.getAdapter().getCount() > 2 && ((WeiboGroup) all.getAdapter().getItem(2)).isIfBelongGroup();
			}
		});

		all.performItemClick(null, 2, 2);
		long t = System.currentTimeMillis();
		final WeiqunMainActivity page = open(WeiqunMainActivity.class, index);
		answered(t);
		assertEquals("成员: 3", ((TextView) page.findViewById(R.id.tvActivityWeiqunMemberCount)).getText().toString());
		page.findViewById(R.id.btnIntro).performClick();
		WeiqunInfoActivity info = open(WeiqunInfoActivity.class, page);
		assertEquals("群主: 小明爸爸", ((TextView) info.findViewById(R.id.weiqun_admin)).getText().toString());
		page.findViewById(R.id.btnMember).performClick();
		final WeiqunMemberActivity members = open(WeiqunMemberActivity.class, page);
		Host.await(new Host.Condition() {
			public boolean holds() {
				return ((ListView) members.findViewById(R.id.weiqun_member_listview)).getAdapter().getCount() >= 3;
			}
		});

		Button operate = (Button) page.findViewById(R.id.btnOperate);
		assertEquals("退出群", operate.getText().toString());
		operate.performClick();
		confirm();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return page.isFinishing();
			}
		});
		assertEquals(2, PlatformServer.state().find("groups", "id", "21").getAsJsonArray("members").size());
	}

	@Test
	public void aMemberSearchAsksForTheFirstPageAndFindsTheMember() throws Exception {
		Host.home("1001");
		WeiqunMemberActivity members = Robolectric.buildActivity(WeiqunMemberActivity.class,
				new Intent().putExtra("groupId", "19")).setup().get();
		final ListView found = (ListView) members.findViewById(R.id.weiqun_seach_member);
		((TextView) members.findViewById(R.id.tab_seacher_name)).setText("小明");
		members.findViewById(R.id.tab_seacher_btn).performClick();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return found.getVisibility() == View.VISIBLE && found.getAdapter().getCount() > found.getFooterViewsCount();
			}
		});
		assertEquals("小明爸爸", ((ClassMemberModel) found.getAdapter().getItem(0)).getName());
	}

	@Test
	public void aCreatedGroupShowsInMyGroupsAndTheBrowseListWithItsPicture() throws Exception {
		HomeActivity home = Host.home("1001");
		MyWeiqunActivity mine = myGroups(home);
		mine.findViewById(R.id.btn_left).performClick();
		final CreateSmallGroupActivity create = open(CreateSmallGroupActivity.class, home);
		((TextView) create.findViewById(R.id.group_name)).setText("家长课堂");
		((TextView) create.findViewById(R.id.group_info)).setText("家庭教育 & 交流");
		create.findViewById(R.id.group_img).performClick();
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivity(), Activity.RESULT_OK, Gallery.picked("g.jpg", new byte[] { 1, 2, 3 }));
		create.findViewById(R.id.btn_right).performClick();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return create.isFinishing();
			}
		});
		assertEquals(1, shadowOf(create).getResultCode());
		Host.settle(); // no earlier answer for my groups may land after the reload below

		home.findViewById(R.id.home_bottom_block_04).performClick();
		mine = myGroups(home);
		shows((ListView) mine.findViewById(R.id.lvActivityWeiboAttention), "[线上学堂, 家长课堂]");
		mine.findViewById(R.id.btn_right).performClick();
		WeiqunIndexActivity index = open(WeiqunIndexActivity.class, home);
		ListView all = (ListView) index.findViewById(R.id.lvActivityWeiboAttention);
		shows(all, "[线上学堂, 亲子读书会, 校园足球, 数学思维, 家长课堂]");
		WeiboGroup made = (WeiboGroup) all.getAdapter().getItem(4);
		assertEquals("家庭教育 & 交流", made.getIntroduction());
		assertEquals(3, PlatformServer.state().file(made.getPic().substring(made.getPic().indexOf("/repo/") + 6)).length);
	}

	@Test
	public void aUserWithFewFollowersMayNotCreateAndTheFormWantsANameAndIntro() throws Exception {
		HomeActivity home = Host.home("1002");
		myGroups(home).findViewById(R.id.btn_left).performClick();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return "粉丝数少于10".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertNull(shadowOf(home).getNextStartedActivity());

		CreateSmallGroupActivity create = Robolectric.buildActivity(CreateSmallGroupActivity.class).setup().get();
		((TextView) create.findViewById(R.id.group_name)).setText("家长课堂");
		create.findViewById(R.id.btn_right).performClick();
		assertEquals("您没填写微群名称和简介！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aQuestionGuardsJoiningAnApplicationWaitsAndTheOwnerDissolves() throws Exception {
		Host.home("1001");
		WeiqunIndexActivity index = Robolectric.buildActivity(WeiqunIndexActivity.class).setup().get();
		final ListView all = (ListView) index.findViewById(R.id.lvActivityWeiboAttention);
		shows(all, "[线上学堂, 亲子读书会, 校园足球, 数学思维]");
		all.getAdapter().getView(3, null, all).findViewById(R.id.btn_weiqun_exit).performClick();
		AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请回答问题：1+1=?", shadowOf(question).getTitle().toString());
		confirm();
		assertEquals("回答有误，请重新回答", ShadowToast.getTextOfLatestToast());
		all.getAdapter().getView(1, null, all).findViewById(R.id.btn_weiqun_exit).performClick();
		confirm();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return all.getAdapter().getCount() > 1 && ((WeiboGroup) all.getAdapter().getItem(1)).isIfAppliGroup();
			}
		});
		assertEquals("审核中", ((Button) all.getAdapter().getView(1, null, all).findViewById(R.id.btn_weiqun_exit)).getText().toString());

		Host.home("1002");
		long t = System.currentTimeMillis();
		final WeiqunMainActivity page = Robolectric.buildActivity(WeiqunMainActivity.class, new Intent()
				.putExtra("fromsquare", true).putExtra("SELECT_WEIBOGROUP", (WeiboGroup) all.getAdapter().getItem(2))).setup().get();
		answered(t);
		assertEquals("解散群", ((TextView) page.findViewById(R.id.btnOperate)).getText().toString());
		page.findViewById(R.id.btnOperate).performClick();
		confirm();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return page.isFinishing();
			}
		});
		assertNull(PlatformServer.state().find("groups", "id", "21"));
		assertEquals(1, shadowOf(page).getResultCode()); // the square it came from reloads without it
	}

	@Test
	public void aWeiboPostedOnAGroupsPageListsThereAndNotInTheTimeline() throws Exception {
		HomeActivity home = Host.home("1001");
		ListView mine = (ListView) myGroups(home).findViewById(R.id.lvActivityWeiboAttention);
		shows(mine, "[线上学堂]");
		mine.performItemClick(null, 0, 0);
		Intent group = Host.started(home);
		long t = System.currentTimeMillis();
		WeiqunMainActivity page = Robolectric.buildActivity(WeiqunMainActivity.class, group).setup().get();
		answered(t);
		page.findViewById(R.id.btnSend).performClick();
		WeiboNewActivity post = open(WeiboNewActivity.class, page);
		shadowOf(post).setCurrentFocus(post.findViewById(R.id.et_mblog));
		((TextView) post.findViewById(R.id.et_mblog)).setText("小组作业已交");
		post.findViewById(R.id.btn_right).performClick();
		Host.await(post::isFinishing);
		ActiveListActivityTest.lists(Robolectric.buildActivity(WeiqunMainActivity.class, group).setup().get(),
				R.id.fragmentActivityWeiqunMain, "[小组作业已交, 欢迎来到线上学堂，请在这里交流学习心得。]");
		home.findViewById(R.id.home_bottom_block_01).performClick();
		List<String> timeline = WeiboMainActivityTest.shown((ListView) home.getLocalActivityManager().getCurrentActivity()
				.findViewById(R.id.lvActivityWeiboMain));
		assertTrue(timeline.toString(), !timeline.isEmpty() && !timeline.contains("小组作业已交"));
	}

	@Test
	public void backClosesMyGroupsOpenedFromMe() throws Exception {
		HomeActivity home = Host.home("1001");
		home.findViewById(R.id.home_bottom_block_05).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.layout_my_weiqun).performClick();
		MyWeiqunActivity mine = open(MyWeiqunActivity.class, home);
		mine.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(mine.isFinishing());
	}
}
