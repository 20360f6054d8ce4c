package com.quavivex.android.ecp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;

import com.google.gson.JsonObject;

import cn.mellerex.Host;
import logic.shared.local.data.NoFormateConsts;
import stubs.im.AccountRoutes;
import stubs.im.ImServer;
import stubs.im.ServiceRoutes;
import stubs.platform.PlatformServer;
import unnamed.CommonInfoKey;
import unnamed.CommonInfoStore;
import unnamed.SystemSetting;
import unnamed.SystemSettingDao;
import unnamed.UserConfigAction;
import unnamed.UserDao2;

/**
 * Through the Bridge, against the IM stand-in (ServiceRoutes): public accounts,
 * permissions and settings, phone binding, business status, calls and the WAP number, the auto-update, a plug-in's
 * pass-through and the data cleanup.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
	private static final String ME = "13800000001", PUB = "12580@public.chat.example";

	private final Application app = RuntimeEnvironment.getApplication();
	private ImClient client;

	@After
	public void endService() {
		if (client != null) client.kernel.onDestroy();
	}

	/**
	 * The system's public accounts are stored (149 -> 352); following one (151) shows in the account's list
	 * (147 -> 351); a menu is stored with its etag (145 -> 349), and asked again with that etag it is not sent; a
	 * public account's reply by rule (146 -> 350).
	 */
	@Test
	public void publicAccounts() throws Exception {
		login();
		assertTrue(client.send(149, bundle("account", ME), 352).getBoolean("ok"));
		assertEquals(2, count("pub_sys_prefered", "user_id=?", ME));

		client.bridge.sendCMD(151, bundle("account", ME, "ecp_account", PUB));
		Host.await(new Host.Condition() {
			public boolean holds() {
				return PlatformServer.state().count("im_pub_subs", "pub", PUB) == 1;
			}
		});
		assertTrue(client.send(147, bundle("account", ME, "ecp_account", ME, "contact_id", "7"), 351).getBoolean("localDBOk"));
		assertEquals("10086@public.chat.example," + PUB, value("data0", "user_id=? and mimetype='24'", ME));

		Bundle menu = bundle("account", ME, "ecp_account", "10086@public.chat.example", "contact_id", "5");
		assertTrue(client.send(145, menu, 349).getBoolean("localDBOk"));
		assertTrue(value("data0", "contact_id=5 and mimetype='23' and user_id=?", ME).contains("key=\"timetable\""));
		assertEquals("m3", value("data1", "contact_id=5 and mimetype='23' and user_id=?", ME));
		client.replies.clear();
		client.bridge.sendCMD(145, menu);
		client.bridge.sendCMD(149, bundle("account", ME));
		client.await(352, null, null);
		for (Message m : client.replies)
			assertFalse(m.what == 349);
		Bundle rule = bundle("account", "12580", "user_id", ME, "contact_id", "5", "ruleName", "成绩");
		assertEquals("5", client.send(146, rule, 350).getString("contact_id"));
	}

	/**
	 * The permission (11 -> 10) is stored with the user; push settings are set (60 -> 348) and read back into
	 * the settings row (59 -> 201); the display rule (57) reaches the server. Before login the server refuses them.
	 */
	@Test
	public void permissionsAndSettings() throws Exception {
		client = new ImClient();
		Bundle answer = client.send(60, bundle("push", "0"), 348);
		assertFalse(answer.getBoolean("ok"));
		assertEquals("401", answer.getString("code"));
		assertTrue(client.login(ME, "im123456", true).getBoolean("ok"));

		answer = client.send(11, bundle("account", ME), 10);
		assertTrue(answer.getBoolean("ok"));
		assertEquals("000023590000235900000000", answer.getString("permission"));
		assertEquals("000023590000235900000000", new UserDao2(app).getUser(ME).permission);

		Bundle set = bundle("push", "0", "sms_push", "1", "search_allow", "0", "nominate", "1", "token", "tk9");
		assertTrue(client.send(60, set, 348).getBoolean("ok"));
		assertEquals("tk9", ImServer.str(ServiceRoutes.settings(ME), "token"));
		client.send(59, UserConfigAction.buildConfigBundle(ME), 201);
		SystemSetting row = new SystemSettingDao(app).querySystemSetting(ME);
		assertEquals("1", row.smspushAllow);
		assertEquals("0", row.data10);

		client.bridge.sendCMD(57, bundle("ecpnumber", "80000001", "cust_code", "C01"));
		Host.await(new Host.Condition() {
			public boolean holds() {
				return "C01".equals(ImServer.str(ServiceRoutes.settings(ME), "cust_code"));
			}
		});
	}

	/**
	 * Binding a phone (93 -> 154; another account's is refused), the business status (63 -> 110) before and
	 * after activation (62), click-to-dial (90 -> 285), a conference (94 -> 155) and its control (95), the current
	 * terminal (40, changeps), and the WAP number: its URL (42 -> 234), then the phone and key behind it (43 -> 103).
	 */
	@Test
	public void phoneAndCalls() throws Exception {
		login();
		Bundle answer = client.send(93, bundle("account", "13800000002", "bindPhone", "13912345678"), 154);
		assertFalse(answer.getBoolean("ok"));
		assertEquals("403", answer.getString("code"));
		assertTrue(client.send(93, bundle("account", ME, "bindPhone", "13912345678"), 154).getBoolean("ok"));
		assertEquals("13912345678", new UserDao2(app).getUser(ME).bind_phone);

		assertNull(client.send(63, bundle("account", ME), 110).getString("businesscode"));
		assertTrue(client.send(107, bundle("phone", ME), 153).getBoolean("ok"));
		assertTrue(client.send(62, bundle("account", ME, "sms", AccountRoutes.code(ME)), 111).getBoolean("ok"));
		assertEquals("B00000001", client.send(63, bundle("account", ME), 110).getString("businesscode"));

		assertTrue(client.send(90, bundle("account", ME, "callee", "13800000002", "bindPhone", "13912345678"), 285).getBoolean("ok"));
		Bundle ctc = bundle("respPhone", "13912345678", "name", "王丽", "phone", "开会");
		ctc.putStringArray("phones", new String[] { "+8613800000002", "13900000003" });
		assertTrue(client.send(94, ctc, 155).getBoolean("ok"));
		final JsonObject call = ServiceRoutes.calls().get(1);
		assertEquals("13912345678>13800000002", ImServer.str(ServiceRoutes.calls().get(0), "caller") + ">"
				+ ImServer.str(ServiceRoutes.calls().get(0), "callee"));
		assertEquals("13800000002,13900000003", ImServer.str(call, "callee"));
		Bundle ctrl = bundle("phone", "13900000003");
		ctrl.putInt("seq", Integer.parseInt(ImServer.str(call, "seq")));
		assertTrue(client.send(95, ctrl, 156).getBoolean("ok"));
		client.bridge.sendCMD(40, bundle("status", "忙碌", "terminal", "android"));
		Host.await(new Host.Condition() {
			public boolean holds() {
				return ImServer.str(call, "ctrl").length() > 0 && ImServer.str(ServiceRoutes.settings(ME), "terminal").length() > 0;
			}
		});

		String url = client.send(42, new Bundle(), 234).getString("url");
		answer = client.send(43, bundle("url", url), 103);
		assertTrue(answer.getBoolean("ok"));
		assertEquals(ME, answer.getString("phone"));
		assertEquals(ImServer.str(PlatformServer.state().find("im_wap", "account", ME), "key"), answer.getString("key"));
	}

	/**
	 * With no update offered a check (1) is answered with none; a published one comes as an event (-> 166)
	 * and is stored, a check then offers it (1 -> 109), and cancelling the forced upgrade (2 -> 169) clears it.
	 */
	@Test
	public void autoUpdate() throws Exception {
		login();
		client.bridge.sendCMD(1, bundle("account", ME));
		Host.await(new Host.Condition() {
			public boolean holds() {
				return new CommonInfoStore(app).getValue(null, CommonInfoKey.CHECKUPDATE).length() > 0;
			}
		});
		for (Message m : client.replies)
			assertFalse(m.what == 109);

		String apk = "http://203.0.113.10/eip-platform-file-server/repo/app/ecp-2.0.36.apk";
		ServiceRoutes.publishUpdate(apk, "2.0.36.0", "<p>新版本</p>", "1");
		Bundle notice = client.await(166, "update_version", "2.0.36.0").getData();
		assertEquals("ecp-2.0.36.apk", notice.getString("title"));
		assertEquals("新版本", notice.getString("update_version_notice"));
		assertEquals(apk, config("auto_update_url"));

		Bundle offer = client.send(1, bundle("account", ME), 109);
		assertEquals(apk, offer.getString("update_url"));
		assertEquals("<p>新版本</p>", offer.getString("update_version_notice"));
		assertEquals("1", offer.getString("is_compel_update"));
		client.send(2, bundle("packname", "com.quavivex.android.ecptest"), 169);
		assertEquals("0", config("auto_update_url"));
	}

	/** The server's clear_cache event runs the cleanup, which empties the temporary store. */
	@Test
	public void cleanup() throws Exception {
		login();
		ContentValues row = new ContentValues();
		row.put("id", "1");
		row.put("data1", "draft");
		app.getContentResolver().insert(uri("system_tmp"), row);
		ImServer.online(ME).send("<event type=\"plugin_event\"><event senderid=\"system\" type=\"clear_cache\" name=\"\" content=\"\"/></event>");
		Host.await(new Host.Condition() {
			public boolean holds() {
				return count("system_tmp", null) == 0;
			}
		});
	}

	/** A plug-in's command (0x100001) goes to the server as written, and the reply comes back to the client (0x100001). */
	@Test
	public void pluginPassThrough() throws Exception {
		login();
		Bundle dnd = bundle("plugin_msgid", "p1");
		dnd.putByteArray("plugin_payload", "<req cmd=\"dnd\" id=\"p1\"><dnd on=\"1\" from=\"2200\" to=\"0700\"/></req>".getBytes("UTF-8"));
		assertTrue(client.send(0x100001, dnd, 0x100001).getString("plugin_payload").contains("from=\"2200\""));
		assertTrue(ImServer.str(ServiceRoutes.settings(ME), "dnd").contains("to=\"0700\""));
	}

	private void login() throws Exception {
		client = new ImClient();
		assertTrue(client.login(ME, "im123456", true).getBoolean("ok"));
	}

	private static Bundle bundle(String... pairs) {
		Bundle b = new Bundle();
		for (int i = 0; i < pairs.length; i += 2)
			b.putString(pairs[i], pairs[i + 1]);
		return b;
	}

	private static Uri uri(String table) {
		return Uri.parse("content://" + NoFormateConsts.AUTHORITY + "/ecp." + table);
	}

	private int count(String table, String where, String... args) {
		Cursor c = app.getContentResolver().query(uri(table), null, where, args.length == 0 ? null : args, null);
		int n = c.getCount();
		c.close();
		return n;
	}

	private String value(String column, String where, String... args) {
		Cursor c = app.getContentResolver().query(uri("data"), new String[] { column }, where, args, null);
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return v;
	}

	private String config(String key) {
		Cursor c = app.getContentResolver().query(uri("config"), new String[] { "value" }, "key=?", new String[] { key }, null);
		String v = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return v;
	}
}
