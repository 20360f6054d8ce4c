package com.quavivex.android.ecp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.os.Bundle;
import android.os.Message;

import com.google.gson.JsonObject;
import cn.mellerex.Host;
import logic.extenal.android.bean.RosterContactInfo;
import stubs.im.FriendRoutes;
import stubs.platform.PlatformServer;
import unnamed.EcpContactStore;
import unnamed.GroupRepository;
import unnamed.SearchRoster;

/**
 * Through the Bridge, against the IM stand-in's rosters: the roster sync after login and on demand
 * (111 -> 19), adding and deleting a friend (36 -> 60, 131 -> 147) and friend groups (54 -> 174-176), searching
 * people and followees and checking numbers (34 -> 105, 114 -> 106, 55 -> 122), and the friends the server
 * recommends after login (358) and setting oneself recommended (152 -> 357).
 */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {
	private ImClient client;

	@After
	public void endService() {
		if (client != null) client.kernel.onDestroy();
	}

	/** After the login's sync, a friend added on the server arrives with the roster's next sync (111). */
	@Test
	public void rosterSync() throws Exception {
		String me = "13800000001";
		login(me, "im123456");
		EcpContactStore roster = new EcpContactStore(RuntimeEnvironment.getApplication());
		assertNull(roster.getNote(me, "13900000003"));

		JsonObject f = new JsonObject();
		f.addProperty("owner", me);
		f.addProperty("account", "13900000003");
		PlatformServer.state().list("im_friends").add(f);
		Bundle sync = new Bundle();
		sync.putString("account", me);
		Bundle answer = send(111, sync, 19, "showRoster");
		assertTrue(answer.getBoolean("finish"));
		assertEquals("80000003", roster.getNote(me, "13900000003").second);
		assertEquals("80000002", roster.getNote(me, "13800000002").second);
	}

	/** A friend is added (36 -> 60) on both sides and deleted on the server (131 -> 147); repeats are refused. */
	@Test
	public void addAndDeleteFriend() throws Exception {
		String me = "13900000003";
		login(me, "im334455");
		Bundle add = new Bundle();
		add.putString("account", me);
		add.putString("arid", "13800000001");
		add.putString("group", "g9");
		add.putString("gpname", "家长");
		Bundle answer = client.send(36, add, 60);
		assertTrue(answer.getBoolean("ok"));
		assertEquals("13800000001", answer.getString("ecp_account"));
		assertEquals("13800000001", FriendRoutes.friends(me).get(0).get("account").getAsString());
		assertEquals("家长", FriendRoutes.groups(me).get(0).get("name").getAsString());
		assertNotNull(new EcpContactStore(RuntimeEnvironment.getApplication()).getNote(me, "13800000001"));

		answer = client.send(36, add, 60);
		assertFalse(answer.getBoolean("ok"));
		assertEquals("409", answer.getString("code"));
		add.putString("arid", "13700000000");
		assertEquals("404", client.send(115, add, 60).getString("code"));

		Bundle del = new Bundle();
		del.putString("account", me);
		del.putString("mId", "13800000001");
		assertTrue(client.send(131, del, 147).getBoolean("ok"));
		assertTrue(FriendRoutes.friends(me).isEmpty());
		answer = client.send(131, del, 147);
		assertFalse(answer.getBoolean("ok"));
	}

	/** A friend deleted on the server (131 -> 147) leaves the roster with the next login's sync (dladdresslist). */
	@Test
	public void deletedFriendLeavesTheRoster() throws Exception {
		final String me = "13800000001";
		login(me, "im123456");
		final EcpContactStore roster = synced(me, "13800000002");
		client.await(15, "account", me);
		Bundle del = new Bundle();
		del.putString("account", me);
		del.putString("mId", "13800000002");
		assertTrue(client.send(131, del, 147).getBoolean("ok"));
		Bundle out = new Bundle();
		out.putBoolean("changeAccoutnRestartMain", true);
		assertTrue(client.send(89, out, 274).getBoolean("ok"));
		assertTrue(client.login(me, "im123456", true).getBoolean("ok"));
		Host.await(new Host.Condition() {
			public boolean holds() {
				return roster.getNote(me, "13800000002") == null;
			}
		});
	}

	/** A friend group is created (54 with 117 -> 174), renamed (119 -> 176) and deleted (118 -> 175) on both sides. */
	@Test
	public void friendGroups() throws Exception {
		String me = "13800000001";
		login(me, "im123456");
		synced(me, "13800000002"); // the login's sync, which writes back the groups it read, is done before they change
		GroupRepository local = new GroupRepository(RuntimeEnvironment.getApplication());
		Bundle group = new Bundle();
		group.putString("account", me);
		group.putString("gid", "g7");
		group.putString("gname", "家长");
		group.putInt("cmd_int", 117);
		assertTrue(client.send(54, group, 174).getBoolean("ok"));
		assertEquals("家长", local.findGroup(me, "g7").value);
		group.putString("gname", "家委会");
		group.putInt("cmd_int", 119);
		assertTrue(client.send(54, group, 176).getBoolean("ok"));
		assertEquals("家委会", local.findGroup(me, "g7").value);
		assertEquals("家委会", FriendRoutes.groups(me).get(1).get("name").getAsString());

		group.putInt("cmd_int", 118);
		assertTrue(client.send(54, group, 175).getBoolean("ok"));
		assertEquals(1, FriendRoutes.groups(me).size());
		assertNull(local.getGroupsByUid(me).get("g7"));
		assertFalse(client.send(54, group, 175).getBoolean("ok"));
	}

	/** People by a field (34 -> 105), flagged when in the roster; the followees that match (114 -> 106); which numbers are users (55 -> 122). */
	@Test
	public void searchPeopleAndFollowees() throws Exception {
		String me = "13800000001";
		login(me, "im123456");
		synced(me, "13800000002");
		Bundle search = new Bundle();
		search.putString("account", me);
		search.putString("condition", "address");
		search.putString("search", "湖南");
		search.putInt("page", 1);
		search.putInt("per", 2);
		Bundle answer = client.send(34, search, 105);
		assertTrue(answer.getBoolean("ok"));
		assertArrayEquals(new String[] { "13800000001", "13800000002" }, answer.getStringArray("account_array"));
		assertArrayEquals(new boolean[] { false, true }, answer.getBooleanArray("isRoter_array"));
		search.putInt("page", 2);
		assertArrayEquals(new String[] { "13900000003" }, client.send(34, search, 105).getStringArray("account_array"));

		Bundle followees = new Bundle();
		followees.putString("account", me);
		followees.putString("match", "通知");
		answer = client.send(114, followees, 106);
		assertTrue(answer.getBoolean("ok"));
		assertArrayEquals(new String[] { "notice@public.chat.example" }, answer.getStringArray("account_array"));

		Bundle check = new Bundle();
		check.putString("etag", "0");
		check.putStringArrayList("number", new ArrayList<String>(Arrays.asList("13700000000", "80000003")));
		answer = client.send(55, check, 122);
		assertTrue(answer.getBoolean("ok"));
		assertEquals(Arrays.asList("13900000003"), answer.getStringArrayList("account_array"));
	}

	/** An indented answer to a search: the whitespace between its elements belongs to no field. */
	@Test
	public void indentedSearchAnswer() throws Exception {
		SearchRoster answer = new SearchRoster();
		answer.parseResponse("<rsp cmd=\"searchroster\" result=\"ok\">\n  <rosterlist>\n    <rosterinfo>\n"
				+ "      <uri>13800000002</uri>\n      <name>李四</name>\n    </rosterinfo>\n  </rosterlist>\n</rsp>");
		RosterContactInfo found = (RosterContactInfo) answer.roster.contacts.get(0);
		assertEquals("13800000002", found.ecpAccount);
		assertEquals("李四", found.name);
	}

	/** After login the server recommends friends (event; their details come as 358); one sets oneself recommended (152 -> 357). */
	@Test
	public void recommendations() throws Exception {
		login("13900000003", "im334455");
		Bundle offered = client.await(358, "ecp_account", "13800000002").getData();
		assertEquals("李强", offered.getString("name"));
		assertEquals("80000002", offered.getString("ecpnumber"));

		Bundle set = new Bundle();
		set.putString("account", "13900000003");
		set.putString("ecp_number", "80000003");
		set.putBoolean("recommend", true);
		assertTrue(client.send(152, set, 357).getBoolean("ok"));
		assertTrue(FriendRoutes.recommended("13900000003"));
		set.putString("account", "13800000001");
		assertFalse(client.send(152, set, 357).getBoolean("ok"));
		assertFalse(FriendRoutes.recommended("13800000001"));
	}

	/**
	 * Starts the client, logs in and waits for the friend groups' sync that follows (102).
	 */
	private void login(String account, String password) throws Exception {
		client = new ImClient();
		assertTrue(client.login(account, password, true).getBoolean("ok"));
		client.await(102, "account", account);
	}

	/** Sends a command and waits for its reply: the first with that code whose data has that key. */
	private Bundle send(int code, Bundle bundle, final int reply, final String key) throws Exception {
		final Bundle[] found = new Bundle[1];
		client.replies.clear();
		client.bridge.sendCMD(code, bundle);
		Host.await(new Host.Condition() {
			public boolean holds() {
				for (Message m : client.replies)
					if (found[0] == null && m.what == reply && m.getData().containsKey(key)) found[0] = m.getData();
				return found[0] != null;
			}
		});
		return found[0];
	}

	/** Waits until the login's roster sync has stored that friend of the account. */
	private EcpContactStore synced(final String account, final String friend) throws Exception {
		final EcpContactStore roster = new EcpContactStore(RuntimeEnvironment.getApplication());
		Host.await(new Host.Condition() {
			public boolean holds() {
				return roster.getNote(account, friend) != null;
			}
		});
		return roster;
	}
}
