package com.quavivex.android.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import cn.mellerex.Host;
import com.google.gson.JsonObject;
import logic.extenal.android.bean.ContactInfo;
import logic.extenal.android.bean.OrganizationInfo;
import logic.shared.local.data.NoFormateConsts;
import stubs.im.ImServer;
import stubs.platform.PlatformServer;
import unnamed.CommonInfoKey;
import unnamed.CommonInfoStore;
import unnamed.UserDao2;

/**
 * Through the Bridge, against the IM stand-in's address books: the personal book's sync (25 -> 33),
 * get (23 -> 30) and edits (27, 28, 29), and the check for a backup of the phone's contacts (26 -> 35); the
 * enterprise book's sync (97 -> 158), edits, search and download by id.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookJobsTest {
	private static final String ME = "13800000001";

	private ImClient client;

	@After
	public void endService() {
		if (client != null) client.kernel.onDestroy();
	}

	/**
	 * The first page holds the seeded groups (in their order) and contacts, the next is empty and ends
	 * the sync, keeping the book's version; a sync from that version brings only what changed since.
	 */
	@Test
	public void personalBookSync() throws Exception {
		login();
		Bundle sync = new Bundle();
		sync.putString("account", ME);
		assertFalse(client.send(25, sync, 33).getBoolean("finish"));
		assertEquals("[家长, 同事]", rows("cloud_groups", "group_name", "type='ADDRESS' and group_uid<>'-1'").toString());
		assertEquals("[赵敏, 李强]", rows("cloud_contact", "showname", "type='ADDRESS'").toString());
		assertEquals("[1, 2]", rows("cloud_groups", "group_order", "type='ADDRESS' and group_uid<>'-1'").toString());
		assertTrue(client.send(25, sync, 33).getBoolean("finish"));
		CommonInfoStore store = new CommonInfoStore(RuntimeEnvironment.getApplication());
		assertEquals("2", store.getValue(ME, CommonInfoKey.pabsync_etag));

		JsonObject gone = PlatformServer.state().find("pab_contacts", "id", "c1");
		gone.addProperty("deleted", true);
		gone.addProperty("version", 3);
		sync.putString("etag", "2");
		assertFalse(client.send(25, sync, 33).getBoolean("finish"));
		assertEquals("[李强]", rows("cloud_contact", "showname", "type='ADDRESS'").toString());
		assertTrue(client.send(25, sync, 33).getBoolean("finish"));
		assertEquals("3", store.getValue(ME, CommonInfoKey.pabsync_etag));
	}

	/**
	 * Edits: a contact added (27 -> 339), edited (29 -> 37) and deleted (28 -> 339) reaches the server, and the
	 * book got again (23 -> 30) brings them back.
	 */
	@Test
	public void personalBookEdit() throws Exception {
		login();
		Bundle edit = new Bundle();
		edit.putString("account", ME);
		edit.putParcelable("pabContactInfo", pab(null, "周杰", "13700000099"));
		assertTrue(client.send(27, edit, 339).getBoolean("ok"));
		JsonObject added = PlatformServer.state().find("pab_contacts", "name", "周杰");
		edit.putParcelable("pabContactInfo", pab(ImServer.str(added, "id"), "周杰伦", "13700000099"));
		assertTrue(client.send(29, edit, 37).getBoolean("ok"));
		edit.putParcelable("pabContactInfo", pab("c1", null, null));
		assertTrue(client.send(28, edit, 339).getBoolean("ok"));
		Bundle get = new Bundle();
		get.putString("account", ME);
		assertFalse(client.send(23, get, 30).getBoolean("finish"));
		assertEquals("[李强, 周杰伦]", rows("cloud_contact", "showname", "type='ADDRESS'").toString());
		assertTrue(client.send(23, get, 30).getBoolean("finish"));
	}

	private static ContactInfo pab(String id, String name, String mobile) {
		ContactInfo c = new ContactInfo();
		c.contactId = id;
		c.name = name;
		c.mobile = mobile;
		return c;
	}

	/** The phone contacts' backup (26 -> 35): an account without one is marked to keep its phone contacts locally. */
	@Test
	public void phoneBackupCheck() throws Exception {
		login();
		Bundle check = new Bundle();
		check.putString("account", ME);
		Bundle answer = client.send(26, check, 35);
		assertTrue(answer.getBoolean("ok"));
		assertTrue(answer.getBoolean("finish"));
		assertEquals("Y", new UserDao2(RuntimeEnvironment.getApplication()).getUser(ME).syn_mobile);
	}

	/** Organizations (97 -> 158): the root's organizations, then an organization's own. */
	@Test
	public void enterpriseBookSync() throws Exception {
		login();
		assertTrue(syncOrg("0").getBoolean("ok"));
		assertEquals("[明德实验小学]", rows("cloud_groups", "group_name", "type='COMPANY'").toString());
		assertTrue(syncOrg("o1").getBoolean("ok"));
		assertEquals("[明德实验小学, 数学组]", rows("cloud_groups", "group_name", "type='COMPANY'").toString());
		assertEquals("[王丽]", rows("cloud_contact", "showname", "type='COMPANY'").toString());
	}

	/**
	 * Edits (101, 102, 99, 103), which the next sync brings back; an organization the server no longer
	 * has (404) goes from the phone with its contacts.
	 */
	@Test
	public void enterpriseBookEdit() throws Exception {
		login();
		syncOrg("0");
		syncOrg("o1");
		syncOrg("o2");
		Bundle org = new Bundle();
		org.putParcelableArray("organizationInfos", new OrganizationInfo[] { org("o3", "语文组", "o1") });
		client.bridge.sendCMD(101, org);
		awaitServer("eab_orgs", "o3", "name", "语文组");
		org.putParcelableArray("organizationInfos", new OrganizationInfo[] { org("o3", "语文教研组", "o1") });
		client.bridge.sendCMD(102, org);
		awaitServer("eab_orgs", "o3", "name", "语文教研组");
		HashMap<String, String> edit = new HashMap<String, String>();
		edit.put("ContactID", "e1");
		edit.put("Name", "王丽丽");
		Bundle contact = new Bundle();
		contact.putSerializable("contactInfoMap", edit);
		client.bridge.sendCMD(99, contact);
		awaitServer("eab_contacts", "e1", "name", "王丽丽");
		syncOrg("o1");
		assertEquals("[明德实验小学, 数学组, 语文教研组]", rows("cloud_groups", "group_name", "type='COMPANY'").toString());
		assertEquals("[王丽丽, 李强, 张明]", rows("cloud_contact", "showname", "type='COMPANY'").toString());

		Bundle gone = new Bundle();
		gone.putStringArray("orgIDs", new String[] { "o2" });
		client.bridge.sendCMD(103, gone);
		awaitServer("eab_orgs", "o2", null, null);
		Bundle answer = syncOrg("o2");
		assertFalse(answer.getBoolean("ok"));
		assertEquals("404", answer.getString("code"));
		assertEquals("[明德实验小学, 语文教研组]", rows("cloud_groups", "group_name", "type='COMPANY'").toString());
		assertEquals("[王丽丽]", rows("cloud_contact", "showname", "type='COMPANY'").toString());
	}

	/** Search (96 -> 29) and download of contacts by id into the phone's copy (104 -> 353). */
	@Test
	public void enterpriseSearchAndDownload() throws Exception {
		login();
		Bundle search = new Bundle();
		search.putString("conditionName", "Name");
		search.putString("searchString", "李");
		ArrayList<ContactInfo> found = client.send(96, search, 29).getParcelableArrayList("cloud_result");
		assertEquals(1, found.size());
		assertEquals("13800000002", found.get(0).ecpAccount);

		Bundle ids = new Bundle();
		ids.putString("account", ME);
		ids.putStringArrayList("contactIDs", new ArrayList<String>(Arrays.asList("e2", "e3")));
		assertTrue(client.send(104, ids, 353).getBoolean("ok"));
		assertEquals("[李强, 张明]", rows("cloud_contact", "showname", "user_id='" + ME + "'").toString());
		// downloaded again: the numbers stay with the new rows, and the short number is kept once
		assertTrue(client.send(104, ids, 353).getBoolean("ok"));
		assertEquals("[13800000002, 13900000003, 663003]", rows("cloud_data", "data0",
				"cloud_contact_id in (select _id from cloud_contact where net_contact_id in ('e2', 'e3'))").toString());
	}

	private Bundle syncOrg(String id) throws Exception {
		Bundle sync = new Bundle();
		sync.putString("account", ME);
		sync.putString("EabType", "01");
		sync.putString("orgID", id);
		return client.send(97, sync, 158);
	}

	private static OrganizationInfo org(String id, String name, String parent) {
		OrganizationInfo o = new OrganizationInfo();
		o.orgId = id;
		o.orgName = name;
		o.orgOrder = "2";
		o.parentId = parent;
		return o;
	}

	/** Waits until the stand-in's entry of that id has that field value (field null: until there is no such entry). */
	private static void awaitServer(final String list, final String id, final String field, final String value) throws Exception {
		Host.await(new Host.Condition() {
			public boolean holds() {
				JsonObject o = PlatformServer.state().find(list, "id", id);
				return field == null ? o == null : o != null && value.equals(ImServer.str(o, field));
			}
		});
	}

	private void login() throws Exception {
		client = new ImClient();
		assertTrue(client.login(ME, "im123456", true).getBoolean("ok"));
	}

	/** The column of the table's rows that match, in _id order. */
	static List<String> rows(String table, String column, String where) {
		Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
				Uri.parse("content://" + NoFormateConsts.AUTHORITY + "/ecp." + table), new String[] { column }, where, null, "_id");
		List<String> found = new ArrayList<String>();
		while (c.moveToNext())
			found.add(c.getString(0));
		c.close();
		return found;
	}
}
