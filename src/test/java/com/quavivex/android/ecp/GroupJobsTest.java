package com.quavivex.android.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import base.tina.external.io.IoSession;
import cn.mellerex.Host;
import logic.shared.local.data.NoFormateConsts;
import stubs.im.ClusterRoutes;
import stubs.im.ImServer;
import unnamed.CommandDispatcher;
import unnamed.GroupInvited;

/**
 * Through the Bridge, against the IM stand-in, with the bundles RefreshDataService sends: a discussion
 * group made (17 -> 42), members added (18 -> 43), a group quit (77 -> 49), renamed (133 -> 45) and one's name
 * in it set (134 -> 337), its members fetched (132) and its messages switched off (76 -> 46); what the service
 * keeps in the cluster tables GroupDetailActivity reads. Another client of the stand-in (a peer) makes the
 * events the service receives as a member.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
	private static final String A = "13800000001", B = "13800000002", C = "13900000003";
	private ImClient client;
	private IoSession peer;

	@After
	public void endService() {
		if (client != null) client.kernel.onDestroy();
		if (peer != null) peer.close();
	}

	/** The group is made on the server and kept as the account's temporary group, owned by it. */
	@Test
	public void createGroup() throws Exception {
		String gid = create("春游");
		assertEquals("[" + A + "]", ClusterRoutes.group(gid).get("members").toString().replace("\"", ""));
		assertEquals(Arrays.asList("春游|temporary|" + A), values("cluster_group", "group_name||'|'||group_type||'|'||owner_id",
				"user_id=? and group_id=?", A, gid));
	}

	/** The members join on the server; the service fetches the group and keeps all its members. */
	@Test
	public void addMembers() throws Exception {
		String gid = create("春游");
		assertTrue(add(gid, B, C).getBoolean("ok"));
		awaitMembers(A, gid, A, B, C);
		assertEquals(Arrays.asList("王丽"), values("cluster", "name", "group_id=? and ecp_account=?", gid, A));
		// someone who is not an account is refused, and nothing is kept
		Bundle r = add(gid, "13600000000");
		assertFalse(r.getBoolean("ok"));
		assertEquals("404", r.getString("code"));
		assertEquals(3, ClusterRoutes.group(gid).getAsJsonArray("members").size());
	}

	/**
	 * Quitting leaves the group on the server and drops it here; quitting a group one is no longer in
	 * (404) counts as done; a member who does not own the group may not remove another (403).
	 */
	@Test
	public void quitAndRemove() throws Exception {
		String gid = create("春游");
		add(gid, B);
		awaitMembers(A, gid, A, B);
		Bundle r = client.send(77, quit(A, A, gid, A), 49);
		assertTrue(r.getBoolean("ok"));
		assertEquals(B, ImServer.str(ClusterRoutes.group(gid), "owner"));
		assertEquals(0, values("cluster_group", "group_id", "group_id=?", gid).size());
		r = client.send(77, quit(A, B, gid, A), 49);
		assertTrue(r.getBoolean("ok"));
		assertEquals("404", r.getString("code"));

		String other = create("秋游");
		add(other, B, C);
		client.send(77, quit(A, A, other, A), 49);
		// B now owns the second group; A, back in it, may not remove C
		peer = ImClient.peer(B, "im223344");
		ImClient.write(peer, addReq(other, A));
		awaitMembers(A, other, A, B, C);
		r = client.send(77, quit(A, B, other, C), 49);
		assertFalse(r.getBoolean("ok"));
		assertEquals("403", r.getString("code"));
		assertEquals(1, values("cluster_group", "group_id", "group_id=?", other).size());
	}

	/** An invitation (a self-closing event) is read from the event's own attributes. */
	@Test
	public void invitedEvent() {
		GroupInvited e = (GroupInvited) new CommandDispatcher().parseCommand("<event type=\"gminvited\" gname=\"春游\" gowner=\"" + A
				+ "\" gownername=\"王丽\" gid=\"g1\"/>");
		assertEquals("g1", e.groupId);
		assertEquals("春游", e.groupName);
		assertEquals(A, e.ownerId);
	}

	/** A rename and one's name in the group reach the server and the group kept here. */
	@Test
	public void renameAndNameInGroup() throws Exception {
		String gid = create("春游");
		add(gid, B);
		awaitMembers(A, gid, A, B);
		Bundle b = new Bundle();
		b.putString("account", A);
		b.putString("gid", gid);
		b.putString("gname", "秋游");
		assertTrue(client.send(133, b, 45).getBoolean("ok"));
		assertEquals("秋游", ImServer.str(ClusterRoutes.group(gid), "name"));
		assertEquals(Arrays.asList("秋游"), values("cluster_group", "group_name", "group_id=?", gid));

		b = new Bundle();
		b.putString("account", A);
		b.putString("gid", gid);
		b.putString("gowner", A);
		b.putString("nameInGroup", "王班长");
		assertTrue(client.send(134, b, 337).getBoolean("ok"));
		assertEquals(Arrays.asList("王班长"), values("cluster", "name", "group_id=? and ecp_account=?", gid, A));
		assertEquals(Arrays.asList("王班长"), values("cluster_group", "owner_name", "group_id=?", gid));
	}

	/**
	 * Events: B is on line while A (a peer) adds B to a group (B fetches it), adds C (B keeps C and
	 * a notice), renames it, sets a name in it, removes C and at last removes B (B drops the group).
	 */
	@Test
	public void groupEvents() throws Exception {
		client = new ImClient();
		assertTrue(client.login(B, "im223344", true).getBoolean("ok"));
		peer = ImClient.peer(A, "im123456");
		String gid = "g1";
		ImClient.write(peer, "<req cmd=\"creatgm\" id=\"1\"><group gid=\"" + gid + "\" type=\"temporary\" gname=\"春游\" dispname=\"王丽\""
				+ " bulletin=\"\" subject=\"\"></group></req>");
		ImClient.write(peer, addReq(gid, B));
		awaitMembers(B, gid, A, B);
		client.replies.clear();
		ImClient.write(peer, addReq(gid, C));
		client.await(83, "gid", gid);
		awaitMembers(B, gid, A, B, C);
		assertEquals(1, values("message_history", "content", "source_id=? and dest_id=? and type='gpsystem'", gid, C).size());

		ImClient.write(peer, "<req cmd=\"modgm\" id=\"1\"><group gid=\"" + gid + "\" gname=\"秋游\"></group></req>");
		assertEquals("秋游", client.await(45, "gid", gid).getData().getString("gname"));
		assertEquals(Arrays.asList("秋游"), values("cluster_group", "group_name", "group_id=?", gid));
		ImClient.write(peer, "<req cmd=\"name_in_group\" id=\"1\"><group gid=\"" + gid + "\" dispname=\"王班长\"></group></req>");
		assertTrue(client.await(338, "rosterid", A).getData().getBoolean("ok"));
		assertEquals(Arrays.asList("王班长"), values("cluster", "name", "group_id=? and ecp_account=?", gid, A));

		client.replies.clear();
		ImClient.write(peer, "<req cmd=\"delgmmber\" id=\"1\"><group gid=\"" + gid + "\" gowner=\"\" rosterid=\"" + C + "\"></group></req>");
		client.await(83, "gid", gid);
		awaitMembers(B, gid, A, B);
		ImClient.write(peer, "<req cmd=\"delgmmber\" id=\"1\"><group gid=\"" + gid + "\" gowner=\"\" rosterid=\"" + B + "\"></group></req>");
		Host.await(new Host.Condition() {
			public boolean holds() {
				return values("cluster_group", "group_id", "group_id=?", "g1").isEmpty();
			}
		});
	}

	/**
	 * A group A was put in while off line comes with the group list after login, and its members with
	 * it; they are fetched again on demand (132); A switches its messages off (76).
	 */
	@Test
	public void syncAndSwitch() throws Exception {
		client = new ImClient();
		peer = ImClient.peer(B, "im223344");
		ImClient.write(peer, "<req cmd=\"creatgm\" id=\"1\"><group gid=\"g2\" type=\"temporary\" gname=\"春游\" dispname=\"李强\""
				+ " bulletin=\"\" subject=\"\"></group></req>");
		ImClient.write(peer, addReq("g2", A));
		Host.await(new Host.Condition() {
			public boolean holds() {
				return ClusterRoutes.group("g2") != null && ClusterRoutes.group("g2").get("members").toString().contains(A);
			}
		});
		assertTrue(client.login(A, "im123456", true).getBoolean("ok"));
		awaitMembers(A, "g2", A, B);
		assertEquals(Arrays.asList("春游|temporary|" + B), values("cluster_group", "group_name||'|'||group_type||'|'||owner_id",
				"user_id=? and group_id=?", A, "g2"));
		RuntimeEnvironment.getApplication().getContentResolver().delete(Uri.parse("content://" + NoFormateConsts.AUTHORITY
				+ "/ecp.cluster"), "group_id=?", new String[] { "g2" });
		Bundle b = new Bundle();
		b.putString("account", A);
		b.putString("groupId", "g2");
		client.bridge.sendCMD(132, b);
		awaitMembers(A, "g2", A, B);

		b.putString("owner", A);
		b.putString("type", "0");
		assertTrue(client.send(76, b, 46).getBoolean("ok"));
		assertEquals(Arrays.asList("0"), values("cluster_group", "group_status", "group_id=?", "g2"));
		assertEquals("[\"" + A + "\"]", ClusterRoutes.group("g2").get("off").toString());
	}

	/** Logs the client in as A (once) and makes a group as RefreshDataService.createGroup does; its gid. */
	private String create(String name) throws Exception {
		if (client == null) {
			client = new ImClient();
			assertTrue(client.login(A, "im123456", true).getBoolean("ok"));
		}
		Bundle b = new Bundle();
		b.putString("account", A);
		b.putString("type", "temporary");
		b.putString("gname", name);
		b.putString("dispname", "王丽");
		Bundle r = client.send(17, b, 42);
		assertTrue(r.getBoolean("ok"));
		return r.getString("gid");
	}

	/** Adds the accounts as RefreshDataService.addGroupMember does (each named by its account). */
	private Bundle add(String gid, String... ids) throws Exception {
		Bundle b = new Bundle();
		b.putString("account", A);
		b.putString("gid", gid);
		b.putString("gname", "春游");
		b.putStringArrayList("rosterid_array", new ArrayList<String>(Arrays.asList(ids)));
		b.putStringArrayList("dispname_array", new ArrayList<String>(Arrays.asList(ids)));
		return client.send(18, b, 43);
	}

	private static Bundle quit(String account, String owner, String gid, String roster) {
		Bundle b = new Bundle();
		b.putString("account", account);
		b.putString("gowner", owner);
		b.putString("gid", gid);
		b.putString("rosterid", roster);
		return b;
	}

	private static String addReq(String gid, String id) {
		return "<req cmd=\"addgmmber\" id=\"1\"><group gid=\"" + gid + "\" gname=\"\" rosterid=\"" + id + "\" dispname=\"\"></group></req>";
	}

	/** Waits until the group's members kept for the user are those accounts. */
	private void awaitMembers(final String user, final String gid, final String... accounts) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				return values("cluster", "ecp_account", "user_id=? and group_id=?", user, gid)
						.equals(Arrays.asList(accounts));
			}
		});
	}

	/** The column's values in the table's rows that match. */
	private static ArrayList<String> values(String table, String column, String where, String... args) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://" + NoFormateConsts.AUTHORITY + "/ecp." + table), new String[] { column }, where, args, column);
		ArrayList<String> found = new ArrayList<String>();
		while (c.moveToNext()) found.add(c.getString(0));
		c.close();
		return found;
	}
}
