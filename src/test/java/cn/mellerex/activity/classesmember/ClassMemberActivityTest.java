package cn.mellerex.activity.classesmember;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.mellerex.HomeActivity;
import cn.mellerex.Host;
import cn.mellerex.activity.main.ChildInfoActivity;
import cn.mellerex.activity.main.MyActivityTest;
import cn.mellerex.model.ClassMemberModel;
import cn.mellerex.weibo.R;

/** A16: a class's members under their pinyin index: filter, open one, start a group chat. */
@RunWith(RobolectricTestRunner.class)
public class ClassMemberActivityTest {

	@Before
	public void host() throws Exception {
		Host.start();
	}

	@After
	public void settle() throws Exception {
		Host.settle();
	}

	/** The members screen that the class tab's member button opens, once the members are in. */
	static ClassMemberActivity members() throws Exception {
		MyActivityTest.me("1001");
		final HomeActivity home = HomeActivity.getInstance();
		home.findViewById(R.id.home_bottom_block_03).performClick();
		Host.await(new Host.Condition() {
			public boolean holds() {
				home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.choose).performClick();
				return shadowOf(home).peekNextStartedActivity() != null;
			}
		});
		final ClassMemberActivity a = Robolectric.buildActivity(ClassMemberActivity.class, Host.started(home)).setup().get();
		Host.await(new Host.Condition() {
			public boolean holds() {
				return list(a).getAdapter() != null;
			}
		});
		return a;
	}

	static ListView list(ClassMemberActivity a) {
		return (ListView) a.findViewById(R.id.class_member_listview);
	}

	/** The rows: index letters and member names. */
	static String rows(ClassMemberActivity a) {
		ListAdapter l = list(a).getAdapter();
		String s = "";
		for (int i = 0; i < l.getCount(); i++) {
			ClassMemberModel m = (ClassMemberModel) l.getItem(i);
			s += (m.getAllPinyin() == null ? m.getTopPinyin().substring(1) : m.getName()) + " ";
		}
		return s.trim();
	}

	@Test
	public void membersAreIndexedFilteredOpenedAndJoinedInAGroupChat() throws Exception {
		ClassMemberActivity a = members();
		assertEquals("L 李强 李小明 W 王丽", rows(a));
		a.onTouchingIndexChanged("W");
		assertEquals(3, list(a).getSelectedItemPosition());

		list(a).performItemClick(null, 0, 0); // the letter L opens nothing
		assertNull(shadowOf(a).getNextStartedActivity());
		list(a).performItemClick(null, 1, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(ChildInfoActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("李强", ((ClassMemberModel) open.getParcelableExtra("classmember")).getName());
		ChildInfoActivity member = Robolectric.buildActivity(ChildInfoActivity.class, open).setup().get();
		member.findViewById(R.id.ibFragmentWeibanUserInfoInfoCall).performClick();
		assertEquals("tel:13800000002", shadowOf(member).getNextStartedActivity().getDataString());
		member.findViewById(R.id.ibFragmentWeibanUserInfoInfoSMS).performClick();
		assertEquals("smsto:13800000002", shadowOf(member).getNextStartedActivity().getDataString());

		a.findViewById(R.id.item_class_member_item_btn).performClick();
		ListView kinds = (ListView) shadowOf(a.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.popup_child_list);
		kinds.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("W 王丽", rows(a));
		kinds.performItemClick(null, 0, 0);
		shadowOf(Looper.getMainLooper()).idle();

		a.findViewById(R.id.btn_center).performClick();
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("请先选择要发送的人", ShadowToast.getTextOfLatestToast());
		for (int row : new int[] { 1, 4 }) {
			list(a).getAdapter().getView(row, null, list(a)).findViewById(R.id.check).performClick();
		}
		a.findViewById(R.id.btn_send).performClick();
		Intent chat = shadowOf(a).getNextStartedActivity();
		String[] numbers = chat.getStringArrayExtra("numbers");
		Arrays.sort(numbers);
		assertEquals("[13800000001, 13800000002]", Arrays.toString(numbers));
	}

	@Test
	public void aGroupChatWithoutTheChatAppSaysSo() throws Exception {
		ClassMemberActivity a = members();
		shadowOf(a.getApplication()).checkActivities(true);
		a.findViewById(R.id.btn_center).performClick();
		list(a).getAdapter().getView(1, null, list(a)).findViewById(R.id.check).performClick();
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("请先安装翼聊", ShadowToast.getTextOfLatestToast());
	}
}
